/*
 * Toggles running on and off every interval seconds while active. It counts one cycle each time
 * running turns back on, and deactivates itself after repeatCount cycles unless repeatCount is -1,
 * which means the toggling never stops.
 */
package com.bravevan.kanche2;

import engine.Actor;

public class PulseTimer extends Actor {
    public float scaleX;
    public float scaleY;
    int active;
    float interval;
    float elapsedTime;
    int repeatCount;
    int cycleCount;
    int running;
    int unusedCounter;

    public PulseTimer(float x, float y) {
        super(x, y, 1, 1);
        this.active = 0;
        this.scaleX = 0.2F;
        this.scaleY = 0.2F;
        this.running = 0;
        this.elapsedTime = 0;
        this.interval = 1.0F;
        this.repeatCount = -1;
        this.cycleCount = 0;
        this.unusedCounter = 0;
    }

    public void reset() {
        this.active = 0;
        this.running = 0;
    }

    public void setRepeatCount(int value) {
        this.repeatCount = value;
    }

    /**
     * Example: interval 1 and repeatCount 2 give running 0 at 1 s, 1 at 2 s (cycle 1), 0 at 3 s,
     * and at 4 s the count reaches 2, so reset clears both active and running.
     */
    public void start(float x, float y, float scaleX, float scaleY, float interval, int repeatCount) {
        this.active = 1;
        this.running = 1;
        this.repeatCount = repeatCount;
        this.elapsedTime = 0;
        this.cycleCount = 0;
        // A repeat count of 1 keeps the previous scale, position and interval.
        if (repeatCount == 1) {
            return;
        }

        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.position.set(x, y);
        this.interval = interval;
    }

    public boolean isActive() {
        return this.active != 0;
    }

    public void update(float deltaTime) {
        if (this.active == 0) {
            return;
        }

        this.elapsedTime += deltaTime;
        if (this.elapsedTime >= this.interval) {
            this.elapsedTime = 0;

            if (this.running == 0) {
                this.running = 1;
                // The check is for equality, so a count of 0 or a negative other than -1 is never
                // reached by the rising count, and the same holds when setRepeatCount lowers the
                // limit below the current count; in those cases the timer keeps toggling.
                if (this.repeatCount != -1 && ++this.cycleCount == this.repeatCount) {
                    this.cycleCount = 0;
                    this.reset();
                }
            } else {
                this.running = 0;
            }
        }
    }
}
