/*
 * Walks through a straight line of evenly spaced points. initPath precomputes the points, start
 * arms the walk, and each update moves pointIndex on by one whenever speed seconds have built up,
 * stopping after the last point. update changes only the index and its timer, not the actor's
 * position. speed is static, so every instance shares one step time.
 */
package com.bravevan.kanche2;

import engine.Actor;
import geometry.Vector2;
import java.util.ArrayList;
import java.util.List;

public class PathAnimator extends Actor {
    /**
     * 1 while walking the points, 0 otherwise.
     */
    int state;
    int index;
    int pointIndex;
    int pointCount;
    float currentX;
    float currentY;
    float stepX;
    float stepY;
    float progress;
    float elapsed;
    public List<Vector2> points;
    Vector2 currentPoint;

    public PathAnimator(float x, float y, float endX, float endY, int count, float speed) {
        super(x, y, 1.0F, 1.0F);
        this.initPath(x, y, endX, endY, count, speed);
    }

    public void stop() {
        this.state = 0;
    }

    public Boolean isRunning() {
        if (this.state == 1) {
            return true;
        }
        return false;
    }

    public void initPath(float startX, float startY, float endX, float endY, int pointCount, float speed) {
        this.state = 0;
        this.elapsed = 0;
        // This writes the static field, so it changes the step time for every PathAnimator.
        this.speed = speed;
        // Points stop one step short of the end. For start 0, end 10 and a count of 5, the step is
        // 2 and the points are 0, 2, 4, 6, 8. A count of 0 gives an infinite or NaN step and an
        // empty list.
        this.stepX = (endX - startX) / pointCount;
        this.stepY = (endY - startY) / pointCount;

        this.points = new ArrayList<Vector2>();
        this.currentX = startX;
        this.currentY = startY;
        for (this.index = 0; this.index < pointCount; this.index++) {
            this.currentPoint = new Vector2(this.currentX, this.currentY);
            this.points.add(this.currentPoint);
            this.currentX += this.stepX;
            this.currentY += this.stepY;
        }

        this.pointIndex = 0;
        this.pointCount = pointCount;
    }

    /**
     * Ignored while already running, so a repeated call does not restart the walk.
     */
    public void start() {
        if (this.state == 1)
            return;

        this.progress = 0;
        this.elapsed = 0;
        this.pointIndex = 0;
        this.state = 1;
    }

    public void update(float deltaTime) {
        if (this.state == 0) {
            return;
        }

        // Each time speed seconds have passed, the next point is reached; after the last the path stops.
        this.elapsed += deltaTime;
        if (this.elapsed >= speed) {
            // Time beyond speed is dropped on each step; with speed 0.1 and 5 points, the walk
            // stops about 0.5 seconds after start.
            this.elapsed = 0;
            if (++this.pointIndex >= this.pointCount) {
                this.state = 0;
            }
        }
    }

    static public float speed = 0.1F;
}
