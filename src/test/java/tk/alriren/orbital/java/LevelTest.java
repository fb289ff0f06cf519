/*
 * Tests level select, story and custom levels, and the rules of play, by clicking the real menus
 * and reading private state by reflection. Progress is the save file's level key, so tests write
 * it before opening level select. play builds a one-planet level as Properties in 1920x1080 units,
 * loads it through Main.loadLevel and returns the Player. The physics tests then poll and set that
 * Player's fields while the level runs.
 */
package tk.alriren.orbital.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Test;

/** Jobs 5 to 7: level select, story levels and custom levels, and the rules a level plays by. */
public class LevelTest {

	private Main main;

	@After
	public void close() throws Exception {
		Game.closeAll();
	}

	/**
	 * The level may appear after the click returns, and find fails at once, so the level is waited
	 * for first.
	 */
	private Level showingLevel() throws InterruptedException {
		Game.waitFor(() -> !Game.all(main, Level.class).isEmpty());
		return Game.find(main, Level.class);
	}

	private LevelSelectMenu openLevelSelect() throws Exception {
		Game.click(Game.button(main, "Level Select"));
		return Game.find(main, LevelSelectMenu.class);
	}

	@Test
	public void levelSelectColoursProgressAndIgnoresLockedLevels() throws Exception {
		main = Game.start();
		// Written before the menu opens, so level select treats the first level as done.
		FileHandler.writeToFile("save", "level", "1");

		LevelSelectMenu menu = openLevelSelect();
		JButton[] buttons = Game.field(menu, "buttons");
		assertEquals(3, buttons.length);
		assertEquals("Level Completed", buttons[0].getToolTipText());
		assertEquals("Level Available", buttons[1].getToolTipText());
		assertEquals("Level Locked", buttons[2].getToolTipText());

		// A locked level's button opens nothing.
		Game.click(buttons[2]);
		assertTrue(Game.all(main, Level.class).isEmpty());
		Game.click(buttons[1]);
		// The second button plays level number 2, so numbers start at 1.
		assertEquals(2, showingLevel().getLevelNum());

		// Backs out of the level and then the level menu to reach the main menu.
		Game.click(Game.button(main, "Return to level menu"));
		Game.click(Game.button(Game.find(main, LevelSelectMenu.class), "Return to Main Menu"));
		Game.button(main, "Level Creator");
	}

	@Test
	public void flyingThroughTheGoalCompletesLevelOneAndUnlocksLevelTwo() throws Exception {
		main = Game.start();
		JButton[] buttons = Game.field(openLevelSelect(), "buttons");
		Game.click(buttons[0]);
		showingLevel();

		// Up from level one's start flies the ship through the goal; the completion dialog is
		// answered while up is held, and only then released.
		Game.key(main, KeyEvent.KEY_PRESSED, KeyEvent.VK_UP);
		assertEquals("Level complete! Next level has been unlocked!", Game.answer("OK").getMessage());
		Game.key(main, KeyEvent.KEY_RELEASED, KeyEvent.VK_UP);

		// The save file's level key moves from 0 to 1.
		assertEquals("1", FileHandler.readFile("save", "level"));
		Game.click(Game.button(main, "Return to level menu"));
		buttons = Game.field(Game.find(main, LevelSelectMenu.class), "buttons");
		assertEquals("Level Available", buttons[1].getToolTipText());
	}

	@Test
	public void loadCustomLevelPlaysTheChosenSavedLevel() throws Exception {
		main = Game.start();
		// Story level 3, saved under a custom name, gives a custom level with two entities and two
		// goals.
		Properties p = FileHandler.readLevel(3);
		FileHandler.saveLevel(p, "mine");

		LevelSelectMenu menu = openLevelSelect();
		JComboBox<?> list = Game.find(menu, JComboBox.class);
		Game.onEdt(() -> list.setSelectedItem("mine"));
		Game.click(Game.button(menu, "Load Custom Level"));

		Level level = showingLevel();
		// A custom level has level number -1.
		assertEquals(-1, level.getLevelNum());
		assertEquals(2, ((Entity[]) Game.field(level, "entities")).length);
		assertEquals(2, ((Goal[]) Game.field(level, "goals")).length);
	}

	/** A level with one planet at the centre, played from a 1280x720 window as the creator's test does. */
	private Player play(int startX, int startY) throws Exception {
		Properties p = new Properties();
		p.setProperty("playerStartX", Integer.toString(startX));
		p.setProperty("playerStartY", Integer.toString(startY));
		p.setProperty("entityNumber", "1");
		p.setProperty("goalNumber", "1");
		// x1 equals x2 and y1 equals y2, so the planet's two points coincide at the centre, (960,
		// 540).
		for (String key : new String[] { "e0x1", "e0x2" })
			p.setProperty(key, "960");
		for (String key : new String[] { "e0y1", "e0y2" })
			p.setProperty(key, "540");
		p.setProperty("e0size", "60");
		p.setProperty("e0period", "0");
		p.setProperty("g0x", "200");
		p.setProperty("g0y", "200");
		p.setProperty("g0size", "30");
		main = Game.start();
		// loadLevel replaces the menu with the level, so it runs on the event thread.
		Game.onEdt(() -> main.loadLevel(p));
		Level level = showingLevel();
		// The panel is 1280 wide while the level's numbers are in 1920-wide units.
		assertEquals(1280, level.getWidth());
		return Game.field(level, "player");
	}

	@Test
	public void touchingAPlanetInAScaledPanelExplodesTheShip() throws Exception {
		// The start is 50 right of the planet's centre, inside its size of 60, so the ship
		// explodes without any key.
		Player player = play(1010, 540);

		Game.waitFor(() -> !player.alive);
	}

	@Test
	public void gravityExplosionRespawnAndEdges() throws Exception {
		// The ship starts 340 right of the planet, at the same height.
		Player player = play(1300, 540);

		// Any key releases the ship, and the planet to its left pulls it left only.
		Game.key(main, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN);
		Game.waitFor(() -> player.xPos < 1290);
		// The ship is level with the planet, so gravity leaves ySpeed at exactly 0.
		assertEquals(0, player.ySpeed, 0);

		// The debris fades out, then the level restarts by itself.
		Game.key(main, KeyEvent.KEY_PRESSED, KeyEvent.VK_K);
		// K destroys the ship at once.
		assertFalse(player.alive);
		Game.waitFor(() -> player.alive);
		// The restart puts the ship back at the level's start x.
		assertEquals(1300, player.xPos, 0);

		// Past the right edge and still moving out, the ship turns back at 0.9 of its speed.
		player.xPos = 1930;
		player.xSpeed = 2;
		Game.waitFor(() -> player.xSpeed < 0);
		assertEquals(-1.8, player.xSpeed, 1e-9);
	}
}
