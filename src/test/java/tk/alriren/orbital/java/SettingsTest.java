/*
 * Tests the settings window against both the open game and the settings file, which FileHandler
 * reads from the temp home that Game.start creates. The size list and the Fullscreen button take
 * effect and are written as soon as they change. The trail and exhaust toggles on the second tab
 * reach main.settings only when Save is pressed. Restore Defaults asks first, then writes the
 * defaults and replaces the window.
 */
package tk.alriren.orbital.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

/** Job 12: the settings window. */
public class SettingsTest {

	/**
	 * Also disposes the Settings window, which is a window of its own.
	 */
	@After
	public void close() throws Exception {
		Game.closeAll();
	}

	/**
	 * Settings opens its own window, so it is waited for among all windows, not looked for inside
	 * main.
	 */
	private static Settings open(Main main) throws Exception {
		Game.click(Game.button(main, "Settings"));
		return Game.window(Settings.class);
	}

	/**
	 * Game.button finds only showing components, so a tab must be selected before its buttons are
	 * clicked.
	 */
	private static void tab(Settings settings, int index) throws Exception {
		Game.onEdt(() -> Game.find(settings, JTabbedPane.class).setSelectedIndex(index));
	}

	@Test
	public void settingsApplyToWindowAndNextLevel() throws Exception {
		Main main = Game.start();
		Settings settings = open(main);

		JComboBox<?> size = Game.find(settings, JComboBox.class);
		// Selecting an item resizes main and writes both keys; nothing else has to be pressed.
		Game.onEdt(() -> size.setSelectedItem("800 x 600"));
		assertEquals(new Dimension(800, 600), main.getSize());
		assertEquals("800", FileHandler.readFile("settings", "screenWidth"));
		assertEquals("600", FileHandler.readFile("settings", "screenHeight"));

		tab(settings, 1);
		// Both switch from their default true to false, and Save applies them to main.settings.
		Game.click(Game.button(settings, "Player Trail"));
		Game.click(Game.button(settings, "Player Exhaust"));
		Game.click(Game.button(settings, "Save"));
		assertEquals("false", main.settings.getProperty("playerTrail"));
		assertEquals("false", main.settings.getProperty("playerExhaust"));

		// Leaving fullscreen goes back to the size that Save reloaded.
		tab(settings, 0);
		Game.click(Game.button(settings, "Fullscreen"));
		// Fullscreen takes the screen's size and disables the size list.
		assertEquals(Toolkit.getDefaultToolkit().getScreenSize(), main.getSize());
		assertEquals("true", FileHandler.readFile("settings", "fullscreen"));
		assertFalse(size.isEnabled());
		Game.click(Game.button(settings, "Fullscreen"));
		assertEquals(new Dimension(800, 600), main.getSize());
		assertEquals("false", FileHandler.readFile("settings", "fullscreen"));

		Game.click(Game.button(main, "Level Select"));
		JButton[] levels = Game.field(Game.find(main, LevelSelectMenu.class), "buttons");
		// A level started after these changes turns off both the trail and the exhaust.
		Game.click(levels[0]);
		Level level = Game.find(main, Level.class);
		assertFalse(Game.<Boolean>field(level, "playerTrail"));
		assertFalse(Game.<Boolean>field(level, "playerExhaust"));
	}

	@Test
	public void restoreDefaultsAsksThenWritesDefaultsAndReopens() throws Exception {
		Main main = Game.start();
		// Written after start, so the reset has a non-default value to undo.
		FileHandler.writeToFile("settings", "playerTrail", "false");
		Settings settings = open(main);

		// Restore Defaults asks in a modal Yes/No dialog, so it is clicked with clickLater and
		// answered.
		Game.clickLater(Game.button(settings, "Restore Defaults"));
		Game.answer("Yes");

		Game.waitFor(() -> !settings.isShowing());
		// The old window closes and a new Settings window opens in its place.
		assertNotSame(settings, Game.window(Settings.class));
		assertEquals("true", FileHandler.readFile("settings", "playerTrail"));
		// 1920 is the default width, replacing the 1280 that install wrote.
		assertEquals("1920", FileHandler.readFile("settings", "screenWidth"));
	}
}
