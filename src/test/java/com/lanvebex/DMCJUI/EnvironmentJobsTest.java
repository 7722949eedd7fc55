/*
 * Checks the environment and discipline jobs against one running program. startTheProgram writes
 * customizations, env files and a discipline file into a fresh working folder, then launches the
 * window and answers both start-up messages, keeping their texts in static fields. Tests 1 to 3
 * run in order on that shared frame and its dictionary. Test 1 reads the environment tree and
 * panel lists, test 2 migrates two environments and saves them, and test 3 opens the discipline
 * panel. Test 4 repeats a save in a separate folder, through a child JVM running AdminSession.
 */
package com.lanvebex.DMCJUI;

import static com.lanvebex.DMCJUI.DmcTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.lanvebex.DMCJUI.exception.CommandExecutionException;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeListEnvironment;
import com.lanvebex.DMCJUI.swing.subpanels.SubPanelDiscipline;
import com.lanvebex.DMCJUI.swing.subpanels.SubPanelEnvironment;
import com.lanvebex.DMCJUI.utils.DmcUIDictionaryLoader;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.ErrorMessagePanel;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnvironment;

/**
 * Environments and disciplines. One start here, driven by env files (DMCDrivedByEnv unset) with DMCAuthoring=YES and
 * DMCDiscipline=YES, on a working folder with two customizations, two environments and two disciplines; the
 * DMCDrivedByEnv=NO save runs in a child JVM.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EnvironmentJobsTest {

	/**
	 * Working folder filled by prepare and startTheProgram; test 2 reads the environment files
	 * saved under its vplm/environment folder.
	 */
	private static File work;
	/**
	 * Holds the .environment files that test 2 migrates, which are also the reference copies its
	 * saved files are compared with.
	 */
	private static File migration;
	/**
	 * The program window shared by tests 1 to 3; test 4 runs its own program in a child JVM.
	 */
	private static DmcTools frame;
	/**
	 * Text of the first message answered at start; test 3 compares it.
	 */
	private static String disciplineWarning;
	/**
	 * Text of the second start-up message, which lists the environment files opened; test 1 checks
	 * it.
	 */
	private static String summary;

	/**
	 * The files must exist before launch because the program reads them while starting;
	 * writeConfiguration gets null where GenerationJobsTest passes a server folder.
	 */
	@BeforeAll
	static void startTheProgram() throws Exception {
		work = newFolder("work");
		migration = newFolder("migration");
		prepare(work, migration);
		// ENVAlpha pairs CUSAlpha with PLMCore, and ENVBeta pairs CUSBeta with PLMProduct; test 1
		// reads these pairs back from the tree and the panel lists.
		env(new File(work, "vplm/environment"), "ENVAlpha", "CUSAlpha", "PLMCore");
		env(new File(work, "vplm/environment"), "ENVBeta", "CUSBeta", "PLMProduct");
		// A local discipline file: it brings up the warning kept in disciplineWarning and supplies
		// the two entries test 3 expects in jListDisc.
		write(new File(work, "vplm/environment/PLMCustomerDisciplines.metadata"), "<Disciplines>\n"
				+ "  <Discipline name=\"CUSMechanical\" type=\"PLMPart\"/>\n  <Discipline name=\"CUSDrawing\" type=\"PLMDocument\"/>\n</Disciplines>\n");
		writeConfiguration(work, null);
		frame = launch(DmcUIUtilities.DMCAuthoring, "YES", DmcUIUtilities.DMCDiscipline, "YES");
		// The answers are taken in the order the messages appear, discipline warning first and
		// summary second; swapping these two lines would swap the texts the tests check.
		disciplineWarning = answer("OK");
		summary = answer("OK");
		// Lets loading finish before any test reads the tree.
		waitLoaded(frame);
	}

	@Test
	@Order(1)
	void startOpensTheLocalEnvironments() throws Exception {
		// The summary starts with the localEnvMess text, and each file follows on its own line
		// indented by five spaces.
		assertTrue(summary.startsWith(nls("DmcTools.localEnvMess")), summary);
		assertTrue(summary.contains("\n     ENVAlpha.environment") && summary.contains("\n     ENVBeta.environment"), summary);
		JTree tree = find(frame, JTree.class, t -> "jTreeEnv".equals(t.getName()));
		// Swing models are read on the event thread through onEdt, here and in every helper below.
		TreeNode root = onEdt(() -> (TreeNode) tree.getModel().getRoot());
		// ENVStandard is not written by this test yet is present; the expected order puts ENVBeta
		// at index 1, which the next line relies on.
		assertEquals("[ENVAlpha, ENVBeta, ENVStandard]", children(root).toString());
		TreeNode beta = root.getChildAt(1);
		// An environment's children are expected as its authoring customization followed by its
		// usable modeler, matching what env wrote.
		assertEquals("[CUSBeta, PLMProduct]", children(beta).toString());

		// Selecting the node opens the environment sub-panel; the TreePath is built from the
		// node's own path up from the root.
		onEdt(() -> { tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) beta).getPath())); return null; });
		// waitFor retries until the sub-panel is showing, since it appears after the selection
		// event has been handled.
		SubPanelEnvironment panel = waitFor(() -> find(frame, SubPanelEnvironment.class, p -> p.isShowing()));
		// Left: what may still be added (the customizations opened with the environments, the standard modelers)
		assertEquals("[CUSAlpha]", list(panel, "jListAuthLeft"));
		// The right-hand lists hold what ENVBeta has: CUSBeta as authoring and PLMProduct as
		// usable.
		assertEquals("[CUSBeta]", list(panel, "jListAuthRight"));
		// The usable candidates add PLMCore, the usable modeler of ENVAlpha, to the two opened
		// customizations.
		assertEquals("[CUSAlpha, CUSBeta, PLMCore]", list(panel, "jListUsableLeft"));
		assertEquals("[PLMProduct]", list(panel, "jListUsableRight"));
	}

	@Test
	@Order(2)
	void saveEnvironmentsCompletesAndWritesTheDirtyOnes() throws Exception {
		// Nothing has changed since the start, so Save environments is expected to be disabled.
		JMenuItem save = menuItem(frame, nls("DmcTools.menu.saveEnv"));
		assertFalse(enabledWhenFileMenuOpens(save));
		// As the migration action does: the dictionary imports the files, then each environment joins the tree.
		// ENVDelta lacks the usable modeler of its customization; refusing the completion leaves it incomplete.
		DmcUINodeListEnvironment listEnv = tree(frame).getListEnvironmentNode();
		// Set once, from the event thread, to the names whose addEnvironment threw, each followed
		// by a space; null means the loop has not finished yet.
		AtomicReference<String> added = new AtomicReference<String>();
		for (String name : List.of("ENVGamma", "ENVDelta")) {
			// Both files enter the dictionary before either one is added to the tree, on the test
			// thread.
			DmcUIDictionaryLoader.getInstance().getDictionary().migrateEnvironment(new File(migration, name + ".environment").getPath(), null);
		}
		// invokeLater rather than onEdt, because adding ENVDelta shows a modal message; a
		// synchronous call would block the test thread, which then could not click it.
		SwingUtilities.invokeLater(() -> {
			String result = "";
			for (String name : List.of("ENVGamma", "ENVDelta")) {
				try {
					// Looks the environment up by name among the dictionary's environments; get()
					// throws if migration did not add it.
					listEnv.addEnvironment(DmcUIDictionaryLoader.getInstance().getDictionary().getEnvironments().stream()
							.filter(e -> e.getName().equals(name)).findFirst().get());
				} catch (CommandExecutionException e) {
					// A refused completion ends in CommandExecutionException; the name is recorded
					// and the loop goes on with the next environment.
					result += name + " ";
				}
			}
			added.set(result);
		});
		// The message raised for ENVDelta; pressing OK here is the refusal.
		ErrorMessagePanel refused = dialog(ErrorMessagePanel.class, null);
		click(button(refused, nls("DMC.OK")));
		waitUntil(() -> added.get() != null);
		// Only ENVDelta is reported, with its trailing space, so ENVGamma was added without a
		// prompt.
		assertEquals("ENVDelta ", added.get());
		// The added environments are unsaved, so the save item is now enabled.
		assertTrue(enabledWhenFileMenuOpens(save));

		click(save);
		// The save first checks completeness and lists each incomplete environment with the
		// customization whose usable modeler it lacks.
		ErrorMessagePanel check = dialog(ErrorMessagePanel.class, null);
		assertEquals("[" + nls("DmcUINodeListEnvironment.custoMissingInfo") + "ENVDelta,      CUSBeta]", list(check, "jListEnvLocal"));
		// Accepting auto-completion adds the missing modeler and lets the save go ahead.
		click(button(check, nls("SubPanelEnvironment.autoCompletudeButton")));
		File delta = new File(work, "vplm/environment/ENVDelta.environment");
		waitUntil(delta::isFile);
		// Lets the program settle before the saved contents are compared.
		idle();
		// Worked case: the migrated ENVDelta with the line <Usable name="PLMProduct"/> inserted
		// before </Environment> equals the saved file, since PLMProduct is the usable modeler of
		// ENVDelta's customization CUSBeta.
		assertEquals(read(new File(migration, "ENVDelta.environment")).replace("</Env", "  <Usable name=\"PLMProduct\"/>\n</Env"), read(delta));
		// ENVGamma needed nothing, so it is written back unchanged.
		assertEquals(read(new File(migration, "ENVGamma.environment")), read(new File(work, "vplm/environment/ENVGamma.environment")));
		// After the save nothing is left unsaved, so the item is disabled again.
		assertFalse(enabledWhenFileMenuOpens(save));
	}

	@Test
	@Order(3)
	void newDisciplineShowsTheLocalDisciplines() throws Exception {
		// Compared as a literal English string rather than through nls.
		assertEquals("Local Discipline file found.\nThis file needs to be published", disciplineWarning);
		click(menuItem(frame, nls("DmcTools.menu.newDiscipline")));
		SubPanelDiscipline panel = waitFor(() -> find(frame, SubPanelDiscipline.class, p -> p.isShowing()));
		// Each entry shows the name and type from the discipline file, in the file's order.
		assertEquals("[CUSMechanical/PLMPart, CUSDrawing/PLMDocument]", list(panel, "jListDisc"));
		List<Object> types = onEdt(() -> {
			JComboBox<?> combo = find(panel, JComboBox.class, c -> "jComboReferenceType".equals(c.getName()));
			List<Object> items = new ArrayList<Object>();
			for (int i = 0; i < combo.getItemCount(); i++) {
				items.add(combo.getItemAt(i));
			}
			return items;
		});
		// The reference types offered include the two discipline types, PLMPart and PLMDocument,
		// between PLMReference and the VPM types.
		assertEquals(Arrays.asList("PLMReference", "PLMPart", "PLMDocument", "VPMReference", "VPMRepReference"), types);
	}

	@Test
	@Order(4)
	void saveEnvironmentsWithoutEnvFilesWritesTheAdministrationFile() throws Exception {
		// A separate tree of folders keeps the child's working folder, preferences and home apart
		// from the ones used by tests 1 to 3.
		File base = newFolder("admin");
		File adminWork = new File(base, "work");
		prepare(adminWork, new File(base, "migration"));
		File log = new File(base, "session.log");
		// The child uses the same java binary and classpath with its own preferences root, and
		// runs AdminSession.main with the working and migration folders as arguments.
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.util.prefs.userRoot=" + new File(base, "prefs"), "-cp", System.getProperty("java.class.path"),
				AdminSession.class.getName(), adminWork.getPath(), new File(base, "migration").getPath());
		// HOME is redirected so anything the program writes under the home folder stays inside the
		// admin folder.
		builder.environment().put("HOME", new File(base, "home").getPath());
		// Output and errors both go to session.log, whose text is the failure message if the exit
		// code is not 0.
		Process session = builder.redirectErrorStream(true).redirectOutput(log).start();
		// Fails if the session has not ended within two minutes.
		assertTrue(session.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, session.exitValue(), () -> read(log));
		// With DMCDrivedByEnv=NO, the save writes one administration file that holds the standard,
		// migrated and customization entries.
		String adm = read(new File(adminWork, "vplm/environment/VPMAdminV6GA.adm"));
		assertTrue(adm.contains("<Environment name=\"ENVStandard\" modify=\"false\"") && adm.contains("<Environment name=\"ENVGamma\"")
				&& adm.contains("<Authoring name=\"CUSBeta\"/>"), adm);
		// No .environment file is written in this mode; the folder holds only the .adm file.
		assertEquals(List.of("VPMAdminV6GA.adm"), List.of(new File(adminWork, "vplm/environment").list()));
	}

	/** The DMCDrivedByEnv=NO session of the last test: two migrated environments, then File > Save > Save environments. */
	public static final class AdminSession {

		/**
		 * Any failure, including a failed assertion, prints its stack trace and exits with 1,
		 * which the parent test reports together with the log.
		 */
		public static void main(String[] args) {
			try {
				writeConfiguration(new File(args[0]), null);
				DmcTools frame = start(DmcUIUtilities.DMCDrivedByEnv, "NO", DmcUIUtilities.DMCAuthoring, "YES");
				// As the migration action does: its customizations are loaded before the environments
				for (String custo : List.of("CUSAlpha", "CUSBeta")) {
					// Loads each customization from the .dmc folder that prepare wrote, so the
					// environments migrated next can refer to it.
					DmcUIDictionaryLoader.getInstance().getDictionary().loadCustomizationFromFile(args[0] + "/" + custo
							+ ".dmc/PLMDictionary/Resources/dictionary/metadata/" + custo + ".metadata");
				}
				DmcUINodeListEnvironment listEnv = tree(frame).getListEnvironmentNode();
				for (String name : List.of("ENVGamma", "ENVEpsilon")) {
					DmcUIDictionaryLoader.getInstance().getDictionary().migrateEnvironment(args[1] + "/" + name + ".environment", null);
				}
				// On the event thread, adds every dictionary environment the tree lacks, so that
				// none of them is added twice.
				onEdt(() -> {
					for (IVPLMRADEDictionaryEnvironment env : DmcUIDictionaryLoader.getInstance().getDictionary().getEnvironments()) {
						if (listEnv.getEnvNode(env.getName()) == null) {
							listEnv.addEnvironment(env);
						}
					}
					return null;
				});
				click(menuItem(frame, nls("DmcTools.menu.saveEnv")));
				// After OK is pressed, the single expected message must be the admSaved notice.
				assertEquals(nls("DmcTools.admSaved"), answer("OK"));
				// Exits explicitly, because the open Swing window would otherwise keep the JVM
				// running.
				System.exit(0);
			} catch (Throwable e) {
				e.printStackTrace();
				System.exit(1);
			}
		}
	}

	/** Two customizations in the working folder; two environments to migrate, ENVDelta lacking the usable modeler of CUSBeta. */
	private static void prepare(File workFolder, File migrationFolder) throws IOException {
		// Each row gives the name, the second argument of writeCustomization, and the supertype of
		// the one Type line, which is named after the customization plus Item.
		for (String[] c : new String[][] {{"CUSAlpha", "PLMCore", "PLMPart"}, {"CUSBeta", "PLMProduct", "VPMReference"}}) {
			writeCustomization(workFolder, c[0], c[1], "  <Type name=\"" + c[0] + "Item\" super=\"" + c[2] + "\" caaExposed=\"false\"/>\n");
		}
		// ENVDelta pairs CUSBeta with PLMCore rather than PLMProduct, the gap that completion
		// fills in test 2; ENVEpsilon is migrated only by AdminSession.
		env(migrationFolder, "ENVGamma", "CUSAlpha", "PLMCore");
		env(migrationFolder, "ENVDelta", "CUSBeta", "PLMCore");
		env(migrationFolder, "ENVEpsilon", "CUSBeta", "PLMProduct");
	}

	private static void env(File folder, String name, String authoring, String usable) throws IOException {
		// Minimal environment XML with one Authoring line and one Usable line; test 2 inserts a
		// line in front of the closing tag, which starts with </Env.
		write(new File(folder, name + ".environment"), "<?xml version=\"1.0\" encoding=\"US-ASCII\"?>\n<Environment name=\"" + name + "\" modify=\"true\" copyFrom=\"true\">\n  <Authoring name=\""
				+ authoring + "\"/>\n  <Usable name=\"" + usable + "\"/>\n</Environment>\n");
	}

	/** Opens and closes the File menu, as a user looking at it, and tells whether the item was enabled. */
	private static boolean enabledWhenFileMenuOpens(JMenuItem item) throws Exception {
		JMenu file = (JMenu) menuItem(frame, nls("DmcTools.menu.file"));
		return onEdt(() -> {
			// The enabled state is read while the menu is selected, the moment a user would see
			// the item.
			file.setSelected(true);
			boolean enabled = item.isEnabled();
			// Deselected again so that the next check starts from a closed menu.
			file.setSelected(false);
			return enabled;
		});
	}

	/**
	 * Labels of the direct children taken with toString; the List toString gives the bracketed
	 * form, such as [CUSBeta, PLMProduct], that the tests compare.
	 */
	private static List<String> children(TreeNode node) throws Exception {
		return onEdt(() -> {
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < node.getChildCount(); i++) {
				names.add(node.getChildAt(i).toString());
			}
			return names;
		});
	}

	/**
	 * Finds the JList with that component name under root and renders its model as a bracketed
	 * list, for example [CUSAlpha].
	 */
	private static String list(Container root, String name) throws Exception {
		return onEdt(() -> {
			ListModel<?> model = find(root, JList.class, l -> name.equals(l.getName())).getModel();
			List<Object> items = new ArrayList<Object>();
			for (int i = 0; i < model.getSize(); i++) {
				items.add(model.getElementAt(i));
			}
			return items.toString();
		});
	}
}
