package tk.alriren.orbital.java;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;

/**
 * Holds the ship's motion, its contrail, its exhaust particles and the debris it breaks into. The
 * trail and the exhaust both hold EXHAUST_PARTICLE_NUM entries.
 */
public class Player {
	public static final int EXHAUST_PARTICLE_NUM = 100;
	
	// Starting Point of player
	Point startPos;
	
	// x and y position of player
	double xPos, yPos;
	
	// x and y speed of player
	double xSpeed, ySpeed;
	
	// The rotation angle of the player
	double angPos;
	
	// The rotation speed of player
	double angSpeed;
	
	// Whether the player should render or not
	boolean render;
	
	// Whether or not the player is moving
	boolean moving;
	
	// Status of player, normal if true, exploding if false
	boolean alive;
	
	// True if the thrust button is pressed, false otherwise.	
	boolean thrusting;
	
	// Index of the next point to store in the trail
	private int trailCounter;
	
	// Counts frames between trail points
	private int frameCount;
	
	// Which particle of exhaust to change
	private int exhaustNumber;
	
	// Reference to level
	private Level level;
	
	// Array of points to draw contrail
	Point[] trail;
	
	// Array for debris, 
	// 1st - x position
	// 2nd - y position
	// 3rd - x Speed
	// 4th - y Speed
	// 5th - rotational position
	// 6th - rotational speed
	Double[][] debris;
	
	// Variable to hold opacity value of debris
	int debrisAlpha;
	
	//Array for exhaust particles
	ExhaustParticle[] exhaust;
	
	//Constructor for player
	public Player(Point startPos, Level level) {
		this.level = level;
		this.startPos = startPos;
		render = true;
		
		// startPos must be assigned before this, because startLevel copies it into xPos and yPos.
		startLevel();
		initialiseExhaust();
		trail = new Point[EXHAUST_PARTICLE_NUM];
		// Rows are the six debris properties listed above and columns are ten pieces. The loops
		// use debris[0].length as the piece count.
		debris = new Double[6][10];
	}
	
	//initialise Exhaust
	private void initialiseExhaust() {
		thrusting = false;
		exhaust = new ExhaustParticle[EXHAUST_PARTICLE_NUM];
		for (int i = 0; i < exhaust.length; i++)
			exhaust[i] = new ExhaustParticle(this, false);
	}
	
	// Resets player for another level
	public void startLevel() {
		trail = new Point[EXHAUST_PARTICLE_NUM];
		xPos = startPos.x;
		yPos = startPos.y;
		xSpeed = 0;
		ySpeed = 0;
		angPos = 0.0;
		angSpeed = 0.0;
		trailCounter = 0;
		frameCount = 0;
		exhaustNumber = 0;
		initialiseExhaust();
		alive = true;
		moving = false;
	}
	
	//Releases Player so it starts moving
	public void release(){
		moving = true;
	}
	
	//Updated X and Y coords
	public void updatePlayer() {
		//Update position coordinates
		xPos += xSpeed;
		yPos += ySpeed;
		
		//Maintain frames per trail
		if (frameCount < 10)
			frameCount += 1;
		else {
			frameCount = 0;
			// frameCount only reaches 10 on the eleventh call, so a point is stored once every 11
			// updates. Entries stay null until they are first written.
			trail[trailCounter] = new Point((int)xPos, (int)yPos);
			// The trail is a ring buffer. After 100 points, the oldest point is overwritten.
			if (trailCounter < (trail.length - 1))
				trailCounter += 1;
			else 
				trailCounter = 0;
		}
		
		//Update exhaust particles
		for (int i = 0; i < exhaust.length; i++)
			exhaust[i].update();
		
		//Add new exhaust particle (IMPORTANT: After the update)
		exhaust[exhaustNumber] = new ExhaustParticle(this, thrusting);
		
		//Update increase exhaust counter
		if (exhaustNumber + 1 < EXHAUST_PARTICLE_NUM)
			exhaustNumber += 1;
		else
			exhaustNumber = 0;
	}
	
	//Update rotated pos
	public void updateRotation() {
		//Update angular postion
		angPos += angSpeed;
		
		//Update angular speed
		angSpeed *= 0.99;
	}
	
	public void explode() {
		alive = false;
		// updateDebris lowers this by one per call, so the debris fades out over 255 updates.
		debrisAlpha = 255;
		for (int i = 0; i < debris[0].length; i++) {
			debris[0][i] = xPos;
			debris[1][i] = yPos;
			// Each piece keeps the ship's velocity plus a random offset in (-5, 5] on each axis.
			debris[2][i] = xSpeed + 5 * (1 - 2 * Math.random());
			debris[3][i] = ySpeed + 5 * (1 - 2 * Math.random());
			debris[4][i] = Math.PI * 2 * Math.random();
			// Spin speed lies in [-0.05, 0.05) radians per update.
			debris[5][i] = 0.1 * (Math.random() - 0.5);
		}
	}
	
	public void updateDebris(Dimension d) {
		//Update position and angular position
		for (int i = 0; i < debris[0].length; i++) {
			
			//Update positions
			debris[0][i] += debris[2][i];
			debris[1][i] += debris[3][i];
			// Speed is only flipped while a piece moves outward past an edge. A piece still
			// outside after one bounce therefore isn't flipped back the next frame.
			debris[4][i] += debris[5][i];
			
			//Bounce off the edges of the 1920x1080 area
			if ((debris[0][i] > 1920 && debris[2][i] > 0) || (debris[0][i] < 0
					&& debris[2][i] < 0))
				debris[2][i] *= (-1 * (0.59 + (0.2 * Math.random())));
			// A vertical bounce keeps 79–99% of the speed and a horizontal bounce keeps 59–79%.
			if ((debris[1][i] > 1080 && debris[3][i] > 0) || (debris[1][i] < 0
					&& debris[3][i] < 0))
				debris[3][i] *= (-1 * (0.79 + (0.2 * Math.random())));
		}
		
		//Alpha of debris
		if (debrisAlpha > 0)
			debrisAlpha--;
	}
	
	//Generates Polygon shape of player
	public static Polygon createPolygon(int playerSize) {
		//Initialise polygon object
		Polygon playerPolygon = new Polygon();
		//Add points to polygon
		playerPolygon.addPoint(-playerSize/2, 0);
		playerPolygon.addPoint(0, -playerSize/4);
		playerPolygon.addPoint(playerSize/2, 0);
		// For playerSize 12 the points are (-6,0), (0,-3), (6,0) and (0,-18), and the shape is
		// then shifted down by 5. Integer division truncates odd sizes.
		playerPolygon.addPoint(0, -playerSize*3/2);
		//Shift the shape down
		playerPolygon.translate(0 , (playerSize*5)/12);
		//Return generated polygon
		return playerPolygon;
	}
	
	public int xScale(int x) {
		return level.xScale(x);
	}
}
