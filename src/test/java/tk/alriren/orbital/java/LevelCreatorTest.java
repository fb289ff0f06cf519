/*
 * Tests the level creator through its real panel in a 1280x720 window. Mouse presses, drags and
 * clicks are dispatched on the event thread, and the creator's private arrays and points are read
 * by reflection. open places one entity and one goal together in the middle, so each drag starts
 * at a point chosen to grab one of them, or the ship, and not the others. Editor, save and error
 * dialogs are modal, so their buttons are clicked with clickLater and pressed with Game.answer.
 * The expected numbers compare creator pixels with the 1920x1080 units that Test Level and Save
 * Level produce.
 */
package tk.alriren.orbital.java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/** Jobs 8 to 11: build, edit, test and save a level in a 1280x720 creator. */
public class LevelCreatorTest {

	/**
	 * Set by open or openCreator; every helper below reads these, so one of those must run first.
	 */
	private Main main;
	private LevelCreator creator;

	@After
	public void close() throws Exception {
		Game.closeAll();
	}

	/** Opens the creator and adds an entity and a goal, both in the middle at (640, 360). */
	private void open() throws Exception {
		main = Game.start();
		openCreator();
		// The hard-coded coordinates in these tests assume the creator is the full 1280 wide.
		assertEquals(1280, creator.getWidth());
	}

	/** Opens the creator from main's menu and adds an entity and a goal, both in its middle. */
	private void openCreator() throws Exception {
		Game.click(Game.button(main, "Level Creator"));
		creator = Game.find(main, LevelCreator.class);
		// The button texts are HTML, and Game.button matches the whole string exactly.
		Game.click(Game.button(creator, "<html>New<br>Entity</html>"));
		Game.click(Game.button(creator, "<html>New<br>Goal</html>"));
	}

	/**
	 * Press, one drag step and release, each finished on the event thread before the next is sent.
	 */
	private void drag(int fromX, int fromY, int toX, int toY) throws Exception {
		Game.mouse(creator, MouseEvent.MOUSE_PRESSED, fromX, fromY, 0);
		Game.mouse(creator, MouseEvent.MOUSE_DRAGGED, toX, toY, 0);
		Game.mouse(creator, MouseEvent.MOUSE_RELEASED, toX, toY, 0);
	}

	/**
	 * A confirmed edit puts a new object in this slot, so identity shows whether the entity was
	 * replaced.
	 */
	private Entity entity() {
		return ((Entity[]) Game.field(creator, "entities"))[0];
	}

	/** Moves the entity off the goal, where a shift-click would pick the goal, and shift-clicks it. */
	private List<JTextField> editEntity() throws Exception {
		// Grabbed at (640, 368), just below the ship, so the entity moves and not the ship; it
		// ends at (300, 592).
		drag(640, 368, 300, 600);
		Game.mouse(creator, MouseEvent.MOUSE_CLICKED, 300, 592, InputEvent.SHIFT_DOWN_MASK);
		// The editor is a separate window, and its text fields come back in layout order.
		return Game.all(Game.window(LevelCreatorEditor.class), JTextField.class);
	}

	private void type(List<JTextField> fields, String... values) throws Exception {
		// The i-th value goes into the i-th field in one event-thread task.
		Game.onEdt(() -> {
			for (int i = 0; i < values.length; i++)
				fields.get(i).setText(values[i]);
		});
	}

	@Test
	public void creatorAddsDragsKeepsShipInsideAndTogglesToolbar() throws Exception {
		open();
		// One goal after a single "New Goal" click.
		assertEquals(1, ((Goal[]) Game.field(creator, "goals")).length);

		// Below the ship's tail but inside the entity, then inside the goal beside the ship.
		drag(640, 368, 300, 600);
		// The entity keeps the 8 pixel gap between its centre and the grab point: 600 - 8 = 592.
		assertEquals(new Point(300, 592), entity().posCurrent);
		// Grabbed 20 pixels right of the goal's centre, the goal ends 20 left of the release
		// point: 900 - 20 = 880.
		drag(660, 360, 900, 200);
		Goal goal = ((Goal[]) Game.field(creator, "goals"))[0];
		assertEquals(880, goal.x);
		assertEquals(200, goal.y);
		// Released far outside the panel, the ship is held 5 pixels inside each edge: 1280 - 5 =
		// 1275 and 5 at the top.
		drag(640, 360, 1400, -50);
		assertEquals(new Point(1275, 5), Game.field(creator, "playerPoint"));

		JPanel toolbar = Game.field(creator, "toolbar");
		// keyTyped is called directly, not dispatched; each 't' flips the toolbar's visibility.
		main.keyTyped(new KeyEvent(main, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 't'));
		assertFalse(toolbar.isVisible());
		main.keyTyped(new KeyEvent(main, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 't'));
		assertTrue(toolbar.isVisible());

		Game.click(Game.button(creator, "Return to main menu"));
		Game.button(main, "Level Select");
	}

	@Test
	public void editorConfirmReplacesTheEntity() throws Exception {
		open();
		List<JTextField> fields = editEntity();
		// The fields hold current x and y, minimum x and y, radius and period; the drag moved only
		// the current point.
		assertEquals("[300, 592, 640, 360, 16, 0.0]", fields.stream().map(JTextField::getText).toList().toString());

		// 1280 on the right edge and a radius of 90 are both accepted.
		type(fields, "1280", "100", "500", "100", "90", "2.5");
		Game.click(Game.button(Game.window(LevelCreatorEditor.class), "Confirm"));

		Entity e = entity();
		assertEquals(new Point(1280, 100), e.posCurrent);
		assertEquals(new Point(500, 100), e.posMin);
		assertEquals(90, e.radius);
		assertEquals(2.5, e.period, 0);
	}

	@Test
	public void editorMarksBadAndEmptyFieldsRedAndChangesNothing() throws Exception {
		open();
		// Kept to prove that a rejected edit leaves the same object in place.
		Entity before = entity();
		List<JTextField> fields = editEntity();

		// 1281 is one past the creator's width and 9 is a radius the editor rejects; the empty
		// period is rejected too.
		type(fields, "1281", "100", "500", "100", "9", "");
		Game.clickLater(Game.button(Game.window(LevelCreatorEditor.class), "Confirm"));

		assertEquals("Inavlid input detected!", Game.answer("OK").getMessage());
		assertSame(before, entity());
		// Only the three rejected fields turn red; the rest turn green.
		assertArrayEquals(new Object[] { Main.paleRed, Main.paleGreen, Main.paleGreen, Main.paleGreen, Main.paleRed,
				Main.paleRed }, fields.stream().map(JTextField::getBackground).toArray());
	}

	@Test
	public void testLevelPlaysWhatIsOnScreenAndReturnsToCreator() throws Exception {
		open();
		drag(640, 368, 300, 600);

		// Test Level converts the creator's (300, 592) to 300 * 1920 / 1280 = 450 and 592 * 1080 /
		// 720 = 888.
		Game.click(Game.button(creator, "<html>Test<br>Level</html>"));
		Level level = Game.find(main, Level.class);
		assertEquals(new Point(450, 888), ((Entity[]) Game.field(level, "entities"))[0].posCurrent);

		// The creator that comes back is the same object, with its edits still in it.
		Game.click(Game.button(level, "Return to creator"));
		assertSame(creator, Game.find(main, LevelCreator.class));
	}

	@Test
	public void exportScalesHeightsByTheHeightInA1176x661Creator() throws Exception {
		Game.install();
		// A 664 high window gives a 661 high creator, where the width and height factors differ,
		// as worked below.
		FileHandler.writeToFile("settings", "screenWidth", "1176");
		FileHandler.writeToFile("settings", "screenHeight", "664");
		Game.serve("v2.6");
		main = new Main();
		openCreator();
		assertEquals(661, creator.getHeight());

		// 330 / 661 * 1080 = 539.2, where the width factor gives 330 / 1176 * 1920 = 538.8.
		Game.click(Game.button(creator, "<html>Test<br>Level</html>"));
		Level level = Game.find(main, Level.class);
		Game.click(Game.button(level, "Return to creator"));
		// The ship, the entity and the goal all start at the creator's vertical middle, 330, so
		// all four heights must agree.
		Entity entity = ((Entity[]) Game.field(level, "entities"))[0];
		assertEquals(539, ((Point) Game.field(level, "startPos")).y);
		assertEquals(539, entity.posCurrent.y);
		assertEquals(539, entity.posMin.y);
		assertEquals(539, ((Goal[]) Game.field(level, "goals"))[0].y);
	}

	@Test
	public void saveLevelWritesReferenceUnitsAndListsTheLevel() throws Exception {
		open();
		drag(640, 368, 300, 600);
		// With the entity moved off the middle, this drag grabs the ship and moves it to (800,
		// 400).
		drag(640, 360, 800, 400);

		// Save asks for a name and then shows a message, so one click needs two answers.
		Game.clickLater(Game.button(creator, "<html>Save<br>Level</html>"));
		Game.answer("OK", "mine");
		Game.answer("OK");

		Properties p = FileHandler.readLevel("mine");
		// Reference units are creator pixels times 1.5 here: 800 gives 1200, 400 gives 600, and
		// the unmoved 640 gives 960.
		assertEquals("1200", p.getProperty("playerStartX"));
		assertEquals("600", p.getProperty("playerStartY"));
		assertEquals("450", p.getProperty("e0x1"));
		assertEquals("888", p.getProperty("e0y1"));
		assertEquals("960", p.getProperty("e0x2"));
		assertEquals("16", p.getProperty("e0size"));
		assertEquals("960", p.getProperty("g0x"));
		assertEquals("40", p.getProperty("g0size"));

		// A blank name or Cancel saves nothing and claims nothing.
		Game.clickLater(Game.button(creator, "<html>Save<br>Level</html>"));
		Game.answer("OK", " ");
		Game.clickLater(Game.button(creator, "<html>Save<br>Level</html>"));
		Game.answer("Cancel");
		// An empty event-thread task runs only after everything the last answer queued, so the
		// folder is checked after that.
		Game.onEdt(() -> {
		});
		// The folder still holds only the first save.
		assertArrayEquals(new String[] { "mine.properties" },
				new File(System.getProperty("user.home"), ".orbital/levels").list());
		for (Window w : Window.getWindows())
			assertFalse(w instanceof JDialog && w.isShowing());

		Game.click(Game.button(creator, "Return to main menu"));
		Game.click(Game.button(main, "Level Select"));
		JComboBox<?> list = Game.find(main, JComboBox.class);
		// The saved name is the first custom level offered in level select.
		assertEquals("mine", list.getItemAt(0));
	}
}
