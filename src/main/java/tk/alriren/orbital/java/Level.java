/*
 * A panel that plays one level. The constructor reads the display settings and the level's
 * Properties, builds the entities, goals and player, then starts its own thread, which calls
 * update and repaint about sixty times a second until levelThread is cleared. keyPressed and
 * keyReleased run on the event thread and set flags that the level thread reads. Positions are
 * kept in a 1920x1080 design space and converted to pixels only through xScale and yScale for
 * drawing and hit tests.
 */
package tk.alriren.orbital.java;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Level extends JPanel implements ActionListener, Runnable {

	private static final long serialVersionUID = -7412793356249684290L;

	private JButton levelMenu;

	/**
	 * Read at field initialisation, before the constructor body runs, so settings.properties must
	 * already exist and be readable.
	 */
	private Properties settings = FileHandler.readFile("settings"), p;

	private int level, fps;

	private Dimension levelSize;

	private Thread thread;

	private Player player;

	private Main main;

	private Entity[] entities;
	private Goal[] goals;

	private Point startPos;

	/**
	 * Volatile because the event thread writes these flags and the level thread reads them.
	 */
	private volatile Boolean levelThread, levelComplete, playerTrail, playerExhaust,
			keyLeft, keyUp, keyRight;

	private Polygon playerPolygon;

	private Shape playerDebris;

	public Level(Properties p, int level, Dimension size, Main main) {
		// Initialise variables

		Dimension buttonSize = new Dimension(Main.fontMedium.getSize() * 12,
				Main.fontMedium.getSize() * 3 / 2);

		playerTrail = Boolean.parseBoolean(settings.getProperty("playerTrail"));
		playerExhaust = Boolean.parseBoolean(settings
				.getProperty("playerExhaust"));

		fps = 60;

		int borderSize = Main.fontMedium.getSize() / 2;
		BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS);

		this.level = level;

		this.main = main;

		this.p = p;

		levelSize = size;

		levelThread = true;
		levelComplete = false;

		keyLeft = false;
		keyUp = false;
		keyRight = false;

		// Set up panel

		levelMenu = new JButton();
		levelMenu.setFont(Main.fontMedium);
		levelMenu.setBackground(Main.lightBlue);
		levelMenu.setPreferredSize(buttonSize);
		levelMenu.setMinimumSize(buttonSize);
		levelMenu.setMaximumSize(buttonSize);

		levelMenu.setAlignmentY(Component.TOP_ALIGNMENT);
		levelMenu.addActionListener(this);

		// Level number 0 marks a level started from the creator. actionPerformed applies the same
		// test to decide where to return.
		if (level != 0)
			levelMenu.setText("Return to level menu");
		else
			levelMenu.setText("Return to creator");

		setPreferredSize(size);
		setMaximumSize(size);
		setMinimumSize(size);
		setLayout(layout);
		setBorder(BorderFactory.createEmptyBorder(borderSize, borderSize,
				borderSize, borderSize));
		setVisible(true);

		// Add components
		add(levelMenu);

		// Get level properties

		loadProperties();

		// The player can only be built after loadProperties, because that call sets startPos.
		player = new Player(startPos, this);

		shapeSetup();

		// Start level thread
		thread = new Thread(this);
		// The thread starts last, so update never sees uninitialised entities, goals or player.
		thread.start();

	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2d;

		// Fill background
		g.setColor(Main.background);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Draw entities
		for (int i = 0; i < entities.length; i++) {

			Point p = entities[i].posCurrent;

			// Each shape draws on its own copy of the graphics context, so its translate, rotate
			// and colour do not leak into the next shape.
			g2d = (Graphics2D) g.create();

			g2d.setColor(Color.RED);

			g2d.translate(xScale(p.x), yScale(p.y));
			g2d.fill(entities[i].shape);

			g2d.dispose();
		}

		// Draw goal outlines
		g.setColor(Main.yellow);
		for (int i = 0; i < goals.length; i++) {

			if (!goals[i].completed) {
				// One twentieth of the circumference, so dashes and gaps alternate ten times
				// around the ring. For example, rad 50 gives about 15.7 design units.
				float dash = (float) xScale(goals[i].rad * 2 * Math.PI / 20);

				g2d = (Graphics2D) g.create();

				g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND,
						BasicStroke.JOIN_ROUND, 0, new float[] { dash, dash },
						1));
				g2d.translate(xScale(goals[i].x), yScale(goals[i].y));
				// The ellipse is centred on the origin, so rotating it spins the dashes in place.
				g2d.rotate(Math.toRadians(goals[i].rotation));
				g2d.draw(goals[i].ellipse);

				g2d.dispose();
			}
		}

		// Draw player
		if (!player.alive) {
			// Draw player debris
			for (int i = 0; i < player.debris[0].length; i++) {

				g2d = (Graphics2D) g.create();

				// Debris rows 0 and 1 hold positions in design units and row 4 holds an angle in
				// radians.
				g2d.translate(xScale(player.debris[0][i]),
						yScale(player.debris[1][i]));
				g2d.rotate(player.debris[4][i]);

				g2d.setColor(new Color(0, 230, 0, player.debrisAlpha));
				g2d.fill(playerDebris);

				g2d.dispose();
			}

		} else {
			// Draw player rocket
			int px = (int) xScale(player.xPos);
			int py = (int) yScale(player.yPos);

			g2d = (Graphics2D) g.create();

			g2d.translate(px, py);
			// The heading is cast to whole degrees before conversion, so the drawn rocket turns in
			// one-degree steps.
			g2d.rotate(Math.toRadians((int) player.angPos));

			g2d.setColor(Main.playerColour);
			g2d.fillPolygon(playerPolygon);

			g2d.dispose();

			// Draw player exhaust
			if (playerExhaust) {

				g2d = (Graphics2D) g.create();

				for (int i = 0; i < (player.exhaust.length) - 1; i++) {
					// Only particles older than one update and flagged for rendering are drawn.
					// The size is already in pixels, and x and y are the oval's top-left corner.
					if (player.exhaust[i].counter > 1 && player.exhaust[i].render) {
						g2d.setColor(exhaustColour(player.exhaust[i].counter));
						int x = (int) xScale(player.exhaust[i].xPos);
						int y = (int) yScale(player.exhaust[i].yPos);
						int size = player.exhaust[i].size;

						g2d.fillOval(x, y, size, size);
					}
				}

				g2d.dispose();
			}
		}

		// Draw player trail
		if (playerTrail) {
			g.setColor(Color.WHITE);

			for (int i = 0; i < player.trail.length; i++) {
				if (player.trail[i] != null) {
					// Shifted by one design unit before scaling, so the 2-pixel dot sits roughly
					// on the trail point.
					int x = xScale(player.trail[i].x - 1);
					int y = yScale(player.trail[i].y - 1);

					g.fillOval(x, y, 2, 2);
				}
			}
		}

	}

	// Returns color for player exhaust based on exhaust age
	private Color exhaustColour(int counter) {

		// Older exhaust fades from orange toward transparent red. Counter 0 gives (255, 200, 0,
		// 255); counter 50 gives scale 127, green 137 and alpha 128; counter 100 gives alpha 0.
		// The counter must stay within 0 to 100, because Color rejects components outside 0 to
		// 255.
		int scale = (int) ((255 * counter) / 100.0);

		return new Color(255, 200 - scale / 2, 0, 255 - scale);
	}

	// Updates all game elements
	private void update() {

		// Update player position & rotation
		if (player.moving && player.alive) {

			if (keyUp) {
				// Thrust of 0.05 per tick along the heading. At 0 degrees it only reduces ySpeed,
				// moving up the screen; at 90 degrees it only increases xSpeed.
				player.xSpeed += 0.05 * Math.sin(Math.toRadians(player.angPos));
				player.ySpeed -= 0.05 * Math.cos(Math.toRadians(player.angPos));
			}

			for (int i = 0; i < entities.length; i++) {

				// Gravity uses the entity positions from the previous tick, because entities are
				// moved later in this update.
				Point ep = entities[i].posCurrent;

				int radius = entities[i].radius;

				final int gravityStrength = 100;

				Double gravity;

				Double px = player.xPos;
				Double py = player.yPos;

				Double dx = (px - ep.x);
				Double dy = (py - ep.y);

				Double rSquared = (Math.pow(dx, 2) + (Math.pow(dy, 2)));

				// Pull is 100 × radius / distance², capped at 8. For example, radius 40 at
				// distance 100 gives 4000 / 10000 = 0.4. The pull is applied along the unit vector
				// from the player toward the entity.
				gravity = ((gravityStrength * radius) / rSquared);

				if (gravity > 8)
					gravity = 8D;

				player.xSpeed -= gravity * dx / Math.sqrt(rSquared);
				player.ySpeed -= gravity * dy / Math.sqrt(rSquared);

			}

			player.updatePlayer();
		}


		if (player.alive) {

			if (keyLeft)
				player.angSpeed -= 0.1;
			if (keyRight)
				player.angSpeed += 0.1;

			// Rotation is applied whenever the player is alive, even while moving is false, so the
			// rocket can be aimed before launch.
			player.updateRotation();
		}

		// Update goal properties
		for (int i = 0; i < goals.length; i++) {
			goals[i].rotate();

			// The player's offset from the goal centre is scaled to pixels and tested against the
			// centred, scaled ellipse.
			if (goals[i].ellipse.contains(xScale(player.xPos - goals[i].x),
					yScale(player.yPos - goals[i].y))) {
				goals[i].completed = true;
			}
		}

		// Update entity properties
		for (int i = 0; i < entities.length; i++) {

			entities[i].updatePosition();

			if (entities[i].shape.contains(xScale(player.xPos - entities[i].posCurrent.x),
					yScale(player.yPos - entities[i].posCurrent.y)) && player.alive) {
				// Key flags are cleared on a crash so that keys held at that moment do not carry
				// into the restarted attempt.
				keyLeft = false;
				keyUp = false;
				keyRight = false;
				player.explode();
			}
		}

		// Update player debris
		if (!player.alive) {

			player.updateDebris(getSize());

			// Automatically restart level after player death
			if (player.debrisAlpha == 0) {
				player.startLevel();
				restart();
			}
		}

		// Check for collision with panel border

		if (xScale(player.xPos) >= this.getWidth() && (player.xSpeed > 0))
			player.xSpeed *= -0.9;
		else if ((xScale(player.xPos) < 0) && player.xSpeed < 0)
			player.xSpeed *= -0.9;

		if ((yScale(player.yPos) >= this.getHeight()) && (player.ySpeed > 0))
			player.ySpeed *= -0.9;
		else if ((yScale(player.yPos) < 0) && player.ySpeed < 0)
			player.ySpeed *= -0.9;

		// Check for level completion

		if (!levelComplete) {
			// Returns at the first unfinished goal, so levelComplete runs only when the last index
			// is reached with every goal done. With no goals, it never runs. The levelComplete
			// flag stops it repeating every tick.
			for (int i = 0; i < goals.length; i++) {
				if (goals[i].completed == true && i + 1 == goals.length)
					levelComplete();
				else if (goals[i].completed == false)
					return;
			}
		}

	}

	private void levelComplete() {

		levelComplete = true;

		String message = "Level complete!";

		// The save keeps the highest level number completed, so replaying an earlier level does
		// not lower it.
		if (level > Integer.parseInt(FileHandler.readFile("save", "level"))) {
			FileHandler.writeToFile("save", "level", Integer.toString(level));
			message = message + " Next level has been unlocked!";
		}

		// This runs on the level thread, so the modal dialog pauses updates until it is closed.
		JOptionPane.showMessageDialog(this, message, "Congratulations!",
				JOptionPane.INFORMATION_MESSAGE);

		// Clears thrust so the rocket does not keep accelerating after the dialog closes.
		keyUp = false;
		player.thrusting = false;

	}

	private void restart() {
		levelComplete = false;

		for (int i = 0; i < goals.length; i++) {
			goals[i].completed = false;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == levelMenu) {

			// run checks this flag on each pass, so the thread ends after its current tick.
			levelThread = false;

			if (level != 0)
				main.createLevelSelect();
			else
				main.updateCard("levelCreator");
		}
	}

	public void keyPressed(KeyEvent e) {

		// Any key launches a live player. While dead, any key restarts once debrisAlpha has fallen
		// below 230, that is, after the explosion has begun to fade.
		if (player.alive)
			player.release();

		else {
			if (player.debrisAlpha < 230) {
				player.startLevel();
				restart();
			}
		}

		if (player.alive) {
			switch (e.getKeyCode()) {
			case KeyEvent.VK_UP:
				keyUp = true;
				player.thrusting = true;
				break;
			case KeyEvent.VK_LEFT:
				keyLeft = true;
				break;
			case KeyEvent.VK_RIGHT:
				keyRight = true;
				break;
			case KeyEvent.VK_R:
				player.startLevel();
				restart();
				break;
			case KeyEvent.VK_K:
				player.explode();
			}
		}

	}

	public void keyReleased(KeyEvent e) {

		if (player.alive) {
			switch (e.getKeyCode()) {
			case KeyEvent.VK_UP:
				keyUp = false;
				player.thrusting = false;
				break;
			case KeyEvent.VK_LEFT:
				keyLeft = false;
				break;
			case KeyEvent.VK_RIGHT:
				keyRight = false;
				break;
			}
		}

	}

	private void loadProperties() {

		// Load all level entities and assign properties

		entities = new Entity[Integer.parseInt(p.getProperty("entityNumber"))];
		goals = new Goal[Integer.parseInt(p.getProperty("goalNumber"))];

		startPos = new Point(Integer.parseInt(p.getProperty("playerStartX")),
				Integer.parseInt(p.getProperty("playerStartY")));

		for (int i = 0; i < entities.length; i++) {

			String index = Integer.toString(i);

			entities[i] = new Entity(
					Integer.parseInt(p.getProperty("e" + index + "x1")),
					Integer.parseInt(p.getProperty("e" + index + "y1")),
					Integer.parseInt(p.getProperty("e" + index + "x2")),
					Integer.parseInt(p.getProperty("e" + index + "y2")),
					Integer.parseInt(p.getProperty("e" + index + "size")),
					Double.parseDouble(p.getProperty("e" + index + "period")));
			// Shapes are scaled once to the panel width given at construction.
			entities[i].getScaledShape(levelSize.width);
		}

		for (int i = 0; i < goals.length; i++) {

			String index = Integer.toString(i);

			goals[i] = new Goal(Integer.parseInt(p.getProperty("g" + index
					+ "x")), Integer.parseInt(p.getProperty("g" + index + "y")),
					Integer.parseInt(p.getProperty("g" + index + "size")));
			goals[i].getScaledShape(levelSize.width);
		}

	}

	@Override
	public void run() {
		while (levelThread) {
			try {
				update();
				repaint();
				// Integer division gives 16 ms, and update time adds to it, so the loop runs a
				// little under 60 updates a second.
				Thread.sleep(1000 / fps);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public int getLevelNum() {
		return level;
	}

	private void shapeSetup() {
		// Initialise player shapes

		int playerSize = xScale(24);

		playerPolygon = Player.createPolygon(playerSize);

		// Debris squares are a fixed 6 pixels and are not scaled to the panel size.
		playerDebris = new Rectangle2D.Double(-3, -3, 6, 6);

	}

	/**
	 * Maps design x, where 1920 is full width, to pixels. For example, at width 1280, 960 maps to
	 * 640.
	 */
	public double xScale(double d) {

		return (d * levelSize.width) / 1920;
	}

	public int xScale(int i) {

		// Multiplying before dividing keeps integer precision, though small values still truncate.
		// At width 1280, 1 maps to 0.
		return (i * levelSize.width) / 1920;
	}

	public double yScale(double d) {

		return (d * levelSize.height) / 1080;
	}

	public int yScale(int i) {

		return (i * levelSize.height) / 1080;
	}

}
