/*
 * Builds the level-select screen and routes its clicks to Main. The constructor reads the level
 * count and custom level names through FileHandler, stacks the numbered-level grid, combo box,
 * load button and return button in one GridBag column, and colours each numbered button from the
 * saved progress value. actionPerformed returns to the main menu, loads the selected custom level
 * by name, or loads a numbered level only if it is completed or the next available one.
 */
package tk.alriren.orbital.java;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class LevelSelectMenu extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Number of level buttons; actionPerformed also uses it to cap which buttons may load.
	 */
	private int levelCount;

	private JPanel buttonsPanel;
	private JButton[] buttons;
	private JButton mainMenuButton, loadCustomButton;
	private JComboBox customLevels;
	private Main main;

	public LevelSelectMenu(Component parent, Color light, Color background, Font font, Font fontSmall, Main main) {
		final int borderSize = font.getSize();

		setSize(parent.getSize());
		setBackground(parent.getBackground());
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		GridBagConstraints gbc = new GridBagConstraints();

		buttonsPanel = new JPanel();
		buttonsPanel.setSize(parent.getSize());
		buttonsPanel.setBackground(parent.getBackground());
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(borderSize, borderSize, borderSize, borderSize));
		buttonsPanel.setOpaque(true);

		this.main = main;

		levelCount = FileHandler.countLevels();
		buttons = new JButton[levelCount];

		Dimension d = new Dimension(font.getSize() * 2, font.getSize() * 2);
		// Level buttons are squares of twice the font size, the other controls eight by one font
		// sizes, so a 36pt font gives 72x72 and 288x36.
		Dimension dButton = new Dimension(font.getSize() * 8, font.getSize() * 1);

		mainMenuButton = new JButton("Return to Main Menu");
		mainMenuButton.setFont(fontSmall);
		mainMenuButton.setMaximumSize(dButton);
		mainMenuButton.setMinimumSize(dButton);
		mainMenuButton.setPreferredSize(dButton);
		mainMenuButton.setBackground(light);
		mainMenuButton.addActionListener(this);

		loadCustomButton = new JButton("Load Custom Level");
		loadCustomButton.setFont(fontSmall);
		loadCustomButton.setMaximumSize(dButton);
		loadCustomButton.setMinimumSize(dButton);
		loadCustomButton.setPreferredSize(dButton);
		loadCustomButton.setBackground(light);
		loadCustomButton.addActionListener(this);

		String[] levelList = FileHandler.getCustomLevels();
		customLevels = new JComboBox<String>(levelList);
		customLevels.setFont(fontSmall);
		customLevels.setMaximumSize(dButton);
		customLevels.setMinimumSize(dButton);
		customLevels.setPreferredSize(dButton);
		customLevels.setBackground(light);
		customLevels.addActionListener(this);

		gbc.insets = new Insets(5, 5, 5, 5);

		// Each control gets its own row, so they stack top to bottom with 5-pixel gaps.
		gbc.gridy = 0;
		add(buttonsPanel, gbc);
		gbc.gridy = 1;
		add(customLevels, gbc);
		gbc.gridy = 2;
		add(loadCustomButton, gbc);
		gbc.gridy = 3;
		add(mainMenuButton, gbc);

		// The saved value counts completed levels, so it is also the zero-based index of the next
		// playable button.
		int level = Integer.parseInt(FileHandler.readFile("save", "level"));
		for (int i = 0; i < buttons.length; i++) {
			String s;
			Color c;
			// With a saved value of 2, buttons 1 and 2 are green, button 3 blue and the rest red.
			if (i < level) {
				s = "Level Completed";
				c = Main.paleGreen;
			} else if (i == level) {
				s = "Level Available";
				c = Main.lightBlue;
			} else {
				s = "Level Locked";
				c = Main.paleRed;
			}

			buttons[i] = new JButton();
			buttons[i].setText(Integer.toString(i + 1));
			buttons[i].setFont(font);
			buttons[i].setBackground(c);
			buttons[i].setPreferredSize(d);
			buttons[i].setMaximumSize(d);
			buttons[i].setMinimumSize(d);
			buttons[i].setOpaque(true);
			buttons[i].setToolTipText(s);
			buttons[i].setMargin(new Insets(0, 0, 0, 0));
			buttons[i].addActionListener(this);

			buttonsPanel.add(buttons[i]);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == mainMenuButton)
			main.updateCard("mainMenu");
		else if (e.getSource() == loadCustomButton && customLevels.getSelectedItem() != null)
			main.loadLevel(String.valueOf(customLevels.getSelectedItem()));
		else {
			// Only levels up to the next available one can start: a saved value of 3 with 10
			// levels lets buttons 1 to 4 load, and the cap keeps the loop inside the buttons array
			// once all are done.
			int levels = Integer.parseInt(FileHandler.readFile("save", "level")) + 1;
			if (levels > levelCount)
				levels = levelCount;

			// The combo box, and the load button while the list is empty, also report here. They
			// match no button, so they load nothing.
			for (int i = 0; i < levels; i++)
				if (e.getSource() == buttons[i])
					main.loadLevel(i + 1);
		}
	}
}
