/*
 * Marks a spot for a limited time: setPosition moves the 4 by 3.6 actor and activates it, and
 * update switches it off on the first call after its timer passes 7 seconds.
 */
package com.bravevan.kanche2;

import engine.Actor;

public class PointerTarget extends Actor {
    float timer;
    int state;

    public PointerTarget(float x, float y) {
        super(x, y, 4, 3.6F);
        this.timer = 0;
        this.state = 0;
    }

    public void reset() {
        this.state = 0;
        this.timer = 0;
    }

    public void setPosition(float x, float y) {
        this.position.x = x;
        this.position.y = y;
        this.state = 1;
        this.timer = 0;
    }

    public void update(float deltaTime) {
        if (this.state == 0) {
            return;
        }

        if (this.timer > 5F + 2F) {
            this.reset();
        }

        this.timer += deltaTime;
    }
}
