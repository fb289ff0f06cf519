/*
 * Models an obstacle that swings along a straight line between two points, or stays still, moving
 * one step per call to updatePosition. Its radius is kept in 1920-wide design units, and
 * getScaledShape turns it into a pixel ellipse centred on the origin that callers translate to
 * posCurrent.
 */
package tk.alriren.orbital.java;

import java.awt.Point;
import java.awt.geom.Ellipse2D;

public class Entity {

	Point posCurrent, posMax, posMin, posMid;

	int radius;

	private int frameCounter, frames;

	double period;

	private boolean stationary;

	boolean entityHeld;

	Ellipse2D shape;

	double streakAngle, streakProgress;

	public Entity(int xMax, int yMax, int xMin, int yMin, int radius,
			double period) {

		this.posMax = new Point(xMax, yMax);
		this.posMin = new Point(xMin, yMin);
		this.posCurrent = new Point(xMax, yMax);

		this.posMid = new Point((xMax + xMin) / 2, (yMax + yMin) / 2);

		this.frameCounter = 0;
		this.period = period;
		this.frames = (int) (60 * period);
		this.radius = radius;
		this.entityHeld = false;

		// If the two endpoints are the same point or the period is zero, the entity is stationary,
		// so updatePosition never divides by a zero frame count.
		if (!posMax.equals(posMin) && !(period == 0))
			stationary = false;
		else
			stationary = true;

		this.streakProgress = Math.random() * 100;
		this.streakAngle = 0;
	}

	public void updatePosition() {
		if (!stationary) {
			int dx = posMin.x - posMax.x;
			int dy = posMin.y - posMax.y;

			double progress = (double) frameCounter / frames;

			// Cosine easing puts it at posMin when progress is 0 and at posMax when progress is
			// 0.5. Example: max x 100, min x 300 and period 2 give 120 frames; at frame 60, x =
			// 200 - 100 = 100.
			posCurrent.x = posMid.x
					+ (int) (Math.cos(2 * progress * Math.PI) * dx / 2);
			posCurrent.y = posMid.y
					+ (int) (Math.cos(2 * progress * Math.PI) * dy / 2);

			if (frameCounter < frames)
				frameCounter++;
			else
				frameCounter = 0;
		}

		if (streakProgress < 100)
			streakProgress += 0.4;
		else
			streakProgress = 0;

		if (streakAngle < 360)
			streakAngle += 0.6;
		else
			streakAngle = 0;

	}

	public void getScaledShape(int width) {
		// For example, radius 48 at width 1280 scales to 32 pixels.
		int scaledRadius = (int) ((double) radius * width / 1920);
		this.shape = new Ellipse2D.Double(-scaledRadius, -scaledRadius,
				scaledRadius * 2, scaledRadius * 2);
	}

}
