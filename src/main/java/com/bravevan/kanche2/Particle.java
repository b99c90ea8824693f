/*
 * Moves a particle in a straight line across a rectangular area, wrapping it to the opposite edge
 * when it leaves. It spins at 360 degrees per second and pulses a value up and down between about
 * 0.1 and 0.8. start keeps the current area size, which is 320 by 480 unless startWithBounds
 * changed it. update only moves and animates the particle while it is active.
 */
package com.bravevan.kanche2;

import engine.Actor;

public class Particle extends Actor {
    float pulse;
    float angle;
    public float boundsWidth = 320.0F;
    public float boundsHeight = 480.0F;
    int active = 0;
    float totalTime = 0.0F;
    float age = 0.0F;
    int direction = 0;
    int loopLimit = 0;

    public Particle(float posX, float posY) {
        super(posX, posY, 1.0F, 1.0F);
        this.boundsWidth = 320.0F;
        this.boundsHeight = 480.0F;
    }

    /**
     * kind is stored as loopLimit; bounds keep their previous values.
     */
    public void start(float posX, float posY, float velX, float velY, int kind) {
        this.position.set(posX, posY);
        this.velocity.set(velX, velY);
        this.angle = 0.0F;
        this.loopLimit = kind;
        this.active = 1;
    }

    public void startWithBounds(float posX, float posY, float velX, float velY, int kind, float boundsW, float boundsH) {
        this.position.set(posX, posY);
        this.velocity.set(velX, velY);
        this.boundsWidth = boundsW;
        this.boundsHeight = boundsH;
        this.angle = 0.0F;
        this.loopLimit = kind;
        this.active = 1;
    }

    public void update(float deltaTime) {
        // totalTime advances even while the particle is inactive.
        this.totalTime += deltaTime;
        if (this.active != 0) {
            this.position.x += this.velocity.x * deltaTime;
            this.position.y += this.velocity.y * deltaTime;
            this.angle += 360.0F * deltaTime;
            // pulse starts at 0, so the first update sets direction to 1. At a third of a unit per
            // second it takes about 2.1 s to go from 0.1 to 0.8.
            if (this.pulse <= 0.1F) {
                this.direction = 1;
            }

            if (this.pulse >= 0.8F) {
                this.direction = -1;
            }

            this.pulse += deltaTime / 3.0F * this.direction;
            // wrap around the edges of the area
            if (this.position.x < 0.0F) {
                // Wrapping lands exactly on the opposite edge. For example, x of -2 becomes
                // boundsWidth, 320 by default.
                this.position.x = this.boundsWidth;
            }

            if (this.position.y < 0.0F) {
                this.position.y = this.boundsHeight;
            }

            if (this.position.x > this.boundsWidth) {
                this.position.x = 0.0F;
            }

            if (this.position.y > this.boundsHeight) {
                this.position.y = 0.0F;
            }
        }
    }
}
