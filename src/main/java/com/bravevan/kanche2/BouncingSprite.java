/*
 * Moves a rectangular actor around a box and reverses its velocity at each edge, while setBounds
 * moves the box and keeps the current direction of travel. With kind 1, a sprite that turns back
 * toward its starting edge fades out for half a second and then restarts from that edge.
 */
package com.bravevan.kanche2;

import engine.Actor;

public class BouncingSprite extends Actor {
	float minX, maxY, maxX, minY;
	int kind;
	public float width, height, speedX, speedY;
	int active;	
	int stopped;	
	int hitCount;	
	float delay;	
	float elapsed;	
	float fade;	
	int bounced;	

	/**
	 * x and y become minX and maxY, so the starting point is also a corner of the box.
	 */
	public BouncingSprite (float x, float y, float maxX, float minY,
			float spriteWidth, float spriteHeight, float speedX, float speedY, int kind) {
		super (x, y, spriteWidth, spriteHeight);
		delay = 0;
		elapsed = 0;
        minX = x;
        maxY = y;
        this.maxX = maxX;
        this.minY = minY;
        this.kind = kind;
		this.width = spriteWidth;
		this.height = spriteHeight;
		this.speedX = speedX;
		this.speedY = speedY;
		velocity.set(speedX, speedY);
		elapsed = 0;
		bounced = 0;
		active = 1;
		stopped = 0;
		hitCount = 0;
		fade = 1.0f;
	}

	public void setBounds(float x, float y, float maxX, float minY, int kind,
			float speedX, float speedY) {
		// Only the four bounds are compared, so a call with the same box returns early and also
		// leaves kind and the speeds unchanged.
		if (this.minX == x && this.maxY == y && this.maxX == maxX
				&& this.minY == minY) {
			return;
		} else {
			if (minY < 3.8f) {
				minY = 3.8f;
			}
			if (y > 11.7f) {
				y = 11.7f;
			}
			this.minX = x;
	        this.maxY = y;
	        this.maxX = maxX;
	        this.minY = minY;
	        this.speedX = speedX;
			this.speedY = speedY;
			// The sign of travel is kept: with speedX 3, a velocity.x of 2 becomes 3, and 0 or any
			// negative value becomes -3.
			if (velocity.x > 0) {
				velocity.x = speedX;
			} else {
				velocity.x = -speedX;
			}
			if (velocity.y > 0) {
				velocity.y = speedY;
			} else {
				velocity.y = -speedY;
			}
	        this.kind = kind;
		}
	}

	public void update (float deltaTime) {
		if (stopped == 1) {
			active = 0;
			return;
		}
		delay -= deltaTime;
		if (delay > 0) {
			// Each frame under delay lowers fade by 1 - 2*delay, so with delay 0.4 fade falls by
			// 0.2, and it is clamped at 0.
			fade -= 1.0f - (delay * 2);
			if (fade < 0) {
				fade = 0;
			}
			return;
		}

		if (bounced == 1) {
			fade = 1.0f;
			bounced = 0;
			// When the pause ends, an axis heading back toward its start is snapped to minX or
			// maxY, and the edge clamps below then turn it around.
			if (maxX > minX && velocity.x == -speedX) {
				position.x = minX;
			}
			if (maxX < minX && velocity.x == speedX) {
				position.x = minX;
			}
			if (minY > maxY && velocity.y == -speedY) {
				position.y = maxY;
			}			
			if (minY < maxY && velocity.y == speedY) {
				position.y = maxY;
			}
		}
		position.add(velocity.x * deltaTime, velocity.y * deltaTime);
		// bounds is set before the edge clamps, so in a frame that clamps it holds the unclamped
		// position.
		bounds.position.set(position).offset(width / 2, height / 2);
		if (position.x < minX + width / 2) {
			position.x = minX + width / 2;
			velocity.x = speedX;
		}
		if (position.x > maxX - width / 2) {
			position.x = maxX - width / 2;
			velocity.x = -speedX;
		}
		if (position.y < minY + height / 2) {
			position.y = minY + height / 2;
			velocity.y = speedY;
		}
		if (position.y > maxY - height / 2) {
			position.y = maxY - height / 2;
			velocity.y = -speedY;
		}
		
		// Kind 1 starts a 0.5 second fade pause whenever an axis is moving back toward its
		// starting edge.
		if (kind == 1) {
			if (maxX > minX && velocity.x == -speedX) {
				delay = 0.5f;
				bounced = 1;
			}
			if (maxX < minX && velocity.x == speedX) {
				delay = 0.5f;
				bounced = 1;
			}
			if (minY > maxY && velocity.y == -speedY) {
				delay = 0.5f;
				bounced = 1;
			}			
			if (minY < maxY && velocity.y == speedY) {
				delay = 0.5f;
				bounced = 1;
			}
		}
		elapsed += deltaTime;
	}
}
