package com.lanvebex.DMCJUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.lanvebex.DMCJUI.swing.DmcUITabbedTree;
import com.lanvebex.DMCJUI.utils.DmcUIDictionaryLoader;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

/**
 * Starts the program as a user does (configuration file in $HOME, then DmcTools.main) and drives its windows.
 * The test JVM has its own HOME and preferences root (see pom.xml); each test class runs in a JVM of its own.
 */
public final class DmcTestSupport {

	private static final long TIMEOUT_MS = 30000;

	private DmcTestSupport() {
	}

	/** A new empty folder under the build directory. */
	public static File newFolder(String name) throws IOException {
		File base = new File(System.getenv("HOME")).getParentFile();
		File dir = new File(base, "it" + File.separator + name + "-" + System.nanoTime());
		Files.createDirectories(dir.toPath());
		return dir;
	}

	/**
	 * Writes $HOME/.confDMC.xml as the Options dialog saves it: working folder and the first server configuration.
	 * The working folder gets its vplm folder, as the program lays it out.
	 */
	public static void writeConfiguration(File workingFolder, File serverFolder) throws IOException {
		File home = new File(System.getenv("HOME"));
		Files.createDirectories(home.toPath());
		Files.createDirectories(new File(workingFolder, "vplm").toPath());
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
				+ "<!DOCTYPE preferences SYSTEM \"http://java.sun.com/dtd/preferences.dtd\">\n"
				+ "<preferences EXTERNAL_XML_VERSION=\"1.0\"><root type=\"user\"><map>\n"
				+ "<entry key=\"prefix\" value=\"CUS:\"/>\n"
				+ "<entry key=\"workingFolderPath\" value=\"" + workingFolder.getAbsolutePath() + "\"/>\n"
				+ "</map>\n"
				+ (serverFolder == null ? "" : "<node name=\"matrixConfigurations\"><map/><node name=\"confLocalhost\"><map>\n"
						+ "<entry key=\"name\" value=\"Localhost\"/>\n"
						+ "<entry key=\"matrixRmiPath\" value=\"" + serverFolder.getAbsolutePath() + "\"/>\n"
						+ "<entry key=\"serverURI\" value=\"\"/><entry key=\"userName\" value=\"\"/>\n"
						+ "</map></node></node>\n")
				+ "</root></preferences>\n";
		Files.write(new File(home, ".confDMC.xml").toPath(), xml.getBytes("UTF-8"));
	}

	/**
	 * Starts the program with the given DMC* flags (pairs of DmcUIUtilities index and value, as the environment
	 * variables would give them) and waits until the dictionary is loaded and the program's observer has run.
	 */
	public static DmcTools start(Object... flags) throws Exception {
		DmcTools frame = launch(flags);
		waitLoaded(frame);
		return frame;
	}

	/** As start, but returns once the window shows, before the loader's messages are answered. */
	public static DmcTools launch(Object... flags) throws Exception {
		for (int i = 0; i < flags.length; i += 2) {
			DmcUIUtilities.setVarEnv((Integer) flags[i], (String) flags[i + 1]);
		}
		DmcTools.main(new String[0]);
		return waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof DmcTools && w.isShowing()) {
					return (DmcTools) w;
				}
			}
			return null;
		});
	}

	/** Waits until the dictionary-loaded observer of the window has stripped the "not modifiable" suffix. */
	public static void waitLoaded(DmcTools frame) throws Exception {
		JMenuItem item = (JMenuItem) field(frame, "saveEnvironmentMenuItem");
		String suffix = nls("DmcTools.54");
		waitUntil(() -> DmcUIDictionaryLoader.getInstance().isDictionnaryLoaded() && !item.getText().contains(suffix));
		idle();
	}

	/** Waits until the event queue has run what was posted so far. */
	public static void idle() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
	}

	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(50);
		}
	}

	public static <T> T waitFor(Callable<T> supplier) throws Exception {
		AtomicReference<T> found = new AtomicReference<T>();
		waitUntil(() -> {
			try {
				found.set(onEdt(supplier));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return found.get() != null;
		});
		return found.get();
	}

	public static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	/** The menu item of the frame's menu bar whose text is the given NLS key's text (searched through every menu). */
	public static JMenuItem menuItem(DmcTools frame, String text) throws Exception {
		return onEdt(() -> {
			List<JMenuItem> all = new ArrayList<JMenuItem>();
			JMenuBar bar = frame.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				collect(bar.getMenu(i), all);
			}
			for (JMenuItem item : all) {
				if (text.equals(item.getText())) {
					return item;
				}
			}
			throw new AssertionError("no menu item '" + text + "'");
		});
	}

	private static void collect(JMenu menu, List<JMenuItem> all) {
		all.add(menu);
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenu) {
				collect((JMenu) c, all);
			} else if (c instanceof JMenuItem) {
				all.add((JMenuItem) c);
			}
		}
	}

	/** Clicks later on the event thread, so that a modal dialog it opens does not block the test. */
	public static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** The first showing dialog of that type (and, when given, that title). */
	public static <T extends JDialog> T dialog(Class<T> type, String title) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(((JDialog) w).getTitle()))) {
					return type.cast(w);
				}
			}
			return null;
		});
	}

	/** The first component of that type in a showing dialog. */
	public static <T extends Component> T inDialog(Class<T> type) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					T found = find((JDialog) w, type, c -> true);
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		});
	}

	/** The option pane of the message box now showing. */
	public static JOptionPane optionPane() throws Exception {
		return inDialog(JOptionPane.class);
	}

	/** Answers the message box now showing with the button of that text, and returns its message. */
	public static String answer(String buttonText) throws Exception {
		JOptionPane pane = optionPane();
		String message = String.valueOf(pane.getMessage());
		AbstractButton button = onEdt(() -> find(pane, AbstractButton.class, b -> buttonText.equals(b.getText())));
		if (button == null) {
			throw new AssertionError("no button '" + buttonText + "' in: " + message);
		}
		click(button);
		waitUntil(() -> !pane.isShowing());
		return message;
	}

	/** The first component of that type under root matching the predicate, depth first. */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && match.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The button with that text under root. */
	public static AbstractButton button(Container root, String text) throws Exception {
		return waitFor(() -> find(root, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing()));
	}

	/** A field of the main window. */
	public static Object field(DmcTools frame, String name) throws Exception {
		Field field = DmcTools.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(frame);
	}

	/** The tree panel of the main window. */
	public static DmcUITabbedTree tree(DmcTools frame) throws Exception {
		return (DmcUITabbedTree) field(frame, "_tabbedTree");
	}

	/** Writes a 7-bit ASCII file, and its folders. */
	public static void write(File file, String content) throws IOException {
		Files.createDirectories(file.getParentFile().toPath());
		Files.write(file.toPath(), content.getBytes("US-ASCII"));
	}

	/** The text of a file, or the error that kept it from being read. */
	public static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), "US-ASCII");
		} catch (IOException e) {
			return e.toString();
		}
	}

	/** Writes the metadata file of a customization of the working folder, deriving from superModeler and holding elements. */
	public static File writeCustomization(File work, String custo, String superModeler, String elements) throws IOException {
		File file = new File(work, custo + ".dmc/PLMDictionary/Resources/dictionary/metadata/" + custo + ".metadata");
		write(file, "<?xml version=\"1.0\" encoding=\"US-ASCII\"?>\n<Modeler name=\"" + custo + "\" super=\"" + superModeler + "\">\n"
				+ elements + "</Modeler>\n");
		return file;
	}

	/** The text of a message key, as the program shows it. */
	public static String nls(String key) {
		return DmcUIUtilities.getNLS(key);
	}
}
