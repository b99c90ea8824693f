/*
 * Moves value linearly over time. Direction 0 falls from 1.0 to 0 over duration seconds, and any
 * other direction rises from 0 toward 0.8. Once the end is crossed, reset snaps value to that end
 * and sets state to 0, which GameScreen checks to stop drawing its fade overlay.
 */
package com.bravevan.kanche2;

import engine.Actor;

public class TweenAnimation extends Actor {
    float duration;
    float elapsed;
    float direction;
    float value;
    int state;

    public TweenAnimation(float x, float y) {
        super(x, y, 1, 1);
        this.state = 0;
        this.elapsed = 0;
        this.duration = 0;
        this.value = 0;
    }

    public void reset() {
        this.state = 0;
        // A nonzero direction rests at 0.8 after finishing, a zero direction at 0.
        if (this.direction == 0) {
            this.value = 0;
        } else {
            this.value = 0.8F;
        }
        this.elapsed = 0;
    }

    public void start(float duration, int direction) {
        this.duration = duration;
        this.direction = direction;

        this.elapsed = 0;
        if (this.direction == 0) {
            this.value = 1.0F;
        } else {
            this.value = 0;
        }

        this.state = 1;
    }

    public void update(float deltaTime) {
        if (this.state == 0) {
            return;
        }

        this.elapsed += deltaTime;
        boolean shouldReset = false;
        if (this.direction == 0) {
            // Both directions change value by 1/duration per second. With duration 1.2 the rate is
            // about 0.833, so the fall lasts 1.2 seconds, and a rise would stop at 0.8 after 0.96
            // seconds.
            this.value -= (1.0F / this.duration) * deltaTime;
            if (this.value <= 0) {
                shouldReset = true;
            }
        } else {
            this.value += (1.0F / this.duration) * deltaTime;
            if (this.value >= 0.8F) {
                shouldReset = true;
            }
        }

        // Any overshoot past the end is replaced by the end value in reset.
        if (shouldReset == true) {
            this.reset();
        }
    }
}
