/*
 * Models a stone on a board in world units. launch turns a pivot and a release point into a
 * velocity and records the throw height. update snaps tiny speeds to zero, decelerates and moves
 * the stone each frame, and shapes grip during upward travel. collidesWith and resolveCollision
 * let a caller test and separate pairs of stones. The vector and float fields at the top are
 * scratch values written during collision work and kept between calls.
 */
package com.bravevan.kanche2;

import engine.Trig;
import engine.Actor;
import geometry.Vector2;

/**
 * Stone actor: circle collision, push-apart and impulse response, plus a grip/damping curve that
 * ramps during upward travel after a throw.
 */
public class Stone extends Actor {
    float distance;
    float impulseMagnitude;
    Vector2 impulseVector;
    float invMass;
    float invMassOther;
    Vector2 normalVector;
    Vector2 offsetVector;
    Vector2 relativeVelocity;
    Vector2 unitNormal;
    float normalSpeed;
    float deltaX;
    float deltaY;
    float sumRadii;
    float sumRadiiSq;
    float distanceSq;

    /**
     * Cleared by launch and set to 1 when a resolved collision involves the board's centerBall.
     */
    int hitState;
    /**
     * 1 from launch until both velocity components reach zero.
     */
    int moving;
    float radius;
    int score;
    int mode;
    float startX;
    float startY;
    int phase;

    /**
     * Absolute per-axis deceleration rates, recomputed each update from heading.
     */
    float speedY;
    float speedX;

    /**
     * Ramp value held between 0.4 and 1.6 by update. phase 1 means the ramp is rising and phase 0
     * that it is falling.
     */
    float grip;
    float baseline;
    float baseHeight;
    float friction;

    float damping;
    float heading;

    float elapsed = 0F;
    float launchSpeed;

    public Stone(float posX, float posY){
        super (posX, posY, 0.4F, 0.4F);
        this.velocity.y = 0.0F;
        this.velocity.x = 0.0F;
        this.speedY = 1.0F;
        this.speedX = 1.0F;
        this.hitState = 1;
        this.damping = 0.0F;
        this.grip = 0.4F;
        this.moving = 0;
        this.phase = 1;
        this.radius = 0.2F;
        this.baseline = 4.7F;
        this.baseHeight = 0.0F;
        this.friction = 0.4F;
        this.score = 0;
        this.mode = 0;
        this.startX = posX;
        this.startY = posY;
    }

    public void setPosition(float x, float y) {
        this.position.x = x;
        this.position.y = y;
        this.bounds.position.set(this.position).offset(this.bounds.width / 2.0F, this.bounds.height / 2.0F);
    }

    public boolean collidesWith(Stone other) {
        // A thrown stone (baseHeight nonzero) only collides once it is within 0.2 of
        // baseline + 3 - radius; with baseline 4.7 and radius 0.2 that is y >= 7.3.
        if ((this.baseHeight != 0.0F) && (this.position.y < ((this.baseline + 3.0F) - this.radius) - 0.2F)) {
            return false;
        } else if ((other.baseHeight != 0.0F) && (other.position.y < ((other.baseline + 3.0F) - other.radius) - 0.2F)) {
            return false;
        } else {
            // Squared distances are compared, so no square root is taken. Two stones of radius 0.2
            // collide when their centers are 0.4 apart or closer.
            this.deltaX = this.position.x - other.position.x;
            this.deltaY = this.position.y - other.position.y;
            this.sumRadii = this.getRadius() + other.getRadius();
            this.sumRadiiSq = this.sumRadii * this.sumRadii;
            this.distanceSq = this.deltaX * this.deltaX + this.deltaY * this.deltaY;
            return this.distanceSq <= this.sumRadiiSq;
        }
    }

    public float getMass() {
        return 1.0F;
    }

    public float getRadius() {
        return this.radius;
    }

    public void resolveCollision(Stone other) {
        // push both stones apart so they no longer overlap
        this.offsetVector = this.position.copy().sub(other.position);
        this.distance = this.offsetVector.len();

        // The push vector has the length of the overlap. For example, radii of 0.2 each at
        // distance 0.3 give a push of 0.1.
        this.normalVector = this.offsetVector.scale((this.getRadius() + other.getRadius() - this.distance) / this.distance);
        this.invMass = 1.0F / this.getMass();
        this.invMassOther = 1.0F / other.getMass();

        // Each stone moves by its share of the overlap along the line of centers. With every mass
        // 1, each moves half, so 0.05 in the example above.
        this.position.addTo(this.normalVector.copy().scale(this.invMass / (this.invMass + this.invMassOther)));
        other.position.sub(this.normalVector.copy().scale(this.invMassOther / (this.invMass + this.invMassOther)));

        // exchange velocity only while the stones are still approaching each other
        this.relativeVelocity = this.velocity.copy().sub(other.velocity);
        this.unitNormal = this.normalVector.copy().nor();
        this.normalSpeed = this.relativeVelocity.x * this.unitNormal.x + this.relativeVelocity.y * this.unitNormal.y;
        // A positive normal speed means the stones already separate, so no impulse is applied. The
        // position correction above has still happened.
        if (this.normalSpeed > 0.0F) {
            return;
        }

        // 1.8 is one plus a restitution of 0.8. With unit masses, a closing speed of -2 gives an
        // impulse of 1.8, added to this stone and taken from the other.
        this.impulseMagnitude = (-1.8F * this.normalSpeed) / (this.invMass + this.invMassOther);
        this.impulseVector = this.unitNormal.scale(this.impulseMagnitude);
        this.velocity.addTo(this.impulseVector.copy().scale(this.invMass));
        other.velocity.sub(this.impulseVector.copy().scale(this.invMassOther));
        // The centerBall checks run only after an impulse and only when a board is active.
        // collidesWith also applies its height rule to these checks.
        if (LevelScene.activeBoard != null) {
            if (this.collidesWith(LevelScene.activeBoard.centerBall)) {
                this.hitState = 1;
                other.hitState = 1;
            }

            if (other.collidesWith(LevelScene.activeBoard.centerBall)) {
                other.hitState = 1;
                this.hitState = 1;
            }
        }
    }

    public void launch(Vector2 pivot, Vector2 releasePoint) {
        // Subtracts releasePoint from pivot in place, so the caller's vector is changed
        // before being copied into velocity.
        this.heading = pivot.sub(releasePoint).angle();
        this.velocity.set(pivot);
        // Only an aim with a vertical component is replaced by launchSpeed along heading. A purely
        // horizontal aim keeps the raw difference as its velocity.
        if (this.velocity.y != 0.0F) {
            // Launch speed is 5.7 minus releasePoint.y, aimed along heading.
            this.launchSpeed = 5.7F - releasePoint.y;
            this.velocity.x = this.launchSpeed * Trig.cos(this.heading * Vector2.DEG_TO_RAD);
            this.velocity.y = this.launchSpeed * Trig.sin(this.heading * Vector2.DEG_TO_RAD);
        }

        // Mode 0 triples the velocity and any other mode scales it by 1.98. For example, release y
        // 1.7 gives speed 4, which becomes 12 in mode 0.
        if (this.mode == 0) {
            this.velocity.x *= 3.0F;
            this.velocity.y *= 3.0F;
        } else {
            this.velocity.x *= 1.98F;
            this.velocity.y *= 1.98F;
        }

        this.hitState = 0;
        this.moving = 1;
        // A nonzero baseHeight marks the stone as thrown for the height rule in collidesWith.
        this.baseHeight = this.position.y;
        // Damping is chosen so grip climbs from friction by friction*6 over the rise to baseline +
        // 3; e.g. friction 0.4, baseline 4.7, base 0 gives 2.4 / 7.7, about 0.312 per unit.
        this.damping = (this.friction * 6.0F) / ((this.baseline + 3.0F) - this.baseHeight);
    }

    public void update(float deltaTime) {
        // Components under 0.02 in size snap to zero, so the rest checks below can see a stone
        // that has stopped.
        if ((this.velocity.x > -0.02F) && (this.velocity.x < 0.02F)) {
            this.velocity.x = 0.0F;
        }

        if ((this.velocity.y > -0.02F) && (this.velocity.y < 0.02F)) {
            this.velocity.y = 0.0F;
        }

        // While the stone rises in phase 1, grip grows with its height above baseHeight. With
        // friction 0.4 and damping 0.312, it hits the 1.6 cap about 3.85 above baseHeight and
        // switches to phase 0.
        if (this.grip <= 1.6F && this.velocity.y > 0.0F && this.phase == 1) {
            this.grip = this.friction + this.damping * (this.position.y - this.baseHeight);
            if (this.grip >= 1.6F) {
                this.grip = 1.6F;
                this.phase = 0;
            }
        }

        if (this.grip > 0.4F && this.velocity.y > 0.0F && this.phase == 0) {
            // In phase 0, grip falls from friction*7 with the same slope and is floored at 0.4.
            // With friction 0.4 this meets the cap at the switch: 2.8 - 1.2 = 1.6.
            this.grip = this.friction * 7.0F - this.damping * (this.position.y - this.baseHeight);
            if (this.grip <= 0.4F) {
                this.grip = 0.4F;
            }
        }

        // Grip returns to 0.4 whenever there is no vertical motion.
        if (this.velocity.y == 0.0F) {
            this.grip = 0.4F;
        }

        if (this.velocity.x == 0.0F && this.velocity.y == 0.0F) {
            this.moving = 0;
            // The throw parameters are restored only when the stone rests exactly at (4, 3).
            if (this.position.x == 4.0F && this.position.y == 3.0F) {
                this.friction = 0.4F;
                this.grip = 0.4F;
                this.damping = 0.0F;
                this.phase = 1;
            }
        }

        // heading is the travel direction in degrees, moved into the range 0 to 360.
        this.heading = Trig.atan2(this.velocity.y, this.velocity.x) * Vector2.RAD_TO_DEG;
        if (this.heading < 0.0F) {
            this.heading += 360.0F;
        }

        // Deceleration is split by travel direction so that its total is 2. For example, heading
        // 45 gives about 1.41 on each axis.
        this.speedX = Trig.cos(this.heading * Vector2.DEG_TO_RAD) * 2.0F;
        this.speedY = Trig.sin(this.heading * Vector2.DEG_TO_RAD) * 2.0F;
        if (this.speedX < 0.0F) {
            this.speedX = -this.speedX;
        }

        if (this.speedY < 0.0F) {
            this.speedY = -this.speedY;
        }

        // Leaving the range x -1 to 9 or y -4 to 13 stops the stone.
        if (this.position.x < -1.0F || this.position.x > 9.0F || this.position.y > 13.0F || this.position.y < -4.0F) {
            this.position.x = this.position.x * 4.0F;
            this.position.y = this.position.y * 4.0F;
            this.velocity.x = 0.0F;
            this.velocity.y = 0.0F;
        }

        // slow the stone down against its direction of travel
        if (this.velocity.x < 0.0F) {
            this.velocity.add(this.speedX * deltaTime, 0.0F);
        } else if (this.velocity.x > 0.0F) {
            this.velocity.add(this.speedX * deltaTime * -1.0F, 0.0F);
        }

        if (this.velocity.y < 0.0F) {
            this.velocity.add(0.0F, this.speedY * deltaTime);
        } else if (this.velocity.y > 0.0F) {
            this.velocity.add(0.0F, this.speedY * deltaTime * -1.0F);
        }

        this.position.add(this.velocity.x * deltaTime, this.velocity.y * deltaTime);
        // The bounds are re-placed from position after the move, shifted by half the bounds size.
        this.bounds.position.set(this.position).offset(this.bounds.width / 2.0F, this.bounds.height / 2.0F);
        this.elapsed += deltaTime;
    }
}
