/*
 * Tests a rollback after a backup: configured work and server folders are built and the NLS and
 * configuration files are loaded. Server files are then seeded, and BackupManager snapshots them.
 * The test then changes and adds server files and saves a local copy of one customization before
 * RollbackManager runs. Both managers run through run(), which blocks until that manager reports
 * its OBS_FINISHED argument.
 */
package com.lanvebex.DMCJUI.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Observable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.lanvebex.DMCJUI.DmcTestSupport;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;

class RollbackManagerTest {

	@Test
	void restoresTheServerBackupAndTheLocalCustomization() throws Exception {
		File work = DmcTestSupport.newFolder("work");
		File server = DmcTestSupport.newFolder("server");
		write(new File(server, "linux_b64/code/command/war_setup.sh"), "");
		DmcTestSupport.writeConfiguration(work, server);
		DmcUIUtilities.loadNLSFile();
		DmcUIParameters.loadConfigurationFile();
		DmcUIParameters param = DmcUIParameters.getInstance();
		// get(0) assumes writeConfiguration produced at least one M1 configuration; an empty list
		// throws IndexOutOfBoundsException here.
		DmcUIServerM1Configuration conf = param.getListOfM1Configuration().get(0);
		assertTrue(conf.isValid());
		write(new File(conf.getPathOfEnvFilesFolder(), "ENV1.environment"), "env before");
		write(new File(conf.getMaskCompilationFolder(), "DEFAULT/CUSA.mask"), "mask before");
		write(new File(conf.getMappingFilesFolder(), "CUSA.m1mapping"), "mapping before");
		write(new File(conf.getMetadataFolder(), "CUSA.metadata"), "metadata before");

		// The server snapshot, then a publication: changed and new server files, local customization saved then removed.
		BackupManager backup = new BackupManager(conf);
		run(backup, BackupManager.OBS_FINISHED, backup::startBackupment);
		assertTrue(backup.isSucceeded());
		write(new File(conf.getPathOfEnvFilesFolder(), "ENV1.environment"), "env published");
		write(new File(conf.getMetadataFolder(), "CUSA.metadata"), "metadata published");
		write(new File(conf.getMetadataFolder(), "CUSB.metadata"), "metadata published");
		write(new File(param.getFolderPathOfCustoLocalBackup(), "CUSB/metadata/CUSB.metadata"), "local CUSB");

		RollbackManager rollback = new RollbackManager(conf);
		run(rollback, RollbackManager.OBS_FINISHED, rollback::startRollbackment);

		assertTrue(rollback.isSucceeded());
		assertFalse(rollback.isStepFailed());
		assertTrue(rollback.isNeedToRelaunch());
		assertEquals("env before", read(new File(conf.getPathOfEnvFilesFolder(), "ENV1.environment")));
		assertEquals("metadata before", read(new File(conf.getMetadataFolder(), "CUSA.metadata")));
		assertFalse(new File(conf.getMetadataFolder(), "CUSB.metadata").exists());
		assertEquals("mask before", read(new File(conf.getMaskCompilationFolder(), "DEFAULT/CUSA.mask")));
		assertEquals("local CUSB", read(new File(param.getFileTree().getCustoFileTree("CUSB").getMetadataFilePath())));
		// After a successful rollback the server backup root folder is expected to be gone.
		assertFalse(new File(param.getRootFolderPathOfServerBackup()).exists());
	}

	/**
	 * The observer is added before start.run(), so the finish notification is caught even if start
	 * finishes synchronously. Arguments are compared by identity, so the exact OBS_FINISHED object
	 * must be passed, and other notifications are ignored.
	 */
	private static void run(Observable manager, Object finished, Runnable start) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		manager.addObserver((o, arg) -> {
			if (arg == finished) {
				done.countDown();
			}
		});
		start.run();
		// Fails the test if no finish notification arrives within 30 seconds.
		assertTrue(done.await(30, TimeUnit.SECONDS));
	}

	private static void write(File file, String text) throws Exception {
		Files.createDirectories(file.getParentFile().toPath());
		// With default options writeString creates or truncates the file and encodes it as UTF-8,
		// so rewriting a seeded file replaces its content.
		Files.writeString(file.toPath(), text);
	}

	private static String read(File file) throws Exception {
		return Files.readString(file.toPath());
	}
}
