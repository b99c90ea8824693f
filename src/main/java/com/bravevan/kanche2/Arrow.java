/*
 * Simulates a projectile fired from a shooter's position. launch sets the start point and a
 * velocity chosen by direction, and is ignored while state is 1 (in flight). update then applies a
 * constant downward acceleration and moves the arrow, resetting it to idle once it leaves the play
 * area.
 */
package com.bravevan.kanche2;

import engine.Actor;
import geometry.Vector2;

public class Arrow extends Actor {
    int shots = 0;
    float startY = 0.0F;
    float timer = 0.0F;
    int state = 0;
    float elapsed = 0.0F;

    public Arrow(float posX, float posY) {
        super(posX, posY, 40.0F, 40.0F);
        this.shots = 0;
        this.startY = 0.0F;
    }

    public void reset() {
        this.velocity.set(0.0F, 0.0F);
        this.state = 0;
    }

    public void launch(Vector2 shooter, int direction) {
        if (this.state != 1) {
            this.timer = 1.0F;
            this.startY = shooter.y;
            this.position.set(shooter.x, this.startY);
            if (direction == 1) {
                // Direction 1 aims up and to the right, 2 up and to the left, and any other value
                // straight up. For example, 480 up against 560 of gravity peaks about 206 above
                // startY after about 0.86 s.
                this.velocity.set(120.0F, 400.0F);
            } else if (direction == 2) {
                this.velocity.set(-120.0F, 400.0F);
            } else {
                this.velocity.set(0.0F, 480.0F);
            }

            this.state = 1;
        }
    }

    public void update(float deltaTime) {
        if (this.state != 0) {
            this.velocity.add(0.0F, -560.0F * deltaTime);
            this.position.add(this.velocity.x * deltaTime, this.velocity.y * deltaTime);
            this.bounds.position.set(this.position).offset(this.bounds.width / 2.0F, this.bounds.height / 2.0F);
            if (this.position.x < 0.0F || this.position.x > 320.0F) {
                this.reset();
            }

            // Flight also ends once the arrow is more than 600 above or below its launch height.
            if (this.position.y < this.startY - 600.0F || this.position.y > this.startY + 600.0F) {
                this.reset();
            }

            this.timer -= deltaTime;
            this.elapsed += deltaTime * 0.5F;
        }
    }
}
