/*
 * @BeforeAll copies the stubs/server tree into a temporary folder and writes a help page and a
 * first configuration. The ordered tests share the static frame that test 1 starts, so test 1 must
 * run first. Tests 5 to 7 depend on the files that test 4 backs up, that test 5 migrates and that
 * test 6 publishes. Each dialog job is driven by clicking its buttons and then reading its
 * JTextPane through trace. eachServerFolderHasItsOwnIndexFolder has no @Order and calls only the
 * static factory, so it does not depend on its place in the run.
 */
package com.lanvebex.DMCJUI;

import static com.lanvebex.DMCJUI.DmcTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.swing.DmcUITabbedTree;
import com.lanvebex.DMCJUI.swing.dialog.customization.OpenCustoJDialog;
import com.lanvebex.DMCJUI.swing.dialog.deploy.DeployJDialog;
import com.lanvebex.DMCJUI.swing.dialog.generate.GenerateJDialogMaskCompilForMigration;
import com.lanvebex.DMCJUI.swing.dialog.migration.MigrationJDialog;
import com.lanvebex.DMCJUI.swing.dialog.migrationBackup.MigrationBackupJDialog;
import com.lanvebex.DMCJUI.swing.dialog.options.OptionJDialog;

/**
 * The jobs that work against a server installation (a copy of stubs/server): Tools > Options, the
 * Tools > Migration menu and Help > Contents. The tests are one user session, in order: the first one
 * sets the program up through Options in a child JVM that ends with File > Exit, then starts the program
 * here from the saved $HOME/.confDMC.xml; the next ones run the migration chain in that session.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerJobsTest {

	/**
	 * Path inside a server folder to its vplm classes; tests append metadata, environment or mask
	 * to it.
	 */
	private static final String CLASSES = "STAGING/ematrix/WEB-INF/classes/vplm/";

	private static File base;
	/**
	 * Copy of stubs/server; the migration jobs read from it and the publish jobs write into it.
	 */
	private static File server;
	/**
	 * Working folder chosen in the Options session; left uncreated so that the session has to make
	 * it on the prompt.
	 */
	private static File work;
	/**
	 * Help folder holding one language, en.
	 */
	private static File help;
	/**
	 * Program window started by test 1 and used by the ordered tests after it.
	 */
	private static DmcTools frame;

	@BeforeAll
	static void copyServer() throws IOException {
		base = newFolder("server-jobs");
		server = new File(base, "server");
		Path from = new File("stubs/server").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk yields the root first and each folder before its contents, so copying a
			// directory creates it before its files are copied in.
			for (Path p : (Iterable<Path>) files::iterator) {
				// Relativizing and then resolving keeps each path under the new root;
				// COPY_ATTRIBUTES carries the file attributes over with the copy.
				Files.copy(p, server.toPath().resolve(from.relativize(p).toString()), StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
		work = new File(base, "work");
		help = new File(base, "help");
		// Sitemap.htm under en/DmcAdminMap is what makes en the language found by the Options help
		// tab.
		write(new File(help, "en/DmcAdminMap/Sitemap.htm"), "<html>Help</html>");
		File first = new File(base, "first");
		Files.createDirectories(first.toPath());
		writeConfiguration(first, null);
	}

	@Test
	@Order(1)
	void optionsSurviveExitAndNewStart() throws Exception {
		File log = new File(base, "options-session.log");
		Process session = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Djava.util.prefs.userRoot=" + new File(base, "prefs"),
				OptionsSession.class.getName(), work.getPath(), server.getPath(), help.getPath())
				.redirectErrorStream(true).redirectOutput(log).start();
		assertTrue(session.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, session.exitValue(), () -> read(log));
		// The folder exists now because the child answered the create prompt.
		assertTrue(work.isDirectory());

		// Starts the program here, in the test JVM, on the settings the child saved before
		// exiting.
		frame = start(1, "YES", 2, "YES");
		DmcUIParameters parameters = DmcUIParameters.getInstance();
		assertEquals(work.getPath(), parameters.getWorkingFolderPath());
		// ABC, added in the child, comes before CUS.
		assertEquals(Arrays.asList("ABC", "CUS"), parameters.getPrefix());
		DmcUIServerM1Configuration conf = parameters.getListOfM1Configuration().get(0);
		assertEquals(server.getPath(), conf.getMatrixRmiPath());
		// The second URI typed in the child is the one saved.
		assertEquals("http://localhost:8080/enovia", conf.getServerURI());
		assertEquals(help.getPath(), parameters.getHelpFolderPath());
		assertEquals("en", parameters.getHelpLanguage());
	}

	@Test
	@Order(2)
	void helpContents() throws Exception {
		// An empty help folder makes Help > Contents show the documentation notice instead of
		// opening a page.
		DmcUIParameters.getInstance().setHelpFolderPath("");
		click(menuItem(frame, nls("DmcTools.menu.helpContent")));
		assertEquals(nls("DmcTools.documentation.text"), answer("OK"));

		// With the help folder chosen in Options, the page goes to the system browser. Where none is
		// installed, Desktop.browse refuses and the exception ends the click: the user sees nothing.
		DmcUIParameters.getInstance().setHelpFolderPath(help.getPath());
		// Skipped where browsing is supported, so that the test never opens a real browser.
		assumeFalse(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE), "a browser would open");
		AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		// The click is handled on the event thread, so the exception reaches the default handler
		// rather than this thread; the handler is cleared again once it has been caught.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.set(e));
		click(menuItem(frame, nls("DmcTools.menu.helpContent")));
		waitUntil(() -> thrown.get() != null);
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertTrue(thrown.get() instanceof UnsupportedOperationException, String.valueOf(thrown.get()));
		// The first DmcTools frame in the stack trace is displayDoc, so the failure came from that
		// method.
		assertEquals("displayDoc", Arrays.stream(thrown.get().getStackTrace())
				.filter(f -> f.getClassName().equals(DmcTools.class.getName())).findFirst().get().getMethodName());
	}

	@Test
	@Order(3)
	void migrationMessages() throws Exception {
		click(menuItem(frame, nls("DmcTools.menu.migrationDBCodeMenuItem")));
		// The database code step only shows what to do, in a single message.
		assertEquals(nls("DmcTools.menu.migrationDBCodeMenuItemWhatToDo"), answer("OK"));
		click(menuItem(frame, "4) Apply mql generated at step 3"));
		// The step 4 message ends with the DMCmql folder of the configured server.
		assertTrue(answer("OK").endsWith(new File(server, "DMCmql").getPath()));
	}

	@Test
	@Order(4)
	void migrationBackup() throws Exception {
		// A .dmc folder in the working folder makes the backup refuse with the not-empty message;
		// the folder is removed afterwards.
		File stray = new File(work, "CUSStray.dmc");
		Files.createDirectories(stray.toPath());
		click(menuItem(frame, nls("DmcTools.menu.migrationBackupMenuItem") + "..."));
		assertEquals(nls("DmcTools.MigrationBackupFailedNotEmpty"), answer("OK"));
		try (Stream<Path> files = Files.walk(stray.toPath())) {
			// Deepest paths first, since a folder has to be empty before it can be deleted.
			files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}

		click(menuItem(frame, nls("DmcTools.menu.migrationBackupMenuItem") + "..."));
		MigrationBackupJDialog dlg = dialog(MigrationBackupJDialog.class, null);
		click(button(dlg, nls("MigrationBackupJDialog.backup")));
		AbstractButton close = button(dlg, nls("DMC.Close"));
		assertTrue(trace(dlg).contains(nls("BackupJDialog.backupFinish")), trace(dlg));
		click(close);
		// Migration receives the server's metadata, m1mapping, environment and discipline files;
		// sorted puts them in a fixed order to compare.
		assertEquals(Arrays.asList("CUSDemo.m1mapping", "CUSDemo.metadata", "CUSProduct.m1mapping", "CUSProduct.metadata",
				"ENVCus.environment", "PLMCustomerDisciplines.metadata"), sorted(new File(work, "Migration")));
		assertEquals(Arrays.asList("CUSDemo.mask", "CUSProduct.mask"), sorted(new File(work, "vplm/mask/DEFAULT")));

		// The backed-up masks compile as they are (Tools > Generate)
		click(menuItem(frame, nls("DmcTools.menu.generate")));
		GenerateJDialogMaskCompilForMigration gen = dialog(GenerateJDialogMaskCompilForMigration.class, null);
		click(button(gen, nls("GenerateJDialog.CompileOneMaskBox")));
		click(button(gen, nls("GenerateJDialog.generate")));
		// Waits for the end line whatever the result, then asserts success, so that a failure
		// shows the trace.
		waitUntil(() -> trace(gen).contains(nls("GenerateJDialog.generationEnds")));
		assertTrue(trace(gen).contains(nls("GenerateJDialog.generationEnds") + "  .... " + nls("GenerateJDialog.success")), trace(gen));
		String compiled = read(new File(work, "vplm/mask/DEFAULT.SecurityMask"));
		assertTrue(compiled.contains("attribute CUSDrawing E_sheets Integer Free") && compiled.contains("attribute CUSAssembly E_supplier String Free"), compiled);
		click(button(gen, nls("GenerateJDialog.cancel")));

		// A working folder typed in Options that does not exist yet is made by the backup
		File typed = new File(base, "typed");
		// A path that does not exist yet, as if typed in Options.
		DmcUIParameters.getInstance().setWorkingFolderPath(typed.getPath());
		click(menuItem(frame, nls("DmcTools.menu.migrationBackupMenuItem") + "..."));
		MigrationBackupJDialog fresh = dialog(MigrationBackupJDialog.class, null);
		click(button(fresh, nls("MigrationBackupJDialog.backup")));
		click(button(fresh, nls("DMC.Close")));
		assertTrue(new File(typed, "vplm/mask/DEFAULT/CUSDemo.mask").isFile());
		// Restored so that the later tests use work again.
		DmcUIParameters.getInstance().setWorkingFolderPath(work.getPath());
	}

	@Test
	void eachServerFolderHasItsOwnIndexFolder() throws Exception {
		// Worked case: server-a holds the Programs folder deep under Apps and server-b holds
		// nothing, so the index folder is that Programs folder for A and the classes metadata
		// folder for B.
		File withPrograms = newFolder("server-a");
		File programs = new File(withPrograms, "Apps/BusinessProcessServices/X/Modules/ENOFramework/AppInstall/Programs");
		Files.createDirectories(programs.toPath());
		File plain = newFolder("server-b");
		assertEquals(programs.getPath(), DmcUIServerM1Configuration.createM1Configuration("A", withPrograms.getPath(), "", "").getIndexFolder());
		assertEquals(new File(plain, CLASSES + "metadata").getPath(), DmcUIServerM1Configuration.createM1Configuration("B", plain.getPath(), "", "").getIndexFolder());
	}

	@Test
	@Order(5)
	void migrationActionThenOpen() throws Exception {
		// A server customization with text beyond ASCII is taken over byte for byte
		File backedUp = new File(work, "Migration/CUSDemo.metadata");
		Files.write(backedUp.toPath(), read(backedUp).replace("encoding=\"US-ASCII\"?>", "encoding=\"UTF-8\"?>\n"
				+ "<!-- \u00dcbersicht f\u00fcr M\u00fcller -->").getBytes(StandardCharsets.UTF_8));
		byte[] bytes = Files.readAllBytes(backedUp.toPath());
		click(menuItem(frame, nls("DmcTools.menu.migrationActionMenuItem") + "..."));
		MigrationJDialog dlg = dialog(MigrationJDialog.class, null);
		click(button(dlg, nls("MigrationJDialog.migration")));
		// ENVCus also exists on the server: migrate it, from the local copy (the server file is removed)
		answer(nls("CleanCusto.cleanYes"));
		answer("local env");
		AbstractButton close = button(dlg, nls("DMC.Close"));
		assertTrue(trace(dlg).contains(nls("MigrationJDialog.Finish")), trace(dlg));
		click(close);
		for (String c : new String[] {"CUSDemo", "CUSProduct"}) {
			assertTrue(new File(work, c + ".dmc/PLMDictionary/Resources/dictionary/metadata/" + c + ".metadata").isFile(), c);
			assertTrue(new File(work, c + ".dmc/mapping/vplm/matrixone/m1mapping/files/" + c + ".m1mapping").isFile(), c);
		}
		assertArrayEquals(bytes, Files.readAllBytes(new File(work, "CUSDemo.dmc/PLMDictionary/Resources/dictionary/metadata/CUSDemo.metadata").toPath()));
		assertTrue(new File(work, "vplm/environment/ENVCus.environment").isFile());
		assertTrue(new File(work, "vplm/environment/PLMCustomerDisciplines.metadata").isFile());
		// The server's copy of ENVCus is gone after migration.
		assertFalse(new File(server, CLASSES + "environment/ENVCus.environment").exists());
		DmcUITabbedTree tree = tree(frame);
		assertNotNull(onEdt(() -> tree.getListEnvironmentNode().getEnvNode("ENVCus")));

		click(menuItem(frame, nls("DmcTools.menu.openCusto")));
		OpenCustoJDialog open = dialog(OpenCustoJDialog.class, null);
		JList<?> list = find(open, JList.class, l -> true);
		// Selects both customizations listed in the open dialog.
		onEdt(() -> { list.setSelectionInterval(0, 1); return null; });
		click(button(open, nls("DMC.OK")));
		// Opening happens after the dialog closes, so the test waits until both customizations are
		// open in the tree.
		waitUntil(() -> tree.isCustoAlreadyOpened("CUSDemo") && tree.isCustoAlreadyOpened("CUSProduct"));
	}

	@Test
	@Order(6)
	void publishMigratedElements() throws Exception {
		click(menuItem(frame, "2) Publish Migrated Elements..."));
		DeployJDialog dlg = dialog(DeployJDialog.class, null);
		// Selects every entry of each showing list and ticks every showing check box, recording
		// what each list shows.
		List<String> lists = onEdt(() -> {
			List<String> shown = new java.util.ArrayList<String>();
			for (JList<?> l : all(dlg, JList.class)) {
				l.setSelectionInterval(0, l.getModel().getSize() - 1);
				shown.add(l.getSelectedValuesList().toString());
			}
			for (JCheckBox box : all(dlg, JCheckBox.class)) {
				box.setSelected(true);
			}
			return shown;
		});
		// Four lists in the order all finds them: customizations, compiled mask, environments, and
		// one that is empty here.
		assertEquals(Arrays.asList("[CUSDemo, CUSProduct]", "[DEFAULT.SecurityMask]", "[ENVCus]", "[]"), lists);
		click(button(dlg, nls("DeployJDialog.deploy")));
		// Waits for any of the three end texts, then asserts that the publish finished.
		waitUntil(() -> Stream.of("DeployJDialog.deployFinish", "DeployJDialog.SomeError", "DeployJDialog.deployAborted")
				.anyMatch(k -> trace(dlg).contains(nls(k))));
		assertTrue(trace(dlg).contains(nls("DeployJDialog.deployFinish")), trace(dlg));
		File classes = new File(server, CLASSES);
		assertTrue(new File(classes, "environment/ENVCus.environment").isFile());
		assertTrue(new File(classes, "environment/VPMAdminV6GA.adm").isFile());
		assertTrue(new File(classes, "mask/DEFAULT.SecurityMask").isFile());
		// Published items are also copied under work/backup/LWS, which test 7 reads.
		assertTrue(new File(work, "backup/LWS/Custo/CUSDemo/metadata/CUSDemo.metadata").isFile());
		assertTrue(new File(work, "backup/LWS/ENV/ENVCus.environment").isFile());
		// A published customization folder is removed from the working folder.
		assertFalse(new File(work, "CUSDemo.dmc").exists());
		click(button(dlg, nls("DMC.Close")));
	}

	@Test
	@Order(7)
	void publishKeepsACustomizationThatWasNotWhollyPublished() throws Exception {
		// CUSDemo is back in the working folder without its mapping file: its metadata goes, its folder stays
		File metadata = new File(work, "CUSDemo.dmc/PLMDictionary/Resources/dictionary/metadata/CUSDemo.metadata");
		write(metadata, read(new File(work, "backup/LWS/Custo/CUSDemo/metadata/CUSDemo.metadata")));
		File published = new File(server, CLASSES + "metadata/CUSDemo.metadata");
		// The server copy is deleted, so its reappearance shows that the metadata was published
		// again.
		assertTrue(published.delete());
		click(menuItem(frame, "2) Publish Migrated Elements..."));
		DeployJDialog dlg = dialog(DeployJDialog.class, null);
		onEdt(() -> {
			// Selects only the first entry of the first list, CUSDemo.
			all(dlg, JList.class).get(0).setSelectedIndex(0);
			return null;
		});
		click(button(dlg, nls("DeployJDialog.deploy")));
		waitUntil(() -> Stream.of("DeployJDialog.deployFinish", "DeployJDialog.SomeError", "DeployJDialog.deployAborted")
				.anyMatch(k -> trace(dlg).contains(nls(k))));
		// The run reports SomeError, yet the metadata reaches the server and the .dmc folder
		// stays.
		assertTrue(trace(dlg).contains(nls("DeployJDialog.SomeError")), trace(dlg));
		assertTrue(published.isFile());
		assertTrue(new File(work, "CUSDemo.dmc").isDirectory());
		click(button(dlg, nls("DMC.Close")));
	}

	/** The Options session of the first test, in a child JVM because File > Exit ends the JVM. */
	public static final class OptionsSession {

		/**
		 * Exits with 1 on any failure; on success, File > Exit ends this JVM.
		 */
		public static void main(String[] args) {
			try {
				DmcTools frame = start();
				click(menuItem(frame, nls("DmcTools.menu.options")));
				OptionJDialog dlg = dialog(OptionJDialog.class, null);
				JTabbedPane tabs = find(dlg, JTabbedPane.class, t -> true);
				// Common: a working folder that does not exist yet, created on the prompt; a second prefix
				choose(button(dlg, nls("DMC.etc")), new File(args[0]));
				// The create-folder prompt text ends with the chosen path; it is answered with the
				// importYes button.
				assertEquals(nls("CommonPanel.createFolderMsg") + args[0], answer(nls("ImportManager.importYes")));
				type(find(dlg, JTextField.class, f -> "jTextFieldPrefix".equals(f.getName())), "ABC");
				// Adds the typed prefix ABC to the list.
				click(button(dlg, "Add"));
				// M1 configuration: red until the path is a server installation; the URI is checked as typed
				onEdt(() -> { tabs.setSelectedIndex(1); return null; });
				JTextField rmi = find(dlg, JTextField.class, f -> "jTextFieldEMatrixRmiPath".equals(f.getName()));
				// The help folder is not a server installation, so the field turns red; the server
				// folder then turns it white.
				choose(button(dlg, nls("DMC.etc")), new File(args[2]));
				waitUntil(() -> Color.RED.equals(rmi.getBackground()));
				choose(button(dlg, nls("DMC.etc")), new File(args[1]));
				waitUntil(() -> Color.WHITE.equals(rmi.getBackground()));
				JTextField uri = find(dlg, JTextField.class, f -> "jTextFieldServerURI".equals(f.getName()));
				// Without a scheme the URI field turns red; the full URL turns it white.
				type(uri, "localhost:8080");
				assertEquals(Color.RED, uri.getBackground());
				type(uri, "http://localhost:8080/enovia");
				assertEquals(Color.WHITE, uri.getBackground());
				// Help: the languages are the sub-folders holding DmcAdminMap/Sitemap.htm
				onEdt(() -> { tabs.setSelectedIndex(2); return null; });
				// After the help folder is chosen on the third tab, the language box fills with
				// en.
				choose(button(dlg, nls("DMC.etc")), new File(args[2]));
				JComboBox<?> language = find(dlg, JComboBox.class, c -> true);
				waitUntil(() -> "en".equals(language.getSelectedItem()));
				click(button(dlg, nls("DMC.OK")));
				// Waits for the dialog to close before exiting.
				waitUntil(() -> !dlg.isShowing());
				click(menuItem(frame, nls("DmcTools.menu.exit")));
			} catch (Throwable e) {
				e.printStackTrace();
				System.exit(1);
			}
		}
	}

	/** Picks a folder in the file chooser the browse button opens. */
	private static void choose(AbstractButton browse, File folder) throws Exception {
		// The click opens the chooser in a modal dialog; approving on the event thread closes it
		// as the approve button would.
		click(browse);
		JFileChooser chooser = inDialog(JFileChooser.class);
		onEdt(() -> { chooser.setSelectedFile(folder); chooser.approveSelection(); return null; });
		waitUntil(() -> !chooser.isShowing());
	}

	/** Sets the text as typed: the fields check their text when a key is released. */
	private static void type(JTextField field, String text) throws Exception {
		onEdt(() -> {
			field.setText(text);
			// One synthetic release of VK_A sent straight to each listener; the key does not
			// matter, only that the release handler runs after setText.
			KeyEvent released = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
			for (KeyListener l : field.getKeyListeners()) {
				l.keyReleased(released);
			}
			return null;
		});
	}

	/**
	 * Depth-first walk that collects each showing component of the type in component order and
	 * descends into every container, matched or not; the publish tests rely on this order.
	 */
	private static <T extends Component> List<T> all(java.awt.Container root, Class<T> type) {
		List<T> found = new java.util.ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && c.isShowing()) {
				found.add(type.cast(c));
			}
			if (c instanceof java.awt.Container) {
				found.addAll(all((java.awt.Container) c, type));
			}
		}
		return found;
	}

	/**
	 * Wraps onEdt's checked exception so that trace can be used inside waitUntil and stream
	 * lambdas.
	 */
	private static String trace(JDialog dlg) {
		try {
			return onEdt(() -> find(dlg, JTextPane.class, p -> true).getText());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The names come back sorted so the order of folder.list does not matter; a missing folder
	 * makes list return null and the sort throw, failing the test.
	 */
	private static List<String> sorted(File folder) {
		String[] names = folder.list();
		Arrays.sort(names);
		return Arrays.asList(names);
	}
}
