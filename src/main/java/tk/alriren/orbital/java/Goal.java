/*
 * Holds a circular target in design units, whose rotation angle wraps from 360 back to 0, and a
 * pixel-scaled ellipse centred on the origin for drawing and hit testing.
 */
package tk.alriren.orbital.java;

import java.awt.geom.Ellipse2D;

public class Goal {

	int x, y, rad;
	double rotation;
	boolean completed, goalHeld;
	Ellipse2D ellipse;

	public Goal(int x, int y, int rad) {
		this.completed = false;
		this.x = x;
		this.y = y;
		this.rad = rad;
	}

	public void rotate() {
		if (rotation < 360)
			rotation += 0.4;
		else
			rotation = 0;
	}

	public void getScaledShape(int width) {
		int scaledRad = (int) (rad * ((double) width / 1920));
		this.ellipse = new Ellipse2D.Double(-scaledRad, -scaledRad,
				scaledRad * 2, scaledRad * 2);
	}
}
