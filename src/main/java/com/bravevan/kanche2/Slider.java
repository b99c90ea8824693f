/*
 * Slides an actor horizontally across a board until it reaches a limit. launch places it at x =
 * width/2 + 8 for orientation 0, or x = -width/2 otherwise, at y 4, moving at speed 5 toward the
 * other side. update calls finish once the limit on its path is reached, which freezes movement.
 * When autoReset is set through setLimits, finish also stops the slider for good. isActive is
 * static, so every Slider shares it.
 */
package com.bravevan.kanche2;

import engine.Actor;

public class Slider extends Actor {
    public float width;
    public float height;
    static Boolean isActive;

    int state = 0;
    float elapsed = 0.0F;
    int facing = 0;
    int stopped = 0;
    int finished = 0;

    float leftLimit;
    float rightLimit;
    Boolean autoReset;

    public Slider(float x, float y) {
        super(x, y, 1.0F, 1.0F);
        isActive = true;
        leftLimit = 4.0F;
        rightLimit = 4.0F;
        autoReset = false;
    }

    public void stop() {
        isActive = false;
        finished = 1;
        this.velocity.set(0.0F, 0.0F);
        state = 0;
    }

    public void setLimits(float left, float right, Boolean reset) {
        leftLimit = left;
        rightLimit = right;
        autoReset = reset;
    }

    public void launch(float boardWidth, float boardHeight, int orientation) {
        // Ignored while running, and for good once stopped: nothing clears finished.
        if ((state != 1) && (finished != 1)) {
            isActive = true;
            stopped = 0;
            width = boardWidth;
            height = boardHeight;
            facing = orientation;
            if (orientation == 0) {
                // For example, boardWidth 8 with orientation 0 starts at x 12 and reaches a
                // leftLimit of 4 after 8/5 = 1.6 s.
                this.position.set((boardWidth / 2.0F) + 8.0F, 4.0F);
                this.velocity.set(-5.0F, 0.0F);
            } else {
                this.position.set(-(boardWidth / 2.0F), 4.0F);
                this.velocity.set(5.0F, 0.0F);
            }

            state = 1;
        }
    }

    public void finish() {
        stopped = 1;
        // Without autoReset, state stays 1, so update keeps running while the slider holds still.
        if (autoReset)
            stop();
    }

    public void update(float deltaTime) {
        if (state != 0) {
            if (((position.x <= leftLimit) && (facing == 0)) || ((position.x >= rightLimit) && (facing == 1)))
                finish();

            // Once stopped is set, the position stays put while elapsed keeps counting. Only
            // launch clears stopped.
            if (stopped == 0)
                this.position.add(this.velocity.x * deltaTime, this.velocity.y * deltaTime);

            elapsed += deltaTime;
        }
    }
}
