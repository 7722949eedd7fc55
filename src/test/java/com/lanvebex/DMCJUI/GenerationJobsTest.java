/*
 * Runs two generation jobs against one program started in start over a working folder holding
 * CUSAlpha and CUSBeta and a fake server folder: mask compilation from Tools > Generate, and MQL
 * generation from migration step 3. Both tests click through their dialog and then use waitTrace
 * to wait for the end line in the dialog's text pane before checking the files written. The server
 * holds a third, truncated metadata file, so step 3 meets one customization that fails.
 */
package com.lanvebex.DMCJUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lanvebex.DMCJUI.swing.dialog.generate.GenerateJDialogMaskCompilForMigration;
import com.lanvebex.DMCJUI.swing.dialog.migration.MigrateStructureJDialog;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

/** Tools > Generate (mask compilation) and Tools > Migration > "3) Generate mql..." (NO_MXMRUN=true, see pom.xml). */
class GenerationJobsTest {

	private static File work;
	/**
	 * Fake server installation given to writeConfiguration; the MQL output appears under its
	 * DMCmql folder.
	 */
	private static File server;
	/**
	 * The server's classes folder; its vplm/metadata holds the three customizations listed by step
	 * 3.
	 */
	private static File classes;
	private static DmcTools frame;

	/** One program (the test JVM holds one) on a working folder with two customizations and a fake server with three. */
	@BeforeAll
	static void start() throws Exception {
		work = DmcTestSupport.newFolder("work");
		for (String custo : List.of("CUSAlpha", "CUSBeta")) {
			DmcTestSupport.write(new File(work, custo + ".dmc/PLMDictionary/Resources/dictionary/metadata/" + custo + ".metadata"), metadata(custo));
			// A mask as the server holds it (the migration backup copies it into the working folder).
			DmcTestSupport.write(new File(work, "vplm/mask/DEFAULT/" + custo + ".mask"), "mask DEFAULT\nsolution Common\nmodeler " + custo
					+ " PLMCore\ntype " + custo + "Part PLMPart\nattribute " + custo + "Part E_weight Double Free\n");
		}
		server = DmcTestSupport.newFolder("server");
		// An empty shell script at this path inside the server folder.
		DmcTestSupport.write(new File(server, "linux_b64/code/command/war_setup.sh"), "#!/bin/sh\n");
		classes = new File(server, "STAGING/ematrix/WEB-INF/classes");
		DmcTestSupport.write(new File(classes, "vplm/metadata/CUSAlpha.metadata"), metadata("CUSAlpha"));
		DmcTestSupport.write(new File(classes, "vplm/metadata/CUSBeta.metadata"), metadata("CUSBeta"));
		// Cut off after the opening tag, so it cannot be parsed; step 3 has to report it and write
		// no MQL for it.
		DmcTestSupport.write(new File(classes, "vplm/metadata/CUSBroken.metadata"), "<Modeler name=\"CUSBroken\"");
		DmcTestSupport.writeConfiguration(work, server);
		frame = DmcTestSupport.start(DmcUIUtilities.DMCIndexation, "YES");
	}

	@Test
	void generateCompilesTheMasksOfTheWorkingFolder() throws Exception {
		DmcTestSupport.click(DmcTestSupport.menuItem(frame, DmcTestSupport.nls("DmcTools.menu.generate")));
		JDialog dialog = DmcTestSupport.dialog(GenerateJDialogMaskCompilForMigration.class, null);
		DmcTestSupport.click(DmcTestSupport.button(dialog, DmcTestSupport.nls("GenerateJDialog.CompileOneMaskBox")));
		DmcTestSupport.click(DmcTestSupport.button(dialog, DmcTestSupport.nls("GenerateJDialog.generate")));
		String trace = waitTrace(dialog, "GenerateJDialog.success");

		String compiled = Files.readString(new File(work, "vplm/mask/DEFAULT.SecurityMask").toPath());
		// The compiled DEFAULT mask merges the attribute lines of both customization masks written
		// in start.
		assertTrue(compiled.contains("attribute CUSAlphaPart E_weight") && compiled.contains("attribute CUSBetaPart E_weight"), compiled);
		// The first line of result_DEFAULT.log must also appear in the trace.
		assertTrue(trace.contains(Files.readAllLines(new File(work, "vplm/mask/result_DEFAULT.log").toPath()).get(0)), trace);
		assertTrue(new File(work, "vplm/mask/html/DEFAULT/index.html").isFile());
		// The dialog is closed because both tests share the frame and may run in either order.
		DmcTestSupport.click(DmcTestSupport.button(dialog, DmcTestSupport.nls("GenerateJDialog.cancel")));
	}

	@Test
	void migrationStep3GeneratesMqlOfTheServerCustomizations() throws Exception {
		DmcTestSupport.click(DmcTestSupport.menuItem(frame, "3) Generate mql for all customizations..."));
		JDialog dialog = DmcTestSupport.dialog(MigrateStructureJDialog.class, null);
		JList<?> list = DmcTestSupport.onEdt(() -> DmcTestSupport.find(dialog, JList.class, l -> true));
		// Three server customizations are listed, CUSBroken among them.
		assertEquals(3, (int) DmcTestSupport.onEdt(() -> list.getModel().getSize()));
		DmcTestSupport.onEdt(() -> { list.setSelectionInterval(0, 2); return null; });
		AbstractButton generate = DmcTestSupport.button(dialog, "Generate");
		DmcTestSupport.click(generate);
		// The run ends with the fail result because CUSBroken cannot be read, and the trace must
		// name it.
		waitTrace(dialog, "GenerateJDialog.fail", "MQLGeneratorBatch: metadata of CUSBroken unreadable");

		// The two readable customizations still get their MQL, m1mapping and config files despite
		// the failure.
		for (String custo : List.of("CUSAlpha", "CUSBeta")) {
			String mql = Files.readString(new File(server, "DMCmql/" + custo + ".0.mql").toPath());
			assertTrue(mql.contains("type \"" + custo + "Part\"") && mql.contains("attribute \"" + custo + "Part.E_weight\""), mql);
			assertTrue(new File(classes, "vplm/matrixone/m1mapping/files/" + custo + ".m1mapping").isFile());
			assertTrue(new File(classes, "vplm/metadata/config_VPM_custo_" + custo + ".xml").isFile());
		}
		// No MQL file is written for the unreadable customization.
		assertFalse(new File(server, "DMCmql/CUSBroken.0.mql").exists());

		DmcTestSupport.onEdt(() -> { list.setSelectedIndex(0); return null; });
		DmcTestSupport.click(generate);
		waitTrace(dialog, "GenerateJDialog.success");
		// Running CUSAlpha again writes CUSAlpha.1.mql next to the CUSAlpha.0.mql from the first
		// run instead of overwriting it.
		assertTrue(new File(server, "DMCmql/CUSAlpha.1.mql").isFile());
		DmcTestSupport.click(DmcTestSupport.button(dialog, DmcTestSupport.nls("GenerateJDialog.cancel")));
	}

	/** Waits until the dialog's trace ends the generation with the result of that NLS key and holds the other texts. */
	private static String waitTrace(JDialog dialog, String resultKey, String... texts) throws Exception {
		// The expected end is generationEnds, two spaces, four dots, a space, then the result
		// text, as in generationEnds + "  .... " + success; the wait holds until the pane has that
		// and each extra text, and the full pane text is returned.
		JTextPane pane = DmcTestSupport.onEdt(() -> DmcTestSupport.find(dialog, JTextPane.class, p -> true));
		String end = DmcTestSupport.nls("GenerateJDialog.generationEnds") + "  .... " + DmcTestSupport.nls(resultKey);
		DmcTestSupport.waitUntil(() -> pane.getText().contains(end) && List.of(texts).stream().allMatch(pane.getText()::contains));
		return pane.getText();
	}

	/**
	 * A modeler extending PLMCore with one type, <custo>Part under PLMPart, carrying a Double
	 * E_weight attribute and an identifier set; the MQL test looks for that type and attribute.
	 */
	private static String metadata(String custo) {
		return "<?xml version=\"1.0\" encoding=\"US-ASCII\"?>\n<Modeler name=\"" + custo + "\" super=\"PLMCore\">\n"
				+ "  <Type name=\"" + custo + "Part\" super=\"PLMPart\" caaExposed=\"false\">\n"
				+ "    <Attribute name=\"E_weight\" type=\"Double\" default=\"0\" protection=\"Free\" mandatory=\"false\" caaExposed=\"false\""
				+ " resetOnCloning=\"false\" resetOnNewVersion=\"false\" maxLength=\"\" magnitude=\"MASS\" collection=\"\" enum=\"\"/>\n"
				+ "    <IdentifierSet name=\"" + custo + "IdSet\" keys=\"PLM_ExternalID,E_weight\"/>\n"
				+ "  </Type>\n</Modeler>\n";
	}
}
