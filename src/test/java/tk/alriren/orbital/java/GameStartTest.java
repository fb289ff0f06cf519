/*
 * Tests the game's first start, its menu and its exit by driving real Swing windows in this JVM,
 * and in a child JVM for the exit. Each test runs in a fresh temp folder set as user.home.
 * Main.main and the Version and Tutorial buttons block in modal dialogs, so Game answers those
 * dialogs from another thread or after a later click. The @After hook disposes every window, so
 * the next test's searches for showing frames and buttons find only its own game.
 */
package tk.alriren.orbital.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

/** Jobs 1 to 4 and 13: install, start, version check, tutorial and exit. */
public class GameStartTest {

	/**
	 * Runs after each test, pass or fail, so frames and dialogs left open don't turn up in the
	 * next test's window and button lookups.
	 */
	@After
	public void close() throws Exception {
		Game.closeAll();
	}

	/**
	 * Frame.getFrames may still list frames disposed by earlier tests, so only frames that are
	 * showing are counted.
	 */
	private static List<Main> mainWindows() {
		List<Main> found = new ArrayList<>();
		for (Frame f : Frame.getFrames())
			if (f instanceof Main && f.isShowing())
				found.add((Main) f);
		return found;
	}

	@Test
	public void installerYesWritesDefaultsAndOpensGameWithTutorialOnce() throws Exception {
		Game.serve("v2.6");
		File home = Files.createTempDirectory("orbital").toFile();
		System.setProperty("user.home", home.getPath());

		// Main.main shows the install prompt and then the tutorial, so "Yes" and "OK" are answered
		// in that order from another thread; join waits until both have been pressed before the
		// files are checked.
		Thread answers = Game.answerLater("Yes", "OK");
		Main.main(null);
		answers.join();

		assertEquals("0", FileHandler.readFile("save", "level"));
		assertTrue(new File(home, ".orbital/levels").isDirectory());
		// Each default is written by its own writeToFile call, so all six keys show that
		// writeToFile keeps the keys already in the file.
		assertEquals(6, FileHandler.readFile("settings").size());
		// The tutorial flag reads false although the tutorial was just shown, so the tutorial is
		// not shown again on the next start.
		assertEquals("false", FileHandler.readFile("settings", "tutorial"));
		// Exactly one game window, so installing opened a single Main.
		assertEquals(1, mainWindows().size());
	}

	@Test
	public void installerNoWritesNothing() throws Exception {
		File home = Files.createTempDirectory("orbital").toFile();
		System.setProperty("user.home", home.getPath());

		// Answering "No" ends main without creating .orbital or opening any game window.
		Thread answers = Game.answerLater("No");
		Main.main(null);
		answers.join();

		assertFalse(new File(home, ".orbital").exists());
		assertTrue(mainWindows().isEmpty());
	}

	@Test
	public void installedStartShowsMenuAndTitleAnimationWithoutTutorial() throws Exception {
		// The tutorial was seen: a modal dialog here would keep start() from returning.
		Main main = Game.start();

		assertEquals("Orbital v2.6", main.getTitle());
		// Game.button throws an AssertionError when no showing button has the text, so this loop
		// checks that all six are there.
		for (String b : new String[] { "Level Select", "Level Creator", "Tutorial", "Settings", "Version",
				"Exit Game" })
			Game.button(main, b);
		TitleScreenPanel title = Game.find(main, TitleScreenPanel.class);
		// Kept in a local so the wait compares against the starting angle; it passes once the
		// animation changes the angle and fails after Game.waitFor's 20 second limit.
		double angle = Game.field(title, "angle");
		Game.waitFor(() -> (double) Game.field(title, "angle") != angle);
	}

	@Test
	public void versionButtonReportsEachOutcome() throws Exception {
		Main main = Game.start();

		// Each reply is a modal dialog, so the click is queued with clickLater and Game.answer
		// presses OK and returns the pane whose message is read.
		Game.clickLater(Game.button(main, "Version"));
		assertEquals("Orbital is up to date!\nVersion: v2.6", Game.answer("OK").getMessage());

		// Once the server is running, serve only rewrites the version file, so the next check sees
		// v2.7.
		Game.serve("v2.7");
		Game.clickLater(Game.button(main, "Version"));
		String update = (String) Game.answer("OK").getMessage();
		assertTrue(update, update.contains("Current Version: v2.6\nNewest Version: v2.7"));

		// The proxy properties still name the stopped server's port, so the version check cannot
		// connect.
		Game.stopServer();
		Game.clickLater(Game.button(main, "Version"));
		assertEquals("Couldn't connect to the Orbital server! Cannot check version.", Game.answer("OK").getMessage());
	}

	@Test
	public void tutorialButtonShowsTutorialImage() throws Exception {
		Main main = Game.start();

		Game.clickLater(Game.button(main, "Tutorial"));
		JOptionPane pane = Game.answer("OK");

		assertEquals(640, ((ImageIcon) pane.getIcon()).getIconWidth());
	}

	@Test
	public void exitButtonEndsTheProgram() throws Exception {
		Game.install();
		Game.serve("v2.6");
		// Ending the program would end the test run too, so the game runs in a child JVM that gets
		// this classpath, the temp home and the proxy port that install and serve set up here.
		Process game = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
				"-Duser.home=" + System.getProperty("user.home"),
				"-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + System.getProperty("http.proxyPort"),
				ExitGame.class.getName()).inheritIO().start();

		// 60 seconds leaves room for the child's 30 second sleep; false means the child is still
		// running.
		assertTrue(game.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
		assertEquals(0, game.exitValue());
	}

	/** Runs in the child JVM: starts the game and presses "Exit Game". */
	public static class ExitGame {
		/**
		 * If "Exit Game" ends the JVM, the sleep never finishes; otherwise the child exits with 3
		 * and the exit value check fails.
		 */
		public static void main(String[] args) throws Exception {
			Main main = new Main();
			Game.click(Game.button(main, "Exit Game"));
			Thread.sleep(30000);
			System.exit(3);
		}
	}
}
