/*
 * Reads and writes the game's data as property files under the user's home folder (.orbital for
 * settings and save, .orbital/levels for custom levels) and loads built-in levels and images from
 * resources under resPath. Failures show an error dialog and print a stack trace instead of
 * throwing, and each method returns null, an empty result or a placeholder. loadDefaultSettings
 * builds on writeToFile, and countLevels repeatedly probes resources through getLevelExist.
 */
package tk.alriren.orbital.java;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public abstract class FileHandler {

	private static final String resPath = "/tk/alriren/orbital/res/";

	// READ & WRITE FILE ACTIONS

	// WRITE to specified file
	public static void writeToFile(String path, String prop, String value) {

		Properties p = new Properties();

		try {

			// Builds a name such as "settings" into ~/.orbital/settings.properties.
			File file = new File(System.getProperty("user.home")
					+ "/.orbital/" + path + ".properties");
			// The file is created first so that loading it on the first write does not fail.
			file.createNewFile();

			// The existing entries are loaded before the output stream is opened, because opening
			// a FileOutputStream truncates the file. In the other order, every key except the new
			// one would be lost.
			FileInputStream in = new FileInputStream(file);
			p.load(in);
			in.close();

			FileOutputStream out = new FileOutputStream(file);
			p.setProperty(prop, value);
			p.store(out, null);
			out.close();

		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Error: Could not find " + path
					+ ".properties", "Error!", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	// READ from specified file
	public static Properties readFile(String path) {

		Properties p = new Properties();

		try {

			FileInputStream in = new FileInputStream(System
					.getProperty("user.home")
					+ "/.orbital/"
					+ path
					+ ".properties");
			p.load(in);
			in.close();

			// On failure the caller gets null, so callers must be able to handle a missing file.
			return p;

		} catch (IOException e) {

			JOptionPane.showMessageDialog(null, "Error: Could not find " + path
					+ ".properties", "Error!", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();

		}

		return null;
	}

	// FILE READ & WRITE ACTIONS EXTENDED
	// READ specified value from file
	public static String readFile(String path, String prop) {

		Properties p = new Properties();

		try {

			FileInputStream in = new FileInputStream(System
					.getProperty("user.home")
					+ "/.orbital/"
					+ path
					+ ".properties");
			p.load(in);
			in.close();

			// Also returns null when the file loads but has no such key.
			return p.getProperty(prop);

		} catch (IOException e) {

			JOptionPane.showMessageDialog(null, "Error: Could not find " + path
					+ ".properties", "Error!", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}

		return null;
	}

	// Save level Properties object to file
	public static void saveLevel(Properties p, String levelName) {

		try {

			File file = new File(System.getProperty("user.home")
					+ "/.orbital/levels/" + levelName + ".properties");
			// The whole Properties object replaces any existing level file with the same name.
			file.createNewFile();

			FileOutputStream out = new FileOutputStream(file);
			p.store(out, null);
			out.close();

		} catch (IOException e) {
			JOptionPane.showMessageDialog(null,
					"Error: Could not find save file", "Error!",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}

	}

	// Returns a list of all custom levels
	public static String[] getCustomLevels() {

		String[] levelList = { "No Levels Found" };

		try {

			File levelFolder = new File(System.getProperty("user.home")
					+ "/.orbital/levels/");
			File[] levels = levelFolder.listFiles();

			// If the folder is missing, listFiles gives null and reading its length throws before
			// this assignment. The catch then returns the "No Levels Found" placeholder.
			levelList = new String[levels.length];

			for (int i = 0; i < levelList.length; i++) {
				// Order follows listFiles, which the platform does not sort, and every file in the
				// folder is listed.
				levelList[i] = levels[i].getName().replace(".properties", "");
			}

		} catch (Exception e) {

			JOptionPane.showMessageDialog(null,
					"Error: Could not find custom levels", "Error!",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();

		}

		return levelList;
	}

	// Read level from jar file into Properties object
	public static Properties readLevel(int level) {

		Properties p = new Properties();

		// For example, level 3 gives /tk/alriren/orbital/res/level/level3.properties.
		String path = resPath + "level" + "/level" + level + ".properties";

		@SuppressWarnings("resource")
		InputStream in = FileHandler.class.getResourceAsStream(path);

		try {

			// On an IOException the returned Properties stays empty.
			p.load(in);

			in.close();

		} catch (IOException e) {

			JOptionPane.showMessageDialog(null, "Error: Could not find " + path,
					"Error!", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}

		return p;
	}

	// Read level from file into Properties object
	public static Properties readLevel(String name) {

		Properties p = new Properties();

		String path = System.getProperty("user.home") + "/.orbital/levels/"
				+ name + ".properties";

		try {

			FileInputStream in = new FileInputStream(path);

			p.load(in);
			in.close();

		} catch (IOException e) {

			JOptionPane.showMessageDialog(null, "Error: Could not find " + path,
					"Error!", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();

		}

		return p;
	}

	// LOAD RESOURCE ACTIONS
	// Loads default settings
	public static void loadDefaultSettings() {

		// Each call reloads and rewrites settings.properties, so the file ends up holding all six
		// keys.
		writeToFile("settings", "screenWidth",
				Integer.toString(Toolkit.getDefaultToolkit().getScreenSize().width));
		writeToFile("settings", "screenHeight",
				Integer.toString(Toolkit.getDefaultToolkit().getScreenSize().height));
		writeToFile("settings", "fullscreen", "false");
		writeToFile("settings", "playerTrail", "true");
		writeToFile("settings", "playerExhaust", "true");
		writeToFile("settings", "tutorial", "true");
	}

	// LOAD RESOURCE ACTIONS EXTENDED
	// Determine number of game levels
	public static int countLevels() {
		// Counts built-in levels numbered consecutively from 1 and stops at the first gap. For
		// example, with level1 to level3 present, the probe of level4 fails and 3 is returned.
		int i = getLevelExist(1);
		System.out.println("(" + i + ") levels were detected");

		return i;
	}

	// Determines if files exist in .jar
	private static int getLevelExist(int i) {
		try {
			// A missing resource gives a null stream, so close throws here; that exception is the
			// signal that level i does not exist.
			InputStream in = FileHandler.class
					.getResourceAsStream(resPath + "level/level"
							+ Integer.toString(i) + ".properties");
			in.close();
		} catch (Exception e) {
			System.out.println("Level " + i + " did not exist;");
			return i - 1;
		}
		System.out.println("Level " + i + " existed;");
		// Recursion depth grows with the number of levels.
		return getLevelExist(i + 1);
	}

	// Loads images from .png files in res/image folder
	public static BufferedImage loadImage(String file) {

		BufferedImage image = null;

		try {

			InputStream in = FileHandler.class
					.getResourceAsStream(resPath + "image/" + file + ".png");
			image = ImageIO.read(in);
			in.close();

		} catch (Exception e) {

			JOptionPane.showMessageDialog(null, "Error: Could not find " + file
					+ ".png", "Error!", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();

		}

		// Returns null if the image could not be loaded.
		return image;
	}
}
