package tk.alriren.orbital.java;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Application window. A CardLayout switches between the main menu, level select, level creator and
 * level panels.
 */
public class Main extends JFrame implements ActionListener, KeyListener {

	private static final long serialVersionUID = -6218374477893457158L;

	// Version
	public static final String version = "v2.6";

	// Colours
	public static final Color background = new Color(0, 50, 120);
	public static final Color lightBlue = new Color(127, 200, 255);
	public static final Color playerColour = new Color(0, 230, 0);
	public static final Color paleRed = new Color(255, 120, 120);
	public static final Color paleYellow = new Color(255, 255, 120);
	public static final Color paleGreen = new Color(120, 255, 120);
	public static final Color paleBlue = new Color(120, 120, 255);
	public static final Color yellow = new Color(160, 160, 0);

	// Settings
	public Properties settings = FileHandler.readFile("settings");

	// Fonts
	public static final int fontSize = 12;
	public static final String font = "Arial";
	public static final Font fontPlainSmall = new Font(font, Font.PLAIN, fontSize);
	public static final Font fontSmall = new Font(font, Font.BOLD, fontSize);
	public static final Font fontMedium = new Font(font, Font.BOLD, fontSize * 2);
	public static final Font fontLarge = new Font(font, Font.BOLD, fontSize * 3);

	private JPanel cardPanel, mainMenuPanel, buttonsPanel;
	private JButton exitButton, levelSelectButton, settingsButton, levelCreatorButton, tutorialButton, versionButton;
	private Dimension d;

	private CardLayout card;

	private Level level;
	private LevelCreator levelCreator;
	private TitleScreenPanel titleScreenPanel;

	/**
	 * Entry-point of the Application. Checks if installation is correct and creates
	 * the game if so, otherwise creates the installer.
	 * 
	 * @param args Command line launch arguments.
	 */
	public static void main(String[] args) {
		// The game is only built when the installation check passes. Otherwise only the installer
		// runs.
		final boolean installed = new InstallationChecker().check();

		if (installed)
			new Main();
		else
			new Installer();
	}

	/**
	 * Constructor. Creates the main menu panels and buttons and shows the window.
	 */
	public Main() {
		VersionChecker.check(version);

		// Re-read so that the window size and flags reflect the file at construction time.
		settings = FileHandler.readFile("settings");
		// Initial window size from the saved settings
		d = new Dimension(Integer.parseInt(settings.getProperty("screenWidth")),
				Integer.parseInt(settings.getProperty("screenHeight")));
		// Fixed pixel size, applied as the minimum, preferred and maximum size so GridBagLayout
		// does not stretch or shrink the buttons.
		Dimension buttonD = new Dimension(288, 48);

		// Creates the background Title-Screen
		if (Boolean.parseBoolean(settings.getProperty("fullscreen")))
			titleScreenPanel = new TitleScreenPanel(Toolkit.getDefaultToolkit().getScreenSize());
		else
			titleScreenPanel = new TitleScreenPanel(d);

		// Sets the colour of all JOptionPanes
		UIManager.put("OptionPane.background", lightBlue);
		// Must be set before any dialog is created so that every JOptionPane picks up the colour.
		UIManager.put("Panel.background", lightBlue);

		/*
		 * Main menu buttons
		 */
		exitButton = new JButton();
		exitButton.setMinimumSize(buttonD);
		exitButton.setPreferredSize(buttonD);
		exitButton.setMaximumSize(buttonD);
		exitButton.setFont(fontLarge);
		exitButton.setText("Exit Game");
		exitButton.setBackground(lightBlue);
		exitButton.addActionListener(this);

		levelSelectButton = new JButton();
		levelSelectButton.setMinimumSize(buttonD);
		levelSelectButton.setPreferredSize(buttonD);
		levelSelectButton.setMaximumSize(buttonD);
		levelSelectButton.setBackground(lightBlue);
		levelSelectButton.setFont(fontLarge);
		levelSelectButton.setText("Level Select");
		levelSelectButton.addActionListener(this);

		settingsButton = new JButton();
		settingsButton.setMinimumSize(buttonD);
		settingsButton.setPreferredSize(buttonD);
		settingsButton.setMaximumSize(buttonD);
		settingsButton.setBackground(lightBlue);
		settingsButton.setFont(fontLarge);
		settingsButton.setText("Settings");
		settingsButton.addActionListener(this);

		levelCreatorButton = new JButton();
		levelCreatorButton.setMinimumSize(buttonD);
		levelCreatorButton.setPreferredSize(buttonD);
		levelCreatorButton.setMaximumSize(buttonD);
		levelCreatorButton.setBackground(lightBlue);
		levelCreatorButton.setFont(fontLarge);
		levelCreatorButton.setText("Level Creator");
		levelCreatorButton.addActionListener(this);

		tutorialButton = new JButton();
		tutorialButton.setMinimumSize(buttonD);
		tutorialButton.setPreferredSize(buttonD);
		tutorialButton.setMaximumSize(buttonD);
		tutorialButton.setBackground(lightBlue);
		tutorialButton.setFont(fontLarge);
		tutorialButton.setText("Tutorial");
		tutorialButton.addActionListener(this);

		versionButton = new JButton();
		versionButton.setMinimumSize(buttonD);
		versionButton.setPreferredSize(buttonD);
		versionButton.setMaximumSize(buttonD);
		versionButton.setBackground(lightBlue);
		versionButton.setFont(fontLarge);
		versionButton.setText("Version");
		versionButton.addActionListener(this);

		// Main Menu card panels
		cardPanel = new JPanel();
		cardPanel.setSize(d);
		card = new CardLayout();
		cardPanel.setLayout(card);
		cardPanel.setBackground(background);

		// Main Menu panel
		mainMenuPanel = new JPanel();
		mainMenuPanel.setSize(d);
		GridBagLayout gbl = new GridBagLayout();
		mainMenuPanel.setLayout(gbl);
		mainMenuPanel.setBackground(background);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.SOUTH;
		// Buttons Panel
		buttonsPanel = new JPanel();
		buttonsPanel.setSize(d);
		buttonsPanel.setOpaque(false);
		buttonsPanel.setLayout(new GridBagLayout());

		/*
		 * Add Everything to its Parent
		 */
		cardPanel.add(mainMenuPanel, "mainMenu");
		add(cardPanel);

		// Buttons Panel
		gbc.anchor = GridBagConstraints.CENTER;
		// Buttons are laid out in a grid two columns wide and three rows deep.
		gbc.gridy = 0;
		gbc.gridx = 0;
		buttonsPanel.add(levelSelectButton, gbc);
		gbc.gridx = 1;
		buttonsPanel.add(levelCreatorButton, gbc);
		gbc.gridy = 1;
		gbc.gridx = 0;
		buttonsPanel.add(tutorialButton, gbc);
		gbc.gridx = 1;
		buttonsPanel.add(settingsButton, gbc);
		gbc.gridy = 2;
		gbc.gridx = 0;
		buttonsPanel.add(versionButton, gbc);
		gbc.gridx = 1;
		buttonsPanel.add(exitButton, gbc);
		// Main Menu gbl
		gbc.gridy = 0;
		mainMenuPanel.add(buttonsPanel, gbc);
		gbc.gridy = 1;
		mainMenuPanel.add(titleScreenPanel, gbc);

		setSize(d.width, d.height);
		// Centres the window. Example: a 1280x720 window on a 1920x1080 screen is placed at (320,
		// 180).
		setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - getWidth()) / 2,
				(Toolkit.getDefaultToolkit().getScreenSize().height - getHeight()) / 2);
		setTitle("Orbital " + version);
		// The exit button relies on this, because it sends WINDOW_CLOSING instead of exiting
		// directly.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setResizable(false);

		setFocusable(true);
		addKeyListener(this);

		// Reloads settings so that setFullscreen reads the current screenWidth and screenHeight.
		updateSettings();
		setFullscreen(Boolean.parseBoolean(settings.getProperty("fullscreen")));

		mainMenuPanel.setVisible(true);
		setVisible(true);

		// The tutorial is shown only on the first run. The flag is then written as false and
		// reloaded.
		if (Boolean.parseBoolean(settings.getProperty("tutorial"))) {
			showTutorial();
			FileHandler.writeToFile("settings", "tutorial", "false");
			updateSettings();
		}
	}

	/**
	 * Load level based on name.
	 * 
	 * @param name The name of the level to load.
	 */
	public void loadLevel(String name) {
		// Level number -1 marks a level loaded by name. It uses the "level" card, while the other
		// overloads use "customLevel".
		level = new Level(FileHandler.readLevel(name), -1, getLevelPanelSize(), this);
		cardPanel.add(createWrappedPanel(level), "level");
		updateCard("level");
	}

	/**
	 * Load level based on a number.
	 * 
	 * @param num The level number to load.
	 */
	public void loadLevel(int num) {
		// Each load adds a new wrapped panel. The card name is then shown.
		level = new Level(FileHandler.readLevel(num), num, getLevelPanelSize(), this);
		cardPanel.add(createWrappedPanel(level), "customLevel");
		updateCard("customLevel");
	}

	/**
	 * Load a custom level.
	 * 
	 * @param p A Properties file retrieved by readFile.
	 */
	public void loadLevel(Properties p) {
		// Level number 0 marks a level built from supplied properties.
		level = new Level(p, 0, getLevelPanelSize(), this);
		cardPanel.add(createWrappedPanel(level), "customLevel");
		updateCard("customLevel");
	}

	/**
	 * Creates a level select menu.
	 */
	public void createLevelSelect() {
		// The title animation is paused while another card is shown. updateCard resumes it only
		// for "mainMenu".
		titleScreenPanel.pause();
		cardPanel.add(new LevelSelectMenu(cardPanel, lightBlue, background, fontLarge, fontMedium, this), "levelSelect");
		updateCard("levelSelect");
	}

	/**
	 * Creates the level creator from the main menu.
	 */
	private void startLevelCreator() {
		titleScreenPanel.pause();
		levelCreator = new LevelCreator(this, getLevelPanelSize());
		cardPanel.add(createWrappedPanel(levelCreator), "levelCreator");
		updateCard("levelCreator");
	}

	/**
	 * Generates the largest possible 16x9 viewable size for the level panel.
	 * 
	 * @return A dimension that fits into the window nicely.
	 */
	private Dimension getLevelPanelSize() {
		Dimension size = getContentPane().getSize();
		Dimension scaledSize;

		// Integer arithmetic truncates. Example: 1920x1000 gives 1000*16/9 = 1777, so 1777x1000. A
		// 1280x800 area is narrower than 16:9, so it gives 1280x720.
		if (size.width >= size.height * 16 / 9)
			scaledSize = new Dimension((size.height * 16 / 9), size.height);
		else
			scaledSize = new Dimension(size.width, (size.width * 9 / 16));

		return scaledSize;
	}

	/**
	 * Places a JPanel (typically a Level Panel) into another JPanel (the "wrapped"
	 * panel) that centers it vertically or horizontally (boxLayout) to always
	 * display in 16x9
	 * 
	 * @param p JPanel to wrap.
	 * @return The finished (wrapped) JPanel.
	 */
	private JPanel createWrappedPanel(JPanel p) {
		BoxLayout wrappedPanelLayout = null;
		boolean wider;
		int buffer;
		JPanel wrappedPanel = new JPanel();
		wrappedPanel.setSize(getSize());
		wrappedPanel.setBackground(new Color(12, 12, 72));

		Dimension size = getContentPane().getSize();
		// Uses the same test as getLevelPanelSize, so the box axis matches the side the level
		// panel was fitted to.
		if (size.width >= size.height * 16 / 9) {
			wrappedPanelLayout = new BoxLayout(wrappedPanel, BoxLayout.X_AXIS);
			wider = true;
			// Half of the leftover space goes before the panel to centre it. Example: 1920x1000
			// gives (1920 - 1777) / 2 = 71.
			buffer = (size.width - (size.height * 16 / 9)) / 2;
		} else {
			wrappedPanelLayout = new BoxLayout(wrappedPanel, BoxLayout.Y_AXIS);
			wider = false;
			buffer = (size.height - (size.width * 9 / 16)) / 2;
		}
		wrappedPanel.setLayout(wrappedPanelLayout);

		if (wider)
			wrappedPanel.add(Box.createRigidArea(new Dimension(buffer, 0)));
		else
			wrappedPanel.add(Box.createRigidArea(new Dimension(0, buffer)));

		wrappedPanel.add(p);

		return wrappedPanel;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == exitButton)
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		else if (e.getSource() == settingsButton)
			new Settings(this);
		else if (e.getSource() == levelSelectButton)
			createLevelSelect();
		else if (e.getSource() == levelCreatorButton)
			startLevelCreator();
		else if (e.getSource() == versionButton)
			checkVersion();
		else if (e.getSource() == tutorialButton)
			showTutorial();
	}

	private void showTutorial() {
		JOptionPane.showMessageDialog(this, "", "Tutorial", JOptionPane.PLAIN_MESSAGE,
				new ImageIcon(FileHandler.loadImage("tutorial")));
	}

	/**
	 * Checks the current version of the game and tells the user if it is up to
	 * date.
	 */
	private void checkVersion() {
		// A message is shown only when the check returns true.
		if (VersionChecker.check(Main.version))
			JOptionPane.showMessageDialog(this, "Orbital is up to date!\nVersion: " + Main.version, "Information",
					JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * To change which panel is displayed, given a string ID
	 * 
	 * @param cardName String ID of the card to display
	 */
	public void updateCard(String cardName) {
		card.show(cardPanel, cardName);

		if (cardName.equals("mainMenu"))
			titleScreenPanel.resume();
	}

	/**
	 * Update the settings object to the settings saved as a file.
	 */
	public void updateSettings() {
		settings = FileHandler.readFile("settings");
	}

	/**
	 * Set the whole game to fullscreen or for a reduced windowed view.
	 * 
	 * @param selected Whether or not to set to fullscreen.
	 */
	public void setFullscreen(boolean selected) {
		// The frame must not be displayable when setUndecorated is called, or Swing throws
		// IllegalComponentStateException. Disposing first makes it non-displayable.
		dispose();
		if (selected) {
			// JFrame attributes
			setSize(Toolkit.getDefaultToolkit().getScreenSize());
			titleScreenPanel.resize(Toolkit.getDefaultToolkit().getScreenSize());
			setLocation(0, 0);
			setUndecorated(true);
			setVisible(true);
		} else {
			// JFrame attributes
			d = new Dimension(Integer.parseInt(settings.getProperty("screenWidth")),
					Integer.parseInt(settings.getProperty("screenHeight")));
			setSize(d);
			titleScreenPanel.resize(d);
			setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - getWidth()) / 2,
					(Toolkit.getDefaultToolkit().getScreenSize().height - getHeight()) / 2);
			setUndecorated(false);
		}

		// Persisted, so the next launch starts in the same mode.
		FileHandler.writeToFile("settings", "fullscreen", Boolean.toString(selected));

		setVisible(true);
	}

	/**
	 * Sets the game size.
	 * 
	 * @param size Dimension of the desired screen size.
	 */
	public void setScreenSize(Dimension size) {
		// The frame is disposed before resizing and is shown again at the end.
		dispose();
		// JFrame attributes
		setSize(size);
		Point p = new Point(0, 0);
		// Centred horizontally only when narrower than the screen. The vertical position stays 0.
		if (size.width < Toolkit.getDefaultToolkit().getScreenSize().width)
			p.x = (Toolkit.getDefaultToolkit().getScreenSize().width - getSize().width) / 2;

		if (size.height > Toolkit.getDefaultToolkit().getScreenSize().height)
			setLocation(0, 0);

		setLocation(p.x, p.y);
		titleScreenPanel.resize(getSize());

		// Save the new size
		FileHandler.writeToFile("settings", "screenWidth", Integer.toString(size.width));
		FileHandler.writeToFile("settings", "screenHeight", Integer.toString(size.height));

		setVisible(true);
	}

	/**
	 * Forwards key presses to the current level.
	 * 
	 * @param e KeyEvent
	 */
	public void keyPressed(KeyEvent e) {
		// level stays null until the first level is loaded, so key presses before that are
		// ignored.
		if (level != null)
			level.keyPressed(e);
	}

	/**
	 * Forwards key releases to the current level.
	 * 
	 * @param e KeyEvent.
	 */
	public void keyReleased(KeyEvent e) {
		if (level != null)
			level.keyReleased(e);
	}

	/**
	 * Used for controlling the shortcuts in the level creator.
	 * 
	 * @param e KeyEvent.
	 */
	public void keyTyped(KeyEvent e) {
		// Forwarded whenever a level creator has been opened at least once.
		if (levelCreator != null)
			levelCreator.keyTyped(e);
	}
}
