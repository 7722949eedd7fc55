/*
 * Drives the program's customization menus in one live Swing session. start writes four
 * customization metadata files and a configuration into a new working folder, then launches the
 * program with DMCAuthoring set to YES. The tests run in @Order sequence on the shared frame, and
 * each builds on what earlier ones left: the open tabs, the saved exposure of CUSProdRef, and the
 * unsaved change on CUSNoId. The helpers post clicks for later so modal dialogs cannot block, read
 * components on the event thread through onEdt, and call idle so posted work has run before
 * anything is checked.
 */
package com.lanvebex.DMCJUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.lanvebex.DMCJUI.swing.dialog.customization.OpenCustoJDialog;
import com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

/**
 * File > Open / Save / Save all customizations and browsing their trees (DMCAuthoring=YES), as one user session
 * in order, on four customizations of the working folder: CUSDemo and CUSProd are sound, CUSNoId has a PLMPart
 * type without identifier set, CUSBad has a type deriving from an unknown type.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CustomizationJobsTest {

	/**
	 * Shared head of an Attribute element with every flag filled. It ends with a space so the
	 * caller appends name, type and default and closes the element, as CUSProd does to build
	 * E_count.
	 */
	private static final String ATT = "<Attribute protection=\"Free\" mandatory=\"false\" caaExposed=\"false\" resetOnCloning=\"false\""
			+ " resetOnNewVersion=\"false\" maxLength=\"\" magnitude=\"\" collection=\"\" enum=\"\" ";

	/**
	 * Static because JUnit makes a new test instance for each method, and the ordered tests must
	 * share one folder and one frame.
	 */
	private static File work;
	private static DmcTools frame;

	@BeforeAll
	static void start() throws Exception {
		// newFolder adds a nanoTime suffix, so each run starts from an empty working folder.
		work = DmcTestSupport.newFolder("work");
		DmcTestSupport.writeCustomization(work, "CUSDemo", "PLMCore", "<Type name=\"CUSPart\" super=\"PLMPart\" caaExposed=\"false\">\n"
				+ "<Attribute name=\"E_weight\" type=\"Double\" default=\"0\" protection=\"Free\" mandatory=\"false\" caaExposed=\"false\" resetOnCloning=\"false\" resetOnNewVersion=\"false\" maxLength=\"\" magnitude=\"MASS\" collection=\"\" enum=\"\"/>\n"
				+ "<Attribute name=\"E_color\" type=\"String\" default=\"Blue\" protection=\"Free\" mandatory=\"false\" caaExposed=\"false\" resetOnCloning=\"false\" resetOnNewVersion=\"false\" maxLength=\"20\" magnitude=\"\" collection=\"\" enum=\"CUSColors\"/>\n"
				+ "<IdentifierSet name=\"CUSPartIdSet\" keys=\"PLM_ExternalID,E_weight\"/>\n<Unique name=\"CUSPartUnique\" keys=\"E_color\"/>\n"
				+ "<PerfoIndex name=\"CUSPartIdx\" keys=\"E_weight\"/>\n</Type>\n<Type name=\"CUSDoc\" super=\"PLMDocument\" caaExposed=\"false\">\n"
				+ "<Attribute name=\"E_tags\" type=\"String\" default=\"\" protection=\"Internal\" mandatory=\"false\" caaExposed=\"false\" resetOnCloning=\"false\" resetOnNewVersion=\"false\" maxLength=\"30\" magnitude=\"\" collection=\"Set\" enum=\"\"/>\n"
				+ "</Type>\n<Enum name=\"CUSColors\">\n<Enumerator name=\"Red\"/>\n<Enumerator name=\"Blue\"/>\n</Enum>\n");
		DmcTestSupport.writeCustomization(work, "CUSProd", "PLMProduct", "<Type name=\"CUSProdRef\" super=\"VPMReference\" caaExposed=\"false\">\n"
				+ ATT + "name=\"E_count\" type=\"Integer\" default=\"3\"/>\n</Type>\n");
		// CUSNoIdPart derives from PLMPart but has no IdentifierSet, which is what test 5 expects
		// saving to refuse.
		DmcTestSupport.writeCustomization(work, "CUSNoId", "PLMCore", "<Type name=\"CUSNoIdPart\" super=\"PLMPart\" caaExposed=\"false\">\n</Type>\n");
		// The super type PLMPartt is what test 6 expects to be reported as unknown.
		DmcTestSupport.writeCustomization(work, "CUSBad", "PLMCore", "<Type name=\"CUSBadPart\" super=\"PLMPartt\" caaExposed=\"false\">\n</Type>\n");
		// A null server folder writes no matrixConfigurations node, so only the prefix and the
		// working folder are configured.
		DmcTestSupport.writeConfiguration(work, null);
		// start returns only once the dictionary is loaded and the menu suffix is gone, so the
		// first test can use the menus at once.
		frame = DmcTestSupport.start(DmcUIUtilities.DMCAuthoring, "YES");
	}

	@Test
	@Order(1)
	void openListsTheDmcFoldersAndOpensEachChosenOneOnce() throws Exception {
		// The dialog lists all four folders, and the two chosen ones open as tabs. The last one
		// opened is selected, which is shown by the star.
		assertEquals(Arrays.asList("CUSBad", "CUSDemo", "CUSNoId", "CUSProd"), open("CUSDemo", "CUSProd"));
		assertEquals(Arrays.asList(DmcTestSupport.nls("DmcTools.48"), title("CUSDemo"), title("CUSProd") + "*"), tabs());
		assertEquals(Arrays.asList("CUSProd", "CUSProdRef", "E_count : Integer"), rows());

		// Opening CUSDemo again adds no tab. The tab count stays three and only the selection
		// moves to CUSDemo.
		open("CUSDemo");
		assertEquals(Arrays.asList(DmcTestSupport.nls("DmcTools.48"), title("CUSDemo") + "*", title("CUSProd")), tabs());
		// CUSDoc comes before CUSPart although it is written after it. The Unique and PerfoIndex
		// elements get no row, and the id set's keys keep their file order.
		assertEquals(Arrays.asList("CUSDemo", "CUSDoc", "E_tags : String", "CUSPart", "CUSPartIdSet (identifier set)",
				"PLM_ExternalID", "E_weight", "E_color : Enumeration", "E_weight : Double"), rows());
	}

	@Test
	@Order(2)
	void eachNodeShowsItsValues() throws Exception {
		// select returns the subpanel's showing values depth first. A modeler node shows its super
		// modeler before its own name.
		assertEquals(Arrays.asList("PLMCore", "CUSDemo"), select("CUSDemo"));
		assertEquals(Arrays.asList("CUSPart", "PLMPart"), select("CUSPart"));
		assertEquals(Arrays.asList("E_color", "Enumeration", "CUSColors", "Blue", "Free", "List"), select("E_color : Enumeration"));
		assertEquals(Arrays.asList("E_weight", "Double", "0", "Free", "MASS", "List"), select("E_weight : Double"));
		// An empty default shows as "", a maxLength of 30 appears, and collection Set replaces the
		// List that the other attributes show.
		assertEquals(Arrays.asList("E_tags", "String", "", "Internal", "30", "Set"), select("E_tags : String"));
		// Id set: its name and kind, then the other attributes of the type (inherited ones too), then its keys.
		assertEquals(Arrays.asList("CUSPartIdSet", DmcTestSupport.nls("SubPanelIndex.idSet"), "E_color,V_description,V_weight",
				"E_weight,PLM_ExternalID"), select("CUSPartIdSet (identifier set)"));
	}

	@Test
	@Order(3)
	void exposingATypeEnablesSaveCustomization() throws Exception {
		tab("CUSProd");
		// With no change made the item is disabled. Exposing a type enables it and names the
		// customization of the selected tab.
		assertFalse(saveItem().isEnabled());
		expose("CUSProdRef");
		assertTrue(saveItem().isEnabled());
		assertEquals(DmcTestSupport.nls("DmcTools.menu.saveCusto") + " 'CUSProd'", saveItem().getText());
	}

	@Test
	@Order(4)
	void saveWritesTheMetadataAndReopeningShowsTheChange() throws Exception {
		// The click is posted for later, so answer can wait for the confirmation box and press OK.
		// The file text is passed as the failure message.
		DmcTestSupport.click(saveItem());
		assertEquals(DmcTestSupport.nls("DmcTools.theCustomization") + " 'CUSProd' " + DmcTestSupport.nls("DmcTools.successfulSaved"),
				DmcTestSupport.answer("OK"));
		assertTrue(read("CUSProd").contains("<Type name=\"CUSProdRef\" super=\"VPMReference\" caaExposed=\"true\">"), read("CUSProd"));

		// The popup close item acts on the selected tab, CUSProd. Reopening reads the file again,
		// so the ticked box proves the saved value was read back.
		DmcTestSupport.click(field("jMenuItemPopupClose"));
		DmcTestSupport.waitUntil(() -> !tabsNow().contains(title("CUSProd")));
		open("CUSProd");
		select("CUSProdRef");
		assertTrue(DmcTestSupport.onEdt(() -> DmcTestSupport.find(subpanel(), JCheckBox.class, b -> true).isSelected()));
	}

	@Test
	@Order(5)
	void saveIsRefusedWhenATypeLacksItsIdentifierSet() throws Exception {
		// Kept to show that the refused save leaves the file untouched. The item stays enabled
		// because the change is still unsaved.
		String before = read("CUSNoId");
		open("CUSNoId");
		expose("CUSNoIdPart");
		DmcTestSupport.click(saveItem());
		assertEquals("CUSNoId: an identifier set is needed for the type CUSNoIdPart", DmcTestSupport.answer("OK"));
		assertEquals(before, read("CUSNoId"));
		assertTrue(saveItem().isEnabled());
	}

	@Test
	@Order(6)
	void saveAllSavesEveryOpenCustomizationAndReportsTheFaultyOnes() throws Exception {
		// CUSNoId is still open with its unsaved exposure from test 5, and CUSBad is opened now.
		// Save all must show both faults in this order and still write CUSDemo, keeping its Unique
		// and enumerators.
		open("CUSBad");
		tab("CUSDemo");
		expose("CUSPart");
		DmcTestSupport.click(DmcTestSupport.menuItem(frame, DmcTestSupport.nls("DmcTools.menu.saveAllCusto")));
		assertEquals("CUSNoId: an identifier set is needed for the type CUSNoIdPart", DmcTestSupport.answer("OK"));
		assertEquals("CUSBad: the super type PLMPartt is unknown for the type CUSBadPart", DmcTestSupport.answer("OK"));
		String demo = read("CUSDemo");
		assertTrue(demo.contains("<Type name=\"CUSPart\" super=\"PLMPart\" caaExposed=\"true\">")
				&& demo.contains("<Unique name=\"CUSPartUnique\" keys=\"E_color\"/>") && demo.contains("<Enumerator name=\"Blue\"/>"), demo);
		assertTrue(read("CUSBad").contains("super=\"PLMPartt\""));
	}

	private static File metadata(String custo) {
		return new File(work, custo + ".dmc/PLMDictionary/Resources/dictionary/metadata/" + custo + ".metadata");
	}

	/**
	 * A missing file yields the exception text instead of throwing, so the contains checks fail
	 * with that text.
	 */
	private static String read(String custo) throws Exception {
		return DmcTestSupport.read(metadata(custo));
	}

	/** File > Open > Customization, choosing the given names; returns what the dialog listed. */
	private static List<String> open(String... names) throws Exception {
		// The dialog is modal, so the click is posted and dialog waits for it to show. Names that
		// are not listed are skipped without error.
		DmcTestSupport.click(DmcTestSupport.menuItem(frame, DmcTestSupport.nls("DmcTools.menu.openCusto")));
		JDialog dialog = DmcTestSupport.dialog(OpenCustoJDialog.class, null);
		List<String> listed = DmcTestSupport.onEdt(() -> {
			JList<?> list = DmcTestSupport.find(dialog, JList.class, l -> true);
			List<String> all = new ArrayList<String>();
			List<Integer> chosen = new ArrayList<Integer>();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				all.add(list.getModel().getElementAt(i).toString());
				if (Arrays.asList(names).contains(all.get(i))) {
					chosen.add(i);
				}
			}
			list.setSelectedIndices(chosen.stream().mapToInt(Integer::intValue).toArray());
			return all;
		});
		DmcTestSupport.click(DmcTestSupport.button(dialog, DmcTestSupport.nls("DMC.OK")));
		// Waiting for the dialog to hide, then idle, lets the opening posted by OK run before tabs
		// or rows are read.
		DmcTestSupport.waitUntil(() -> !dialog.isShowing());
		DmcTestSupport.idle();
		return listed;
	}

	private static String title(String custo) {
		return DmcTestSupport.nls("DmcTools.customizationWithBrace") + custo + DmcTestSupport.nls("DMC.endBrace");
	}

	private static JTabbedPane tabbedPane() {
		return DmcTestSupport.find(frame, JTabbedPane.class, t -> "jTabbedPaneView".equals(t.getName()));
	}

	/**
	 * Not wrapped in onEdt, because waitUntil in test 4 calls it directly. tabs adds the
	 * event-thread wrapper.
	 */
	private static List<String> tabsNow() {
		List<String> titles = new ArrayList<String>();
		JTabbedPane tabs = tabbedPane();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTitleAt(i) + (i == tabs.getSelectedIndex() ? "*" : ""));
		}
		return titles;
	}

	/** The tab titles, the selected one marked with a star. */
	private static List<String> tabs() throws Exception {
		return DmcTestSupport.onEdt(CustomizationJobsTest::tabsNow);
	}

	private static void tab(String custo) throws Exception {
		DmcTestSupport.onEdt(() -> {
			tabbedPane().setSelectedIndex(tabbedPane().indexOfTab(title(custo)));
			return null;
		});
		DmcTestSupport.idle();
	}

	/** The rows of the selected tab's tree, all expanded. */
	private static List<String> rows() throws Exception {
		return DmcTestSupport.onEdt(() -> {
			JTree tree = DmcTestSupport.find((Container) tabbedPane().getSelectedComponent(), JTree.class, t -> true);
			List<String> rows = new ArrayList<String>();
			// getRowCount is read again on each pass, so rows revealed by expandRow are visited
			// too. The list ends as the fully expanded tree in display order.
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
				rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
			}
			return rows;
		});
	}

	/** Selects the node of the selected tab's tree and returns what its subpanel shows (see shown). */
	private static List<String> select(String node) throws Exception {
		// The index comes from rows, which expands the tree first, so it matches the row that
		// setSelectionRow selects.
		int row = rows().indexOf(node);
		DmcTestSupport.onEdt(() -> {
			DmcTestSupport.find((Container) tabbedPane().getSelectedComponent(), JTree.class, t -> true).setSelectionRow(row);
			return null;
		});
		DmcTestSupport.idle();
		return DmcTestSupport.onEdt(() -> shown(subpanel(), new ArrayList<String>()));
	}

	private static BaseJPanel subpanel() {
		// The first showing BaseJPanel is the subpanel of the node just selected.
		return DmcTestSupport.find(frame.getContentPane(), BaseJPanel.class, p -> p.isShowing());
	}

	/** The showing text fields, combo selections and list contents, depth first. */
	private static List<String> shown(Container root, List<String> values) {
		for (Component c : root.getComponents()) {
			if (!c.isShowing()) {
				continue;
			}
			// Text fields, combos and lists are containers too, but the else-if chain keeps shown
			// from looking inside them. A list gives one value, its items joined by commas.
			if (c instanceof JTextField) {
				values.add(((JTextField) c).getText());
			} else if (c instanceof JComboBox) {
				values.add(String.valueOf(((JComboBox<?>) c).getSelectedItem()));
			} else if (c instanceof JList) {
				ListModel<?> model = ((JList<?>) c).getModel();
				List<String> items = new ArrayList<String>();
				for (int i = 0; i < model.getSize(); i++) {
					items.add(model.getElementAt(i).toString());
				}
				values.add(String.join(",", items));
			} else if (c instanceof Container) {
				shown((Container) c, values);
			}
		}
		return values;
	}

	/** Ticks the CAA exposition box of the type node (answering its warning) and applies it. */
	private static void expose(String type) throws Exception {
		select(type);
		// The checkbox is found on the event thread and clicked later, so its warning box can be
		// answered by answer("OK").
		DmcTestSupport.click(DmcTestSupport.onEdt(() -> DmcTestSupport.find(subpanel(), JCheckBox.class, b -> b.isEnabled())));
		DmcTestSupport.answer("OK");
		DmcTestSupport.click(DmcTestSupport.button(subpanel(), DmcTestSupport.nls("SubPanelAttribute.Apply")));
		DmcTestSupport.idle();
	}

	/** File > Save > Save customization, as the File menu shows it once opened. */
	private static JMenuItem saveItem() throws Exception {
		DmcTestSupport.onEdt(() -> {
			// doClick(0) opens the File menu and clearSelectedPath closes it again, so the item is
			// read as it stands after the menu has opened.
			frame.getJMenuBar().getMenu(0).doClick(0);
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return null;
		});
		return field("saveModelerMenuItem");
	}

	/**
	 * Reads a private field of the main window by reflection.
	 */
	private static JMenuItem field(String name) throws Exception {
		return (JMenuItem) DmcTestSupport.field(frame, name);
	}
}
