/*
 * Spawns one exhaust puff at the player's position, moving away from the rocket's nose, then moves
 * it by its velocity on each update while counting its age.
 */
package tk.alriren.orbital.java;

public class ExhaustParticle {

	double xPos, yPos, xSpeed, ySpeed;

	int size, counter;

	boolean render;

	public ExhaustParticle(Player p, Boolean render) {
		double angPos = p.angPos;

		this.xPos = p.xPos;
		this.yPos = p.yPos;

		// Starts from the player's velocity, adds 3 units against the heading, and adds a random
		// sideways jitter of up to half a unit.
		this.xSpeed = p.xSpeed - 3 * Math.sin(Math.toRadians(angPos))
				+ (Math.random() - 0.5) * Math.cos(Math.toRadians(angPos));
		this.ySpeed = p.ySpeed + 3 * Math.cos(Math.toRadians(angPos))
				+ (Math.random() - 0.5) * Math.sin(Math.toRadians(angPos));

		this.size = p.xScale((int) (8 - Math.random() * 2));
		this.counter = 0;

		this.render = render;
	}

	public void update() {
		this.xPos += xSpeed;
		this.yPos += ySpeed;

		this.counter++;
	}

}
