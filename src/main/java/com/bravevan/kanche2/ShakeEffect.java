/*
 * Produces periodic bursts while state is nonzero. The timer runs until it passes threshold + 0.5;
 * intensity then takes a fresh random value on each update for two seconds. After that the effect
 * picks a new threshold of 6 to 10 seconds and switches itself off. GameScreen uses intensity as
 * an overlay alpha.
 */
package com.bravevan.kanche2;

import engine.Actor;
import java.util.Random;

public class ShakeEffect extends Actor {
    int state;
    float timer;
    int phase;
    float intensity;
    float threshold;

    float angle;
    Random random;

    public ShakeEffect(float x, float y) {
        super(x, y, 1, 1);
        this.state = 0;
        this.timer = 0;
        this.phase = 0;
        this.intensity = 0;
        this.threshold = 0;
        this.angle = 0;
        this.random = new Random();
    }

    public void reset() {
        this.state = 0;
        this.intensity = 0;
        this.timer = 0;
    }

    public void update(float deltaTime) {
        if (this.state == 0) {
            return;
        }

        this.timer += deltaTime;
        if (this.timer > this.threshold + 0.5F && this.phase == 0) {
            // The angle, in the range -20 to 20, is chosen once at the start of each burst.
            this.angle = this.random.nextFloat() * 20.0F;
            if (this.random.nextFloat() > 0.5F) {
                this.angle = -this.angle;
            }

            this.phase = 1;
        }

        if (this.timer > this.threshold + 2.5F && this.phase == 1) {
            this.phase = 0;
            this.timer = 0;

            // reset leaves threshold alone, so the next activation waits threshold + 0.5 seconds;
            // a threshold of 7 delays that burst by 7.5 seconds, while the very first burst, with
            // threshold 0, starts after 0.5 seconds.
            this.threshold = this.random.nextFloat() * 4.0F + 6.0F;
            this.reset();
        }

        if (this.phase == 1) {
            this.intensity = this.random.nextFloat();
        } else {
            this.intensity = 0;
        }
    }
}
