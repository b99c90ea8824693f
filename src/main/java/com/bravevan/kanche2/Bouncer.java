/*
 * Animates an effect that bobs vertically between two bounds while spinning and fading. start
 * copies a source point and sets the bounce range, spin rate and lifetime, and is ignored while
 * active. update moves the yPos and yOffset values rather than position, and reverses vertical
 * velocity when yPos passes a bound. It also turns the alpha values down late in the lifetime, and
 * then reset deactivates the effect.
 */
package com.bravevan.kanche2;

import engine.Actor;
import geometry.Vector2;

public class Bouncer extends Actor {
    public float yPos = 0.2F;
    public float yOffset = 0.2F;
    int active = 0;
    float age = 0.0F;
    float maxY = 0.0F;
    float minY = 0.0F;
    float rotation = 0.0F;
    float lifetime = 0.0F;
    float rotationSpeed = 360.0F;
    float fadeAlpha = 1.0F;
    float backdropAlpha = 1.0F;

    public Bouncer(float posX, float posY) {
        super(posX, posY, 1.0F, 1.0F);
    }

    public void reset() {
        this.velocity.set(0.0F, 0.0F);
        this.active = 0;
        this.age = 0.0F;
    }

    public void start(Vector2 source, float speed, float highBound, float offset, float spinRate, float duration) {
        if (this.active != 1) {
            this.position.set(source.x, source.y);
            this.velocity.set(0.0F, speed);
            this.yPos = offset;
            this.yOffset = offset;
            this.maxY = highBound;
            // offset is both the starting value and the lower bound, so yPos starts exactly on
            // minY.
            this.minY = offset;
            this.lifetime = duration;
            this.rotationSpeed = spinRate;
            this.fadeAlpha = 1.0F;
            this.backdropAlpha = 1.0F;
            this.age = 0.0F;
            this.active = 1;
        }
    }

    public void update(float deltaTime) {
        if (this.active != 0) {
            this.age += deltaTime;
            // The bounds are tested before the step, so yPos can overshoot a bound by one frame's
            // movement before it turns back.
            if (this.yPos > this.maxY) {
                this.velocity.y = -this.velocity.y;
            }

            if (this.yPos < this.minY) {
                this.velocity.y = -this.velocity.y;
            }

            this.yPos += this.velocity.y * deltaTime;
            this.yOffset += this.velocity.y * deltaTime;
            this.rotation += this.rotationSpeed * deltaTime;
            // a lifetime of zero means the bouncer never expires
            if (this.lifetime != 0.0F && this.age >= this.lifetime) {
                this.reset();
            }

            // Fading starts after a fifth of the lifetime; a zero lifetime never fades.
            if (this.lifetime != 0.0F && this.age > this.lifetime / 5.0F) {
                // The divisor is lifetime minus lifetime/2.2. For example, lifetime 2.2 gives 1.2,
                // so fadeAlpha falls about 0.83 per second.
                this.fadeAlpha -= deltaTime / (this.lifetime - this.lifetime / 2.2F);
            }

            // backdropAlpha starts falling at lifetime/1.3, about 77% of the lifetime, at one unit
            // per second.
            if (this.lifetime != 0.0F && this.age > this.lifetime / 1.3F) {
                this.backdropAlpha -= deltaTime;
            }
        }
    }
}
