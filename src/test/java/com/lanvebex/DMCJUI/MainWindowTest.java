/*
 * Starts the program once on an empty working folder and checks the window: its title, the three
 * menus in order, a tree holding only ENVStandard, and an enabled Open customization item. It then
 * points the working folder at a folder holding an unrelated file, and checks that opening is
 * refused with a message and that the folder is left as it was.
 */
package com.lanvebex.DMCJUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

class MainWindowTest {

	@Test
	void startsWithTheDictionaryLoaded() throws Exception {
		File work = DmcTestSupport.newFolder("work");
		DmcTestSupport.writeConfiguration(work, null);
		// A preferences node belonging to another program; after start it must still exist.
		Preferences.userRoot().node("otherProgram").put("key", "value");
		DmcTools frame = DmcTestSupport.start(DmcUIUtilities.DMCAuthoring, "YES");
		// Loading the configuration file leaves the settings of other programs alone
		assertTrue(Preferences.userRoot().nodeExists("otherProgram"));

		assertEquals(DmcTestSupport.nls("DMC.Title"), frame.getTitle());
		List<String> menus = DmcTestSupport.onEdt(() -> {
			List<String> names = new ArrayList<String>();
			JMenuBar bar = frame.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				names.add(bar.getMenu(i).getText());
			}
			return names;
		});
		assertEquals(List.of(DmcTestSupport.nls("DmcTools.menu.file"), DmcTestSupport.nls("DmcTools.menu.tools"),
				DmcTestSupport.nls("DmcTools.menu.help")), menus);

		List<String> environments = DmcTestSupport.onEdt(() -> {
			// The only JTree in the frame, found with a match-all predicate.
			TreeNode root = (TreeNode) DmcTestSupport.find(frame, JTree.class, t -> true).getModel().getRoot();
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < root.getChildCount(); i++) {
				names.add(root.getChildAt(i).toString());
			}
			return names;
		});
		assertEquals(List.of("ENVStandard"), environments);

		JMenuItem open = DmcTestSupport.menuItem(frame, DmcTestSupport.nls("DmcTools.menu.openCusto"));
		assertTrue(open.isEnabled());

		// A folder that holds other things is not taken for a working folder
		File other = DmcTestSupport.newFolder("other");
		DmcTestSupport.write(new File(other, "notes.txt"), "notes");
		// Set directly on the parameters, without going through Options.
		DmcUIParameters.getInstance().setWorkingFolderPath(other.getPath());
		DmcTestSupport.click(open);
		assertEquals(DmcTestSupport.nls("DmcTools.incorrectWorkingPath"), DmcTestSupport.answer("OK"));
		// The folder still holds only notes.txt, so nothing was created in it.
		assertEquals(List.of("notes.txt"), List.of(other.list()));
	}
}
