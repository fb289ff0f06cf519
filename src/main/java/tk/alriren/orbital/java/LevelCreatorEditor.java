package tk.alriren.orbital.java;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
 * This window allows the editing of various objects in the level creator
 */


public class LevelCreatorEditor extends JFrame implements ActionListener {
	
	private static final long serialVersionUID = 1L;
	
	private LevelCreator levelCreator;		// Used to access level once all data has been entered into the text field
	private Dimension levelSize;
	
	// These are the ways to identify the object that is being currently used
	private Object object;
	private int objectNumber;
	private int objectType;
	
	/**
	 * Indices match the objectType codes passed by LevelCreator: 0 player, 1 goal, 2 entity.
	 */
	String[] objectTypeNames = {"Player","Goal", "Gravity Entity"};		// Used to display what object is being edited
	
	private JPanel panel;
	
	private JTextField xCoord1Text;
	private JTextField yCoord1Text;
	private JTextField xCoord2Text;
	private JTextField yCoord2Text;
	private JTextField sizeText;
	private JTextField periodText;
	
	private JTextField[] textFields;
	
	private JLabel xCoord1Label;
	private JLabel yCoord1Label;
	private JLabel xCoord2Label;
	private JLabel yCoord2Label;
	private JLabel sizeLabel;
	private JLabel periodLabel;
	
	private JButton cancel;
	private JButton confirm;
	
	
	public LevelCreatorEditor(LevelCreator levelCreator) {
		
		this.levelCreator = levelCreator;
		
		// The size is read once here; the coordinate limits in exportData use it for this window's
		// life.
		levelSize = levelCreator.getSize();
		
		// Make some dimensions
		Dimension d = new Dimension(400,240);
		Dimension textDim = new Dimension(300,20);
		Dimension buttonDim = new Dimension(120,25);
		
		// Some graphics utilities
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2,2,2,2);
		
		panel = new JPanel();
		panel.setLayout(gbl);
		panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		// Make the 6 text fields for the editable values
		
		xCoord1Text = new JTextField();
		xCoord1Text.setPreferredSize(textDim);
		xCoord1Text.setMaximumSize(xCoord1Text.getPreferredSize());
		xCoord1Text.setMinimumSize(textDim);
		xCoord1Text.setFont(Main.fontPlainSmall);
		
		yCoord1Text = new JTextField();
		yCoord1Text.setPreferredSize(textDim);
		yCoord1Text.setMaximumSize(yCoord1Text.getPreferredSize());
		yCoord1Text.setMinimumSize(textDim);
		yCoord1Text.setFont(Main.fontPlainSmall);
		
		xCoord2Text = new JTextField();
		xCoord2Text.setPreferredSize(textDim);
		xCoord2Text.setMaximumSize(xCoord2Text.getPreferredSize());
		xCoord2Text.setMinimumSize(textDim);
		xCoord2Text.setFont(Main.fontPlainSmall);
		
		yCoord2Text = new JTextField();
		yCoord2Text.setPreferredSize(textDim);
		yCoord2Text.setMaximumSize(xCoord2Text.getPreferredSize());
		yCoord2Text.setMinimumSize(textDim);
		yCoord2Text.setFont(Main.fontPlainSmall);
		
		sizeText = new JTextField();
		sizeText.setPreferredSize(textDim);
		sizeText.setMaximumSize(xCoord1Text.getPreferredSize());
		sizeText.setMinimumSize(textDim);
		sizeText.setFont(Main.fontPlainSmall);
		
		periodText = new JTextField();
		periodText.setPreferredSize(textDim);
		periodText.setMaximumSize(periodText.getPreferredSize());
		periodText.setMinimumSize(textDim);
		periodText.setFont(Main.fontPlainSmall);
		
		// Put these into a list to make performing methods on them easier
		textFields = new JTextField[6];
		// This order must match the rows of objectLimits in exportData, which uses the same index
		// i.
		textFields[0] = xCoord1Text;
		textFields[1] = yCoord1Text;
		textFields[2] = xCoord2Text;
		textFields[3] = yCoord2Text;
		textFields[4] = sizeText;
		textFields[5] = periodText;
		
		
		xCoord1Label = new JLabel("X Coord (1)");
		xCoord1Label.setFont(Main.fontPlainSmall);
		
		yCoord1Label = new JLabel("Y Coord (1)");
		yCoord1Label.setFont(Main.fontPlainSmall);
		
		xCoord2Label = new JLabel("X Coord (2)");
		xCoord2Label.setFont(Main.fontPlainSmall);
		
		yCoord2Label = new JLabel("Y Coord (2)");
		yCoord2Label.setFont(Main.fontPlainSmall);
		
		sizeLabel = new JLabel("Object Size");
		sizeLabel.setFont(Main.fontPlainSmall);
		
		periodLabel = new JLabel("Entity Period (s)");
		periodLabel.setFont(Main.fontPlainSmall);
		
		cancel = new JButton("Close");
		cancel.setFont(Main.fontSmall);
		cancel.setPreferredSize(buttonDim);
		cancel.setMaximumSize(buttonDim);
		cancel.setMinimumSize(buttonDim);
		cancel.addActionListener(this);
		
		confirm = new JButton("Confirm");
		confirm.setFont(Main.fontSmall);
		confirm.setPreferredSize(buttonDim);
		confirm.setMaximumSize(buttonDim);
		confirm.setMinimumSize(buttonDim);
		confirm.addActionListener(this);
		
		
		// Add labels to the left side
		gbc.gridx = 0;
		gbc.gridy = 0;
		panel.add(xCoord1Label, gbc);
		
		gbc.gridy = 1;	
		panel.add(yCoord1Label, gbc);
		
		gbc.gridy = 2;	
		panel.add(xCoord2Label, gbc);
		
		gbc.gridy = 3;	
		panel.add(yCoord2Label, gbc);
		
		gbc.gridy = 4;
		panel.add(sizeLabel, gbc);
		
		gbc.gridy = 5;
		panel.add(periodLabel, gbc);
		
		// Add text fields to the right side
		gbc.gridx = 1;
		
		gbc.gridy = 0;	
		panel.add(xCoord1Text, gbc);
		
		gbc.gridy = 1;	
		panel.add(yCoord1Text, gbc);
		
		gbc.gridy = 2;
		panel.add(xCoord2Text, gbc);
		
		gbc.gridy = 3;
		panel.add(yCoord2Text, gbc);
		
		gbc.gridy = 4;
		panel.add(sizeText, gbc);
		
		gbc.gridy = 5;
		panel.add(periodText, gbc);
		
		gbc.gridy = 6;
		panel.add(confirm, gbc);
		gbc.gridy = 7;
		panel.add(cancel, gbc);
		
		// Make the frame visibile
		add(panel);
		setSize(d);
		setVisible(true);
		// Centred after setSize so getWidth is 400; on a 1920-wide screen x = (1920-400)/2 = 760.
		setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - this.getWidth()) / 2,
				(Toolkit.getDefaultToolkit().getScreenSize().height - this.getHeight()) / 2);
		setTitle("Object Editor");
		setResizable(false);
	}
	
	// Accepts data about the object that the user has clicked on
	public void editObject(Object o, int type, int number) {
			
		// type picks the case below and must be 0, 1 or 2; number is the array index written back
		// on Confirm. The fields enabled here are the only ones exportData reads.
		object = o;
		objectType = type;
		objectNumber = number;
			
		// Enable these to guarentee all objects can be edited
		xCoord1Text.setEnabled(true);
		yCoord1Text.setEnabled(true);
		// Be sure that all other text fields are turned off, must be copy & pasted to each type of object
		
		setTitle("Object Editor (" + objectTypeNames[objectType] + ")");
		
		switch (objectType) {
			
		case 0:									// Player
				
			// The player is just a point, so x and y coordinates (1) are all that needed
			// The rest of these text fields can be disabled
			Point p = (Point) object;
			// Point.getX gives a double, so the field shows text like "960.0"; exportData parses
			// it back as a double.
			xCoord1Text.setText(Double.toString(p.getX()));
			yCoord1Text.setText(Double.toString(p.getY()));
		
			xCoord2Text.setEnabled(false);
			yCoord2Text.setEnabled(false);
			sizeText.setEnabled(false);
			periodText.setEnabled(false);
			break;
			
		case 1:									// Goal
	
			// Text fields are loaded with x and y coordinates (1) & radius
			// X and y coordinates (2) + entity period needed to be disabled
			Goal g = (Goal) object;
			xCoord1Text.setText(Integer.toString(g.x));
			yCoord1Text.setText(Integer.toString(g.y));
			sizeText.setText(Integer.toString(g.rad));
			
			xCoord2Text.setEnabled(false);
			yCoord2Text.setEnabled(false);
			sizeText.setEnabled(true);			// Ensure this is enabled for goals, may have not been enabled from player
			periodText.setEnabled(false);
			break;
			
		case 2:									// Entity
	
			// X and y coordinates (1) are current entity coordinates
			// X and y coordinates (2) is minimum coordinates of the entity (to be displayed on the text fields)
			// All text fields need to be enabled on this object
			Entity e = (Entity) object;
			xCoord1Text.setText(Integer.toString(e.posCurrent.x));
			yCoord1Text.setText(Integer.toString(e.posCurrent.y));
			xCoord2Text.setText(Integer.toString(e.posMin.x));
			yCoord2Text.setText(Integer.toString(e.posMin.y));
			sizeText.setText(Integer.toString(e.radius));
			// Period is shown in seconds; exportData turns it into milliseconds for the range
			// check and back into seconds for the new Entity.
			periodText.setText(Double.toString(e.period));
			
			xCoord2Text.setEnabled(true);
			yCoord2Text.setEnabled(true);
			sizeText.setEnabled(true);
			periodText.setEnabled(true);
			
			break;
		}
	}
	
	
	// Routine to rip data off the user, check it is acceptable and enter it into the respective object
	private void exportData() {
		
		// Disabled fields stay 0 and are not read by the case that handles their object type.
		int[] data = new int[textFields.length];
		
		boolean error = false;
		
		// This list contains sub lists which contain an object to be edited's max & min scalar allowed value
		// Note that I've had to typecast the dimensions due to how they are entered, or I would if statement etc
		int[][] objectLimits = {
				{0, (int) levelSize.getWidth()},
				{0, (int) levelSize.getHeight()},
				{0, (int) levelSize.getWidth()},
				{0, (int) levelSize.getHeight()},
				{10, 90},
				{0, 20000}
		};
		
		// Check each field
		for (int i=0;i<textFields.length;i++) {
			
			// Each field is checked in its own try, so every bad field turns red in one pass.
			// Limits are inclusive: coordinates 0 to panel size, size 10 to 90, period 0 to 20000
			// ms, which is 20 s.
			try {
				
				// Only do all these checks if the text field is enabled
				if (textFields[i].isEnabled()) {
					
					// The int cast truncates toward zero, so 12.9 gives 12 and -0.7 gives 0, which
					// passes the lower limit of 0. A value beyond int range becomes
					// Integer.MAX_VALUE and fails the upper limit.
					if (textFields[i] != periodText) {
					
						// First try and parse the coordinates
						data[i] = (int) Double.parseDouble(textFields[i].getText());				
												// This allows doubles to be put in, aka it will drop anything over the decimal
					} else {
						
						// The entity period is entered in seconds, so change it to whole milliseconds
						data[i] = (int) (Double.parseDouble(textFields[i].getText()) * 1000);
					}
											
					// Check if the coordinates/period satisfy the requirements
					if (data[i] < objectLimits[i][0] || data[i] > objectLimits[i][1]) { throw new Exception(); }
					
					// If all clear, then display this field as acceptable
					textFields[i].setBackground(Main.paleGreen);
				} else {
					// Display mention of 0 as the result here if this text field is disabled, the back end will use this later!
					data[i] = 0;
				}
				
			} catch (Exception e) {
				
				// Display red as problematic, and note error tracker
				textFields[i].setBackground(Main.paleRed);
				// One bad field blocks the whole export; the window stays open with the red marks
				// so input can be corrected.
				error = true;
				
			}
		}
		
		// If all fields are acceptable, export this object
		if (error) {
			
			JOptionPane.showMessageDialog(this, "Inavlid input detected!", "Error!", JOptionPane.ERROR_MESSAGE);
			
		} else {
			
			// Now depending on each object, update the data
			switch (objectType) {
			
			case 0:								// Player
				
				// Make new coordinates point & update it the level creator (this type has x and y coordinates (1) only)
				Point p = new Point(data[0],data[1]);
				levelCreator.updatePlayer(p);
				break;
				
			case 1:								// Goal

				// Update the goal in the level creator (this type has x and y coordinates (1) & size only)
				Goal g = new Goal(data[0],data[1],data[4]);
				// A new Goal replaces the edited one at objectNumber, so its held flag starts
				// fresh.
				levelCreator.updateGoal(g, objectNumber);
				break;
				
			// Period is divided back into seconds, so 2.5 s becomes 2500 ms and then 2.5 again.
			case 2:								// Entity
				
				// Update the entity in the level creator (this type has all), period back in seconds
				Entity e = new Entity(data[0],data[1],data[2],data[3],data[4],data[5]/1000.0);
				levelCreator.updateEntity(e, objectNumber);
				break;
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Close only disposes the window and applies nothing. Confirm leaves the window open, so
		// further edits can be applied.
		if (e.getSource() == cancel) {
			
			// Close window
			dispose();
			
		} else if (e.getSource() == confirm) {
			
			// Update these values back to the level creator
			exportData();
			
		}
	}

}
