/*
 * Tests LoopCCNeuTask with a folder of shell scripts as its programs. neu writes 300,000 bytes and
 * one byte above 127 before running the project's neu, and gnusort either runs sort or fails. The
 * first run checks that new words join wl and that neu's whole output lands in neu.out byte for
 * byte. The second checks that a failing sort ends the build and leaves wl as it was.
 */
package de.solderio.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.junit.Test;

public class LoopCCNeuTaskTest {
	/**
	 * A folder of programs: neu first writes a lot to its output, ending in a byte above 127,
	 * gnusort as given, ndwg the stand-in.
	 */
	static File programs(String gnusort) throws Exception {
		File bin = Files.createTempDirectory("bin").toFile();
		// head and tr turn 300000 zero bytes into x, printf adds byte 0xE4, then exec passes the
		// arguments on.
		MainTest.write(new File(bin, "neu"), "#!/bin/sh\nhead -c 300000 /dev/zero | tr '\\0' x\nprintf '\\344'\nexec " + MainTest.HOME + "/stubs/bin/neu \"$@\"\n");
		MainTest.write(new File(bin, "gnusort"), gnusort);
		MainTest.write(new File(bin, "ndwg"), "#!/bin/sh\nexit 0\n");
		File[] all = bin.listFiles();
		// The scripts must be executable for the task to start them.
		for (int i = 0; i < all.length; i++) all[i].setExecutable(true);
		return bin;
	}

	static LoopCCNeuTask task(File bin) throws Exception {
		File data = Files.createTempDirectory("data").toFile();
		// text holds one tab-separated sentence; wl holds one word that is already known.
		MainTest.write(new File(data, "text"), "1\tDas Netz hat Knoten.\n");
		MainTest.write(new File(data, "wl"), "Alt\n");
		LoopCCNeuTask task = new LoopCCNeuTask();
		task.setDataPath(data.getPath());
		task.setBinaryPath(bin.getPath());
		return task;
	}

	static List words(LoopCCNeuTask task) throws Exception {
		// Sorted because the checks do not depend on the order of wl.
		List words = Files.readAllLines(new File(task.dataPath, "wl").toPath());
		Collections.sort(words);
		return words;
	}

	/**
	 * The timeout ends the test if the task blocks on the large output.
	 */
	@Test(timeout = 60000)
	public void chattyProgramAndFailingSort() throws Exception {
		LoopCCNeuTask task = task(programs("#!/bin/sh\nexec sort \"$@\"\n"));
		task.execute();
		assertEquals(Arrays.asList(new String[] {"Alt", "Das", "Knoten", "Netz", "hat"}), words(task));
		byte[] out = Files.readAllBytes(new File(task.dataPath, "neu.out").toPath());
		// 300000 x bytes plus 0xE4 at index 300000, so the output was copied as raw bytes, not
		// decoded as text.
		assertEquals(300001, out.length);
		assertEquals((byte) 0xe4, out[300000]);

		task = task(programs("#!/bin/sh\nexit 2\n"));
		try {
			task.execute();
			fail("sort failed");
		} catch (BuildException e) { }
		// wl keeps only Alt: nothing is merged when sort fails.
		assertEquals(Arrays.asList(new String[] {"Alt"}), words(task));
	}
}
