package com.lanvebex.DMCJUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

class MainWindowTest {

	@Test
	void startsWithTheDictionaryLoaded() throws Exception {
		File work = DmcTestSupport.newFolder("work");
		DmcTestSupport.writeConfiguration(work, null);
		DmcTools frame = DmcTestSupport.start(DmcUIUtilities.DMCAuthoring, "YES");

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
	}

	@Test
	void exitEndsWithZeroAndSavesTheConfiguration() throws Exception {
		File home = DmcTestSupport.newFolder("home");
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.util.prefs.userRoot=" + new File(home, "prefs"), "-cp", System.getProperty("java.class.path"),
				ExitFromMenu.class.getName());
		builder.environment().put("HOME", home.getAbsolutePath());
		builder.redirectErrorStream(true).redirectOutput(new File(home, "out.log"));
		Process process = builder.start();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());
		assertTrue(Files.readString(new File(home, ".confDMC.xml").toPath()).contains("workingFolderPath"));
	}

	/** Child program: starts DmcTools and chooses File > Exit. */
	public static final class ExitFromMenu {
		public static void main(String[] args) throws Exception {
			DmcTools frame = DmcTestSupport.start();
			DmcTestSupport.click(DmcTestSupport.menuItem(frame, DmcTestSupport.nls("DmcTools.menu.exit")));
			Thread.sleep(30000);
			System.exit(3);
		}
	}
}
