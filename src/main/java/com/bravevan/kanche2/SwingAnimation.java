/*
 * Once reset has activated it, moves offset back and forth between 0 and 0.03; GameScreen
 * subtracts offset from its camera zoom.
 */
package com.bravevan.kanche2;

import engine.Actor;

public class SwingAnimation extends Actor {
    float angle;
    float offset;
    float elapsed;
    float amplitude;
    float phase;
    float direction;
    int active;

    public SwingAnimation() {
        super(0, 0, 1, 1);
        this.active = 0;
        this.elapsed = 0;
        this.offset = 0;
        this.angle = 0;
        this.amplitude = 0;
        this.phase = 0;
        this.direction = 1.0F;

    }

    public void reset() {
        this.direction = 1.0F;
        this.offset = 0;
        this.elapsed = 0;
        this.active = 1;
    }

    public void update(float deltaTime) {
        if (this.active == 0) {
            return;
        }

        this.elapsed += deltaTime;
        // swing back and forth between 0 and 0.03
        this.offset += 0.03F * deltaTime * this.direction;
        if (this.offset > 0.03F) {
            this.offset = 0.03F;
            this.direction = -1;
        } else if (this.offset < 0) {
            this.offset = 0;
            this.direction = 1;

        }
    }
}
