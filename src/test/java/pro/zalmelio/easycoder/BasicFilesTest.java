/*
 * Runs scripts and checks what the basic package's file, directory, table, archive, base64,
 * clipboard and process statements leave in the shared log and in the app's storage directory, and
 * that a missing or unopened file ends its script. Scripts run apart from the test thread, so each
 * check first waits for log text or a file to appear.
 */
package pro.zalmelio.easycoder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;

import pro.zalmelio.AppTest;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.common.Script;
import pro.zalmelio.common.ScriptOwner;

/**
 * The basic package's file and process statements, run from scripts.
 */
public class BasicFilesTest extends AppTest {

	/**
	 * Joins the lines into one source and starts it under the given id and name; Script.getScript
	 * finds a running script by this name.
	 */
	private static void run(long id, String name, String... lines) {
		ScriptOwner.runScript(null, id, 0, name, "", String.join("\n", lines), null, null, 0);
	}

	@Test
	public void aScriptKeepsItsFilesInTheAppsStorage() {
		startHome();
		// Relative paths in the scripts resolve against this directory, as the checks on storage +
		// "e.txt" and "t.tab" show; the process command needs the full path.
		String storage = ZalmelioApp.getStorage();
		// The expected log traces the steps: read line gives alpha, and a plain read gives only
		// beta, stopping at the comma. After the append, the file holds alpha, a newline and
		// "beta, gamma!". U is loaded from the saved T before T is changed to "w", so decoding U's
		// encoding back into T restores "v 1". G=2 counts a.txt and the renamed c.txt.
		run(7100, "files", "file F", "buffer B", "buffer S", "hashtable T", "hashtable U",
				"create directory \"d\"",
				"create F \"d/a.txt\"", "write line \"alpha\" to F", "write \"beta, gamma\" to F", "close F",
				"open F \"d/a.txt\"", "read line B from F", "echo \"R1=\" cat B",
				"read B from F", "echo \"R2=\" cat B", "close F",
				"append \"!\" to file \"d/a.txt\"", "load B from \"d/a.txt\"", "echo \"L=\" cat B",
				"copy file \"d/a.txt\" to \"d/b.txt\"", "rename \"d/b.txt\" to \"d/c.txt\"",
				"echo \"FI=\" cat the files in \"d\"", "get files from \"d\" as B", "echo \"G=\" cat the elements in B",
				"put \"v 1\" into T as \"k\"", "save T to \"t.tab\"", "load U from \"t.tab\"",
				"put \"w\" into T as \"k\"", "encode U to S", "decode T from S", "get S from T as \"k\"", "echo \"T=\" cat S",
				"zip \"d\" to \"z.zip\"", "unzip \"z.zip\" to \"u\"", "echo \"U=\" cat the files in \"u/d\"",
				"encode base64 \"d/a.txt\" to S", "decode base64 S to file \"e.txt\"", "load B from \"e.txt\"", "echo \"E=\" cat B",
				"echo \"M=\" cat the modify time of \"e.txt\"", "delete file \"e.txt\"",
				"copy file \"d/a.txt\" to clipboard", "echo \"C=\" cat the clipboard",
				"echo \"files done\"");
		// Only finishes once the touched file exists, so the wait below checks for that file as
		// well as the log.
		run(7101, "proc", "process P", "create P \"touch " + storage + "p.txt\"", "close P");
		assertTrue(waitFor(() -> log().contains("files done") && new File(storage + "p.txt").isFile()));
		String log = log();
		String text = "alpha\nbeta, gamma!";
		// Fragments that end at an echo include the newline, so "R2=beta\n" fails if the read
		// returned more than one part.
		for (String line : new String[] { "R1=alpha\n", "R2=beta\n", "L=" + text, "FI=a.txt\nc.txt\n", "G=2\n",
				"T=v 1\n", "U=a.txt\nc.txt\n", "E=" + text, "C=" + text })
			assertTrue(line, log.contains(line));
		// An existing file's modify time must not read 0, unlike the missing file in the next
		// test.
		assertFalse(log.contains("M=0"));
		assertFalse(new File(storage + "e.txt").exists());
		assertTrue(new File(storage + "t.tab").isFile());
	}

	@Test
	public void aFileThatIsNotThereOrNotOpenStopsTheScript() {
		startHome();
		// Each script should log an error line naming itself and never reach its echo.
		run(7110, "nofile", "file F", "open F \"missing.txt\"", "echo \"nofile went on\"");
		run(7111, "unopened", "file F", "variable V", "read V from F", "echo \"unopened went on\"");
		// Deleting a file that isn't there does not stop this script, and its modify time reads 0.
		run(7112, "gone", "delete file \"missing.txt\"", "echo \"gone \" cat the modify time of \"missing.txt\"");
		// The wait's result is not asserted; the checks below print the whole log if it timed out.
		waitFor(() -> log().contains("gone 0") && log().contains("nofile line") && log().contains("unopened line"));
		String log = log();
		assertTrue(log, log.contains("gone 0") && log.contains("missing.txt (No such file")
				&& log.contains("File 'F' is not open for reading"));
		assertFalse(log.contains("went on"));
		// A script that stopped on an error is no longer registered under its name.
		assertNull(Script.getScript("nofile"));
	}
}
