package tk.alriren.orbital.java;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Settings window. Fullscreen and screen size are applied to main as soon as they change, and the
 * trail and exhaust boxes write their own key to the settings file straight away. Save only calls
 * main.updateSettings.
 */
public class Settings extends JFrame implements ActionListener {

	private static final long serialVersionUID = -9084265700827026628L;
	
	private JTabbedPane tabbedPane;
	private JPanel windowPanel, gamePanel, buttonsPanel, mainPanel;
	private JButton saveButton, restoreDefaultButton;
	private JCheckBox fullscreen, playerTrail, playerExhaust;
	private JComboBox<String> screenSize;
	
	private Font fontMedium;
	
	private Main main;
	
	private Dimension[] screenSizes;
	private String[] screenSizesString;
	
	public Settings(Main main) {
		// Read once, when the window opens. A missing key parses as false, so its checkbox starts
		// unticked.
		Properties settings = FileHandler.readFile("settings");
		
		//Standard button dimensions
		Dimension buttonD = new Dimension(240, 36);
		//General font used across Settings menu
		fontMedium = new Font("Arial", Font.BOLD, 24);
		
		//Array for the different available screen sizes
		screenSizes();
		
		//Set initial settings of the JFrame
		this.setTitle("Settings");
		this.setSize(700, 500);
		this.setResizable(true);
		this.setAlwaysOnTop(true);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		//Centres the Settings JFrame
		this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - this.getWidth()) / 2,
				(Toolkit.getDefaultToolkit().getScreenSize().height - this.getHeight()) / 2);
		
		// Must be set before getSelectedDimension runs further down, because that method reads
		// main's size.
		this.main = main;
		
		//Window configuration panel
		windowPanel = new JPanel();
		windowPanel.setSize(getSize());
		BoxLayout blWindow = new BoxLayout(windowPanel, BoxLayout.Y_AXIS);
		windowPanel.setLayout(blWindow);
		windowPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		//Game configuration panel
		gamePanel = new JPanel();
		gamePanel.setSize(getSize());
		BoxLayout blGame = new BoxLayout(gamePanel, BoxLayout.Y_AXIS);
		gamePanel.setLayout(blGame);
		
		//Panel holding the save and restore buttons
		buttonsPanel = new JPanel();
		buttonsPanel.setSize(this.getSize());
		
		//Puts all the main components together in a compact panel (simplifies main layout)
		mainPanel = new JPanel();
		mainPanel.setSize(buttonD);
		BoxLayout blMain = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
		mainPanel.setLayout(blMain);
		
		//All the options to view
		tabbedPane = new JTabbedPane();
		Dimension tabbedPaneSize = new Dimension(this.getWidth(), this.getHeight() - 30);
		tabbedPane.setSize(tabbedPaneSize);
		tabbedPane.setFont(fontMedium);
		tabbedPane.addTab("Window", windowPanel);
		tabbedPane.addTab("Game", gamePanel);
		
		//Button to save all changes made
		saveButton = new JButton("Save");
		saveButton.setMinimumSize(buttonD);
		saveButton.setPreferredSize(buttonD);
		saveButton.setMaximumSize(buttonD);
		saveButton.setFont(fontMedium);
		saveButton.addActionListener(this);
		
		//Button to restore default settings
		restoreDefaultButton = new JButton("Restore Defaults");
		restoreDefaultButton.setMinimumSize(buttonD);
		restoreDefaultButton.setPreferredSize(buttonD);
		restoreDefaultButton.setMaximumSize(buttonD);
		restoreDefaultButton.setFont(fontMedium);
		restoreDefaultButton.addActionListener(this);
		
		//Checkbox to switch to fullscreen mode
		fullscreen = new JCheckBox("Fullscreen");
		fullscreen.setFont(fontMedium);
		fullscreen.setPreferredSize(buttonD);
		fullscreen.setMinimumSize(buttonD);
		fullscreen.setMaximumSize(buttonD);
		fullscreen.setSelected(Boolean.parseBoolean(settings.getProperty("fullscreen")));
		fullscreen.setAlignmentX(LEFT_ALIGNMENT);
		fullscreen.setBackground(Main.lightBlue);
		fullscreen.addActionListener(this);
		
		//Checkbox to toggle rendering of player trail
		playerTrail = new JCheckBox("Player Trail");
		playerTrail.setFont(fontMedium);
		playerTrail.setPreferredSize(buttonD);
		playerTrail.setMinimumSize(buttonD);
		playerTrail.setMaximumSize(buttonD);		
		playerTrail.setSelected(Boolean.parseBoolean(settings.getProperty("playerTrail")));
		playerTrail.setAlignmentX(LEFT_ALIGNMENT);
		playerTrail.setToolTipText("Toggles rendering of trail behing player");
		playerTrail.setBackground(Main.lightBlue);
		playerTrail.addActionListener(this);
		
		//Checkbox to toggle rendering of player exhaust
		playerExhaust = new JCheckBox("Player Exhaust");
		playerExhaust.setFont(fontMedium);
		playerExhaust.setPreferredSize(buttonD);
		playerExhaust.setMinimumSize(buttonD);
		playerExhaust.setMaximumSize(buttonD);		
		playerExhaust.setSelected(Boolean.parseBoolean(settings.getProperty("playerExhaust")));
		playerExhaust.setAlignmentX(LEFT_ALIGNMENT);
		playerExhaust.setToolTipText("Toggles rendering of exhaust behing player");
		playerExhaust.setBackground(Main.lightBlue);
		playerExhaust.addActionListener(this);
		
		//Displays all of the different standard screen sizes to choose from
		screenSize = new JComboBox<>(screenSizesString);
		screenSize.setFont(fontMedium);
		screenSize.setPreferredSize(buttonD);
		screenSize.setMinimumSize(buttonD);
		screenSize.setMaximumSize(buttonD);
		screenSize.setAlignmentX(LEFT_ALIGNMENT);
		// Picks the entry equal to main's current size, or the first entry (640 x 480) when none
		// matches.
		screenSize.setSelectedIndex(getSelectedDimension());
		// A fixed size has no meaning while fullscreen, so the list is only editable when
		// fullscreen is off.
		screenSize.setEnabled(!fullscreen.isSelected());
		// The listener is added after the initial selection, so opening the window doesn't call
		// main.setScreenSize.
		screenSize.addActionListener(this);
		
		//Puts all of these components into the JFrame
		this.add(mainPanel);
		windowPanel.add(screenSize);
		windowPanel.add(fullscreen);
		gamePanel.add(playerTrail);
		gamePanel.add(playerExhaust);
		mainPanel.add(tabbedPane);
		mainPanel.add(buttonsPanel);
		buttonsPanel.add(saveButton);
		buttonsPanel.add(restoreDefaultButton);
		
		//Finally let's show ourselves to the world
		this.setVisible(true);
	}
	
	//Looks through all the dimensions of screenSizes[] and returns index of selected dimension
	private int getSelectedDimension() {
		Dimension current = main.getSize();
		for (int i = 0; i < screenSizes.length; i++)
			if (current.equals(screenSizes[i]))
				return i;
		// Default used when the window size isn't in the list.
		return 0;
	}

	// Method to link UI to actions
	@Override
	public void actionPerformed(ActionEvent e) {
		// Check which one is being clicked
		if (e.getSource() == saveButton)
			saveSettings();
		else if (e.getSource() == restoreDefaultButton)
			restoreDefaults();
		else if (e.getSource() == fullscreen) {
			main.setFullscreen(fullscreen.isSelected());
			// Keeps the size list's enabled state matching the checkbox whenever it is toggled.
			screenSize.setEnabled(!fullscreen.isSelected());
		}else if (e.getSource() == screenSize)
			main.setScreenSize(screenSizes[screenSize.getSelectedIndex()]);
		else if (e.getSource() == playerTrail)
			FileHandler.writeToFile("settings", "playerTrail", Boolean.toString(playerTrail.isSelected()));
		else if (e.getSource() == playerExhaust)
			FileHandler.writeToFile("settings", "playerExhaust", Boolean.toString(playerExhaust.isSelected()));
	}
	
	private void restoreDefaults() {
		// Ask user's permission
		String message = "Are you sure you want to restore all default settings? This cannot be undone.";
		// Answering No or closing the dialog leaves every setting unchanged.
		int response = JOptionPane.showConfirmDialog(this, message, "Restore Defaults?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		// Act depending on response
		switch (response) {
		// Defaults are written before the new window is built, because its constructor reads the
		// settings file to set the checkboxes.
		case JOptionPane.YES_OPTION:
			// Closes the JFrame
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
			
			// Restores default settings
			FileHandler.loadDefaultSettings();
						
			// Open a refreshed version of the settings
			new Settings(main);
			break;
		default:
		}
	}
	
	/**
	 * Save passes no values itself. Main reads whatever it needs through updateSettings.
	 */
	private void saveSettings() {
		main.updateSettings();
	}
	
	// Predefined screen sizes
	private void screenSizes() {
		// Order matters: the combo box index selects from this array, and matching in
		// getSelectedDimension needs exact width and height.
		screenSizes = new Dimension[]{
				new Dimension(640, 480),
				new Dimension(720, 480),
				new Dimension(720, 576),
				new Dimension(800, 600),
				new Dimension(1024, 768),
				new Dimension(1152, 864),
				new Dimension(1176, 664),
				new Dimension(1280, 720),
				new Dimension(1280, 768),
				new Dimension(1280, 800),
				new Dimension(1280, 960),
				new Dimension(1280, 1024),
				new Dimension(1360, 768),
				new Dimension(1366, 768),
				new Dimension(1600, 900),
				new Dimension(1600, 1024),
				new Dimension(1680, 1050),
				new Dimension(1768, 992),
				new Dimension(1920, 1080)
				};
		// Builds labels such as "1280 x 720" at the same index as their Dimension.
		screenSizesString = new String[screenSizes.length];
		for (int i = 0; i < screenSizes.length; i++)
			screenSizesString[i] = Integer.toString(screenSizes[i].width) + " x " + 
					Integer.toString(screenSizes[i].height);
	}
}
