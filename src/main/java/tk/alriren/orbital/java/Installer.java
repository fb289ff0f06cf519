/*
 * Asks the user to confirm installation. On yes, it creates the data folders, writes default
 * settings and a save file starting at level 0, and then launches the game through Main.main.
 */
package tk.alriren.orbital.java;

import java.io.File;

import javax.swing.JOptionPane;

public class Installer {

	public Installer() {

		int response = JOptionPane.showConfirmDialog(null,
				"Data will be saved to " + System.getProperty("user.home")
						+ "\\.orbital\n\n"
						+ "Continue with installation?", "Orbital v2.6 installer",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

		if (response == JOptionPane.YES_OPTION) {

			// Create program data folders & default files
			new File(System.getProperty("user.home") + "/.orbital").mkdir();
			// The parent folder is made first because mkdir does not create missing parents.
			new File(System.getProperty("user.home") + "/.orbital/levels").mkdir();

			FileHandler.loadDefaultSettings();
			FileHandler.writeToFile("save", "level", "0");

			Main.main(null);

		}
	}

}
