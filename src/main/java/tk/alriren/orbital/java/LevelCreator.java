package tk.alriren.orbital.java;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LevelCreator extends JPanel implements ActionListener, MouseListener, MouseMotionListener {
	
	private static final long serialVersionUID = -1491785207012645453L;
	private Main main; // Store a reference to the main object
	private LevelCreatorEditor levelCreatorEditor; // Field for level creator editor instance to allow calling it from the main visual window
	
	private JPanel toolbar; // This panel is for the toolbar
	private Dimension d;
	
	// Buttons
	private JButton entityButton;
	private JButton goalButton;
	private JButton runButton;
	private JButton saveButton;
	private JButton mainMenuButton;
	
	private Polygon playerPolygon; // This polygon will be the shape of the player that will show where on the level they will start
	private Point playerPoint;	// Needed to display the player shape, and used to export the starting point	
	/**
	 * Mouse position and object position at the press, shared by whichever object is held.
	 */
	private Point mouseStartTemp;
	private Point dragStartTemp;
	
	private Boolean playerHeld;
	
	private Entity[] entities;
	
	private Goal[] goals;
	
	// Constructor
	public LevelCreator(Main main, Dimension d) {
		// Assign these 2 to be passed on to the buttons initialisation routine
		this.main = main;
		this.d = d;
				
		// Create temporary dimensions, to be passed to the panels 
		Dimension toolbarSize = new Dimension(d.width/16, 2*d.width/7);
		// At 1920 wide, buttons are 120x120 and the toolbar is 120 wide by 2*1920/7 = 548 tall.
		Dimension buttonSize = new Dimension(d.width/16, d.width/16);
		Dimension mainMenuButtonSize = new Dimension(Main.fontMedium.getSize() * 12, Main.fontMedium.getSize() * 3/2);
		
		// Scales with width: 12 * 3.0 = 36 points at 1920 wide, 24 points at 1280.
		Font fontScaled = new Font("Arial", Font.BOLD, (int) (12 * xScale(3.0)));
		
		entities = new Entity[0];		// These are assigned in order of creation
		goals = new Goal[0];
		
		// Initialise ship polygon
		int playerSize = xScale(24);
		playerPolygon = Player.createPolygon(playerSize);
		
		// Add this to the centre of the screen, with the player point as the object to capture the player location
		// This will then allow the object to move around the screen
		playerPoint = new Point(d.width/2, d.height/2);
		
		playerHeld = false; // Tracks if the player is "held" or not
		
		// Initialise main menu button
		mainMenuButton = new JButton();
		mainMenuButton.setFont(Main.fontMedium);
		mainMenuButton.setBackground(Main.lightBlue);
		mainMenuButton.setPreferredSize(mainMenuButtonSize);
		mainMenuButton.setMinimumSize(mainMenuButtonSize);
		mainMenuButton.setMaximumSize(mainMenuButtonSize);
		mainMenuButton.setAlignmentY(Component.TOP_ALIGNMENT);
		mainMenuButton.setText("Return to main menu");
		mainMenuButton.addActionListener(this);
		
		// Initialise toolbar panel & corresponding buttons
		toolbar = new JPanel();
		toolbar.setPreferredSize(toolbarSize);
		toolbar.setMinimumSize(toolbarSize);
		toolbar.setMaximumSize(toolbarSize);
		toolbar.setBackground(Main.lightBlue);
		toolbar.setFocusable(false);

		entityButton = new JButton("<html>New<br>Entity</html>");
		entityButton.setPreferredSize(buttonSize);
		entityButton.setMaximumSize(buttonSize);
		entityButton.setMinimumSize(buttonSize);
		entityButton.setBackground(Main.paleRed);
		entityButton.setFont(fontScaled);
		entityButton.setBorder(BorderFactory.createEmptyBorder());
		entityButton.setFocusable(false);
		entityButton.addActionListener(this);

		goalButton = new JButton("<html>New<br>Goal</html>");
		goalButton.setPreferredSize(buttonSize);
		goalButton.setMaximumSize(buttonSize);
		goalButton.setMinimumSize(buttonSize);
		goalButton.setBackground(Main.paleYellow);
		goalButton.setFont(fontScaled);
		goalButton.setBorder(BorderFactory.createEmptyBorder());
		goalButton.setFocusable(false);
		goalButton.addActionListener(this);

		runButton = new JButton("<html>Test<br>Level</html>");
		runButton.setPreferredSize(buttonSize);
		runButton.setMaximumSize(buttonSize);
		runButton.setMinimumSize(buttonSize);
		runButton.setBackground(Main.paleGreen);
		runButton.setFont(fontScaled);
		runButton.setBorder(BorderFactory.createEmptyBorder());
		runButton.setFocusable(false);
		runButton.addActionListener(this);

		saveButton = new JButton("<html>Save<br>Level</html>");
		saveButton.setPreferredSize(buttonSize);
		saveButton.setMaximumSize(buttonSize);
		saveButton.setMinimumSize(buttonSize);
		saveButton.setBackground(Main.paleBlue);
		saveButton.setFont(fontScaled);
		saveButton.setBorder(BorderFactory.createEmptyBorder());
		saveButton.setFocusable(false);
		saveButton.addActionListener(this);
		
		setPreferredSize(d);
		setMaximumSize(d);
		setMinimumSize(d);
		
		// Enable this panel to listen for clicks and drags for the player
		addMouseListener(this);
		addMouseMotionListener(this);
		
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(10,10,10,10);
		setLayout(layout);
		
		toolbar.setLayout(layout);
		
		// Add toolbar and this panel to the same layout, to avoid having to deal with multiple layouts :)
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridy = 0;
		toolbar.add(entityButton, gbc);
		gbc.gridy = 1;
		toolbar.add(goalButton, gbc);
		gbc.gridy = 2;
		toolbar.add(runButton, gbc);
		gbc.gridy = 3;
		toolbar.add(saveButton, gbc);
		
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.weightx = 1;
		gbc.weighty = 1;
		// Toolbar and menu button go in the same cell, gridx 1 with gridy still 3 from the toolbar
		// loop. As the only weighted cell it fills the panel, and the anchors pin the toolbar
		// top-right and the menu button top-left.
		gbc.gridx = 1;
		
		add(toolbar, gbc);
		
		gbc.anchor = GridBagConstraints.NORTHWEST;
		add(mainMenuButton, gbc);
		
		repaint();
		
		setVisible(true);
	}

	// Custom paint method for this panel
	@Override
	public void paintComponent(Graphics g) {
		
		// Paint the background
		g.setColor(Main.background);
		g.fillRect(0, 0, d.width, d.height);
		
		// g.create() copies the graphics state, so this translate applies to one shape only;
		// disposing the copy leaves g untouched for the next object.
		Graphics2D g2d = (Graphics2D) g.create();
		
		// Draw the player shape
		g2d.setColor(Main.playerColour);
		g2d.translate(playerPoint.x, playerPoint.y);
		g2d.fillPolygon(playerPolygon);
		g2d.dispose();
		
		// The colour set on g carries into each g.create() copy made in the loop below.
		g.setColor(Main.yellow);
		
		// Draw the goals as dotted ellipses
		for (int i = 0; i < goals.length; i++) {

			// Dash length is a twentieth of the goal's circumference
			float dash = (float) xScale(goals[i].rad*2*Math.PI/20);

			// Draw the dottted line ellipse setting a BasicStroke on the graphic
			g2d = (Graphics2D) g.create();
			// Dash and gap are each a twentieth of the circumference; radius 40 at 1920 wide gives
			// about 12.6 pixels.
			g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] { dash, dash }, 1.0f));

			g2d.translate(goals[i].x, goals[i].y);

			g2d.draw(goals[i].ellipse);
			g2d.dispose();
		}

		// Draw the entities
		g.setColor(Color.RED);
		for (int i = 0; i < entities.length; i++) {
			Point p = entities[i].posCurrent;

			g2d = (Graphics2D) g.create();
			g2d.translate(p.x, p.y);
			g2d.fill(entities[i].shape);
			g2d.dispose();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == entityButton) {
			// Create entity
			createEntity();
		} else if (e.getSource() == goalButton) {
			// Create goal
			createGoal();
		} else if (e.getSource() == runButton) {
			// start testing
			createTest();
		} else if (e.getSource() == saveButton) {
			saveLevel();
			// export the level to the appropriate location
		} else if (e.getSource() == mainMenuButton) {
			main.updateCard("mainMenu");
		}
	}

	private void createTest() {

		// Test and save both rebuild the level from the current positions, so what runs is exactly
		// what is on screen.
		main.loadLevel(LevelExporter.generateProperties(this, playerPoint, entities, goals));
	}

	private void saveLevel() {

		// Cancel, closing the dialog or a blank name saves nothing.
		String name = JOptionPane.showInputDialog(this, "Please enter a name for this level");
		if (name == null || name.isBlank())
			return;
		FileHandler.saveLevel(LevelExporter.generateProperties(this, playerPoint, entities, goals), name);
		// Display pop up message to inform user of save
		JOptionPane.showMessageDialog(this,
				"Level saved.\n" + "Custom Level will now appear in the custom levels selection in the level select menu.");
	}
	// Add goal routine
	private void createGoal() {

		// Make a copy of the Goals array & add new goal to in centre
		Goal[] temp = new Goal[goals.length + 1];
		// Arrays grow by one per new object and keep creation order; that index is what
		// shift-click passes to the editor and what updateGoal and updateEntity overwrite.
		for (int i = 0; i < goals.length; i++) {
			temp[i] = goals[i];
		}
		// Create default goal in the centre of the screen
		temp[goals.length] = new Goal(d.width / 2, d.height / 2, 40);

		// Ensure scaling is acceptable on the goal before assigning it to the array
		temp[goals.length].getScaledShape(getWidth());
		
		goals = temp; // Assign new goal array to the Goals array
		repaint();
	}

	// Add entity routine
	private void createEntity() {

		// Use nearly identical code to allow a new entoty to be made
		// Create temporary copy of entities array
		Entity[] temp = new Entity[entities.length + 1];
		for (int i = 0; i < entities.length; i++) {
			temp[i] = entities[i];
		}
		// Create default new entity in the centre of the screen, with a radius of 16, its min
		// position at the same point, and a stationary entity
		temp[entities.length] = new Entity(d.width / 2, d.height / 2, d.width / 2, d.height / 2, 16, 0);

		// Ensure this new entity can be drawn okay
		temp[entities.length].getScaledShape(getWidth());
		entities = temp;
		repaint();
	}

	// This method is to be called when the 't' button is pressed, which will toggle the toolbar & return to main menu button
	public void keyTyped(KeyEvent e) {
		if (e.getKeyChar() == 't') {
			// Both visibilities are computed from the toolbar before it flips, so the menu button
			// always ends up matching the toolbar.
			mainMenuButton.setVisible(!toolbar.isVisible());
			toolbar.setVisible(!toolbar.isVisible());
		}
	}

	/**
	 * Only one object moves per drag, checked in the order player, first held goal, first held
	 * entity. mousePressed sets at most one held flag, and the two temp points it records are
	 * shared by all three cases.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		// Move around the player/entities with the mouse
		
		// Both use similar aproaches to avoid the point "moving away" from the mouse:
		// by tracking start point & start mouse position
		// The new point is then the new mouse position, minus the start mouse position,
		// plus the start position

		// Player moved with mouse
		if (playerHeld) {
			// Drag offset: the new position is the start position plus how far the mouse has moved
			// since the press. For example, the player at (500,300) pressed at (510,305) with the
			// mouse now at (530,315) ends at (520,310). The shape keeps its grab offset instead of
			// jumping to the cursor.
			playerPoint.x = (e.getX() - mouseStartTemp.x) + dragStartTemp.x;
			playerPoint.y = (e.getY() - mouseStartTemp.y) + dragStartTemp.y;
			
			repaint();
			return;
		}

		for (int i = 0; i < goals.length; i++) {
			if (goals[i].goalHeld) {

				goals[i].x = (e.getX() - mouseStartTemp.x) + dragStartTemp.x;
				goals[i].y = (e.getY() - mouseStartTemp.y) + dragStartTemp.y;
				
				repaint();

				return;
			}
		}

		for (int i = 0; i < entities.length; i++) {
			if (entities[i].entityHeld) {

				entities[i].posCurrent.x = (e.getX() - mouseStartTemp.x) + dragStartTemp.x;
				entities[i].posCurrent.y = (e.getY() - mouseStartTemp.y) + dragStartTemp.y;
				
				repaint();

				return;
			}
		}
		
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {}

	/**
	 * Hit order is player, then entities, then goals; the first hit wins, so an object lying under
	 * an earlier one can't be picked up.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		
		// Check if the player has been cliked on
		if (playerPolygon.contains(e.getPoint().x-playerPoint.x, e.getPoint().y-playerPoint.y)) {
			playerHeld = true;
			
			dragStartTemp = new Point(playerPoint.x, playerPoint.y);
			mouseStartTemp = new Point(e.getPoint());
			
			// Exit this routine
			return;
			
		}
		
		/* If the player wasn't clicked on, we shall check each entity, then each goal
		 * Note that only the first entity that was clicked on in the entities array will be picked up
		 */
		for (int i = 0; i < entities.length; i++) {
			// Entities are tested before goals here, while mouseClicked tests goals first, so
			// where they overlap a drag and a shift-click can pick different objects.
			if (entities[i].shape.contains(e.getX()-entities[i].posCurrent.x, e.getY()-entities[i].posCurrent.y)) {
								
				entities[i].entityHeld = true;
				
				dragStartTemp = new Point(entities[i].posCurrent);
				mouseStartTemp = new Point(e.getPoint());
				
				return;
			}
		}		
		
		for (int i = 0; i < goals.length; i++) {
			if (goals[i].ellipse.contains(e.getPoint().x-goals[i].x, e.getPoint().y-goals[i].y)) {
				
				goals[i].goalHeld = true;
				
				dragStartTemp = new Point(goals[i].x, goals[i].y);
				mouseStartTemp = new Point(e.getPoint());
				
				return;
			}			
		}	
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
		// Reset the "held" signals
		playerHeld = false;
		
		for (int i=0;i<goals.length;i++) {
			goals[i].goalHeld = false;
		}
		
		for (int i=0;i<entities.length;i++) {
			entities[i].entityHeld = false;
		}
		
		// This routine will ensure the player is within the viewable area
		checkValues();
		
		// Redraw the panel with new positions
		repaint();
	}

	// Empty routines
	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Objects are only edited on a shift-click
		if (e.isShiftDown()) {
			
			// Check if player object has been clicked on
			if (playerPolygon.contains(e.getPoint().x-playerPoint.x, e.getPoint().y-playerPoint.y)) {
					
				// Call the editing method
				levelCreatorEditor = new LevelCreatorEditor(this);
				levelCreatorEditor.editObject(playerPoint, 0, 0);
				
				repaint(); // Needed to ensure only 1 object selected
				
				// Then exit this routine
				return;
					
			}
			
			for (int i = 0; i < goals.length; i++) {
					
				// If the point clicked on is part of a goal...
				if (goals[i].ellipse.contains(e.getPoint().x-goals[i].x, e.getPoint().y-goals[i].y)) {

					// Call the editing method for this goal
					levelCreatorEditor = new LevelCreatorEditor(this);
					// Type 1 plus array index i lets the editor's Confirm replace goals[i] through
					// updateGoal.
					levelCreatorEditor.editObject(goals[i], 1, i);
					
					repaint(); // Needed to ensure only 1 object selected
						
					// Then exit this routine
					return;
					
				}
			}
			
			for (int i = 0; i < entities.length; i++) {
				
				// If the point clicked on exists within this entity's position
				if (entities[i].shape.contains(e.getX()-entities[i].posCurrent.x, e.getY()-entities[i].posCurrent.y)) {
						
					// Call the editing method for this entity
					levelCreatorEditor = new LevelCreatorEditor(this);
					levelCreatorEditor.editObject(entities[i], 2, i);
						
					// Then exit this routine
					return;
					
				}
			}
		}
	}
	
	// Used to update an entity
	public void updateEntity(Entity e, int i) {
			
		// The editor always passes a newly built Entity, so its shape is scaled here before it
		// replaces the old one that paintComponent draws.
		e.getScaledShape(d.width);			
		entities[i] = e;
		repaint();
	}
	
	public void updateGoal(Goal g, int i) {
		
		g.getScaledShape(d.width);
		goals[i] = g;
		repaint();
	}
	
	public void updatePlayer(Point p) {
		
		playerPoint = p;
		repaint();
	}
	
	// Method to ensure the player is within the drawable area
	private void checkValues() {
		
		// If the player is not within the x values, set it a short distance from the respective edge
		// Note that the x/y values here are used since I don't need precision
		if (playerPoint.x > d.width) {
			// Moved 5 pixels inside the edge, so x = width + 40 becomes width - 5 and x = -3
			// becomes 5; a value exactly on an edge is left as is.
			playerPoint.x = d.width-5;
		}
		if (playerPoint.x < 0) {
			playerPoint.x = 5;
		}
		
		// For y too
		if (playerPoint.y > d.height) {
			playerPoint.y = d.height-5;
		}
		if (playerPoint.y < 0) {
			playerPoint.y = 5;
		}
		
	}
	
	// Misc methods to accurately scale up between panel size and window size
	public int xScale(int x) {
		// Sizes are laid out against 1920x1080 and scaled to the panel: at width 1280, xScale(24)
		// = 24*1280/1920 = 16. Multiplying before dividing keeps small values from truncating to
		// zero early; the result is still floored.
		return (x*d.width)/1920;
	}
	
	public int yScale(int y) {
		return (y*d.height)/1080;
	}
	
	public double xScale(double x) {
		return (x*d.width)/1920;
	}
	
	public double yScale(double y) {
		return (y*d.height)/1080;
	}
}
