package tk.alriren.orbital.java;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helpers: a scratch home, the update-server stand-in of stubs/, components found by type and
 * text, and modal dialogs answered from the test thread while another thread waits in them.
 */
final class Game {

	private static File updates;
	private static Process stub;

	/** A scratch home installed with the game's own defaults, in a 1280x720 window. */
	static void install() throws IOException {
		System.setProperty("user.home", Files.createTempDirectory("orbital").toString());
		new File(System.getProperty("user.home"), ".orbital/levels").mkdirs();
		FileHandler.loadDefaultSettings();
		FileHandler.writeToFile("settings", "tutorial", "false");
		FileHandler.writeToFile("settings", "screenWidth", "1280");
		FileHandler.writeToFile("settings", "screenHeight", "720");
		FileHandler.writeToFile("save", "level", "0");
	}

	/** Installs a scratch home, serves v2.6 from the stand-in and opens the game. */
	static Main start() throws Exception {
		install();
		serve("v2.6");
		return new Main();
	}

	/** Starts the stand-in once, to end with the test JVM, and points the JVM's proxy at it. */
	static void serve(String version) throws Exception {
		if (stub == null || !stub.isAlive()) {
			updates = Files.createTempDirectory("updates").toFile();
			int port;
			try (ServerSocket free = new ServerSocket(0)) {
				port = free.getLocalPort();
			}
			stub = new ProcessBuilder("java", "stubs/UpdateServer.java", Integer.toString(port), updates.getPath())
					.redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
			BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
			while (!out.readLine().startsWith("Update server"))
				;
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(port));
		}
		Files.writeString(new File(updates, "orbitalversion.txt").toPath(), version + "\n");
	}

	static void stopServer() throws InterruptedException {
		stub.destroy();
		stub.waitFor();
	}

	static void closeAll() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Every showing component of this type under root, in layout order. */
	static <T extends Component> List<T> all(Component root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root) && root.isShowing())
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents())
				found.addAll(all(c, type));
		return found;
	}

	static <T extends Component> T find(Component root, Class<T> type) {
		List<T> found = all(root, type);
		assertTrue("no showing " + type.getSimpleName(), !found.isEmpty());
		return found.get(0);
	}

	static AbstractButton button(Component root, String text) {
		for (AbstractButton b : all(root, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	static <T extends Window> T window(Class<T> type) throws InterruptedException {
		waitFor(() -> showing(type) != null);
		return showing(type);
	}

	private static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void click(AbstractButton b) throws Exception {
		onEdt(b::doClick);
	}

	/** Clicks a button whose action opens a modal dialog, without waiting for it. */
	static void clickLater(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Waits for a message dialog, types input if given, presses the button and returns the pane. */
	static JOptionPane answer(String buttonText, String input) throws Exception {
		JDialog dialog = window(JDialog.class);
		JOptionPane pane = find(dialog, JOptionPane.class);
		if (input != null)
			onEdt(() -> find(dialog, JTextField.class).setText(input));
		click(button(dialog, buttonText));
		waitFor(() -> !dialog.isShowing());
		return pane;
	}

	static JOptionPane answer(String buttonText) throws Exception {
		return answer(buttonText, null);
	}

	/** Answers the dialogs in order from another thread, while this thread waits inside them. */
	static Thread answerLater(String... buttons) {
		Thread t = new Thread(() -> {
			try {
				for (String b : buttons)
					answer(b);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.start();
		return t;
	}

	static void key(Main main, int id, int code) {
		KeyEvent e = new KeyEvent(main, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
		if (id == KeyEvent.KEY_PRESSED)
			main.keyPressed(e);
		else
			main.keyReleased(e);
	}

	static void mouse(Component c, int id, int x, int y, int modifiers) throws Exception {
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, false)));
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
