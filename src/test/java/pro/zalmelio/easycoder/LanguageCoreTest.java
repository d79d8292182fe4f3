/*
 * Runs the scripting language end to end. Each test hands source lines to ScriptOwner.runScript,
 * lets the Home activity start the ScriptActivity that "create screen" asks for, and then reads
 * back what the program echoed. The run helper creates the shared Home on first use and clears
 * intents already started, so each run sees only its own screen. Most checks go through echoes and
 * logged, which strip timestamps and wait for whole lines, so a result is matched by its exact
 * text however long it takes to appear. Some tests also read a compiled program's handlers, the
 * script table or the stored scripts directly.
 */
package pro.zalmelio.easycoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import pro.zalmelio.AppTest;
import pro.zalmelio.activity.Home;
import pro.zalmelio.activity.ScriptActivity;
import pro.zalmelio.common.Script;
import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.data.DBScripts;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRProgram;

/**
 * Scripts given as text, compiled and run through ScriptOwner.runScript in the script screen that
 * their "create screen" opens.
 */
public class LanguageCoreTest extends AppTest {

	/**
	 * Created by the first run in a test and reused by its later runs, so every intent those runs
	 * start lands on this one shadow.
	 */
	private Home home;

	/** Runs a script as a page would, and opens the screen it asks for as Android would. */
	private void run(long page, String name, String... lines) {
		if (home == null) home = startHome();
		while (shadowOf(home).getNextStartedActivity() != null) ;
		ScriptOwner.runScript(null, page, 0, name, "", String.join("\n", lines), null, null, 0);
		// Polls rather than reading at once, so a screen started after runScript returns is still
		// found; if waitFor gives up, the intent taken next is null and no screen is built.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Only a ScriptActivity is built and set up; any other activity that was started is taken
		// off the queue and ignored.
		if (intent != null && ScriptActivity.class.getName().equals(intent.getComponent().getClassName()))
			Robolectric.buildActivity(ScriptActivity.class, intent).setup();
	}

	/** The log without the times, each entry on its own line(s). */
	private static String echoes() {
		// Multiline mode lets ^ match at every line start, so an "hh:mm:ss: " prefix such as
		// "12:03:59: " is removed from each entry, while continuation lines of a multi-line entry
		// are left alone.
		return log().replaceAll("(?m)^\\d\\d:\\d\\d:\\d\\d: ", "");
	}

	private static boolean logged(String lines) {
		// The newlines on both sides mean only whole lines match: "ops 6" is not found inside an
		// entry "ops 60", and a multi-line expectation must appear as consecutive entries.
		return waitFor(() -> echoes().contains("\n" + lines + "\n"));
	}

	@Test
	public void aScriptRunsInItsScreen() throws Exception {
		// The ops lines fix operand order and integer arithmetic: 5 xor 3 is 6, "10 taken from 4"
		// is 4 - 10 = -6, and 10 divided by 4 gives 2; -25 modulo 4 gives -1, keeping the
		// dividend's sign.
		run(1, "core", "create screen", "variable N", "variable Total", "buffer Text",
				"constant Max 4", "enum Zero One Two end",
				"put 0 into Total",
				"while N is less than Max",
				"begin", "  add 1 to N", "  add N to Total", "end",
				"multiply Total by 3", "divide Total by 4", "take 1 from Total",
				"put 7 added to Total multiplied by 3 into N",
				"negate N",
				"put \"ab\" into Text", "append \"cd\" to Text",
				"echo \"sums \" cat Total cat \" \" cat N cat \" \" cat Two cat \" \" cat N modulo 4",
				"echo \"ops \" cat 5 xor 3", "echo \"ops \" cat 10 taken from 4", "echo \"ops \" cat 10 divided by 4",
				"if Text is \"abcd\" echo \"then\" else echo \"else\"",
				"if N is greater than 0",
				"begin", "  echo \"wrong branch\"", "end",
				"else",
				"begin", "  gosub to Sub", "  go to Last", "end",
				"echo \"skipped\"",
				"@Sub", "echo \"in sub\"", "return",
				"@Last", "echo \"last \" cat Text", "stop", "echo \"after stop\"");
		// 1+2+3+4 = 10, *3 /4 -1 = 6; 7 + 6*3 = 25, negated; an arithmetic operand takes the rest
		assertTrue(echoes(), logged("sums 6 -25 2 -1\nops 6\nops -6\nops 2\nthen\nin sub\nlast abcd"));
		// Checked on the raw log because stop must end the program before its last line is echoed
		// at all.
		assertFalse(log().contains("after stop"));
		assertTrue(top() instanceof ScriptActivity);
		ECRProgram program = Script.getScript("core").getProgram();
		// The variable keeps its negated value after the program stops and is read back through
		// the handler registered under N.
		assertEquals("-25", ((ECHVariableHandler) program.findHandler("N")).getStringValue());
	}

	@Test
	public void conditionsOfTheBasicPackage() {
		// Each condition that holds appends the next letter, and each that should fail would
		// append X, so one string checks them all in order, including and/or chains and a missing
		// module or file.
		run(2, "conditions", "create screen", "variable N", "buffer T", "buffer R", "hashtable H",
				"put 2 into N", "put \"abcdef\" into T", "put \"v\" into H as \"k\"",
				"if N is 2 append \"a\" to R", "if N is not 3 append \"b\" to R", "if N equals 3 append \"X\" to R",
				"if N is greater than 1 append \"c\" to R", "if N is less than 2 append \"X\" to R",
				"if N is not less than 2 append \"d\" to R", "if N is not greater than 1 append \"X\" to R",
				"if N is numeric append \"e\" to R", "if T is numeric append \"X\" to R",
				"if N is positive append \"f\" to R", "if N is negative append \"X\" to R",
				"if N is even append \"g\" to R", "if N is odd append \"X\" to R",
				"if T contains \"cd\" append \"h\" to R", "if T does not contain \"cd\" append \"X\" to R",
				"if T starts with \"ab\" append \"i\" to R", "if T ends with \"ab\" append \"X\" to R",
				"if T does not end with \"ab\" append \"j\" to R",
				"if H has data append \"k\" to R", "if H contains \"k\" append \"l\" to R",
				"if module \"conditions\" is running append \"m\" to R",
				"if module \"other\" is running append \"X\" to R",
				"if file \"log.txt\" exists append \"n\" to R", "if file \"log.tx\" exists append \"X\" to R",
				"if \"\" is a directory append \"o\" to R", "if \"log.txt\" is a directory append \"X\" to R",
				"if not admin append \"p\" to R", "if admin append \"X\" to R",
				"if N is 3 or N is 2 append \"q\" to R", "if N is 2 and N is 3 append \"X\" to R",
				"if N is 2 and T is \"abcdef\" and N is even append \"r\" to R",
				"echo \"conditions \" cat R");
		assertTrue(log(), logged("conditions abcdefghijklmnopqr"));
	}

	@Test
	public void anIndentedIncludeAndTextBeyondAsciiAreReadAsWritten() throws Exception {
		// Written as UTF-8 bytes, so the accented characters reach the include as multi-byte
		// sequences.
		File included = File.createTempFile("included", ".ecs");
		Files.write(included.toPath(), "echo \"déjà vu\"".getBytes(StandardCharsets.UTF_8));
		// The leading spaces check that indentation before include is accepted; the included echo
		// must come out before the script's own one.
		run(7, "include", "create screen", "  include " + included, "echo \"café\"");
		assertTrue(echoes(), logged("déjà vu\ncafé"));
	}

	@Test
	public void errorsAreLoggedWithTheirLineAndEndTheProgram() {
		run(3, "bad", "create screen", "variable N", "put 1 into N", "frobnicate N");
		// The reported 4 counts "create screen" as the first line; a compile error gives the line
		// and its text, then the message on the next line.
		assertTrue(log(), logged("Line 4: frobnicate N\nI don't understand 'frobnicate'"));
		// A script that fails to compile is never registered under its name.
		assertNull(Script.getScript("bad"));
		run(4, "fails", "create screen", "variable N", "echo \"before\"", "divide N by 0", "echo \"after\"");
		// A run-time error names the script, its line and statement, then the exception message,
		// here Java's "/ by zero"; the script may be removed after that line is logged, hence the
		// wait.
		assertTrue(log(), logged("fails line 4: divide N by 0: / by zero"));
		assertTrue(waitFor(() -> Script.getScript("fails") == null));
		// "before" was echoed but "after" was not, so execution stopped at the failing statement.
		assertTrue(logged("before") && !echoes().contains("\nafter\n"));
	}

	@Test
	public void aStoredProgramIsDecodedAndRunsAgain() {
		run(5, "first", "create screen", "constant Max 3", "variable N", "put Max into N", "add 1 to N",
				"echo \"stored \" cat N");
		assertTrue(log(), logged("stored 4"));
		DBScripts db = new DBScripts();
		// The compiled form may be stored later than the echo appears, so this polls until page
		// 5's row holds a non-empty one.
		assertTrue(waitFor(() -> db.getScript(5) != null && !db.getScript(5)[DBScripts.COMPILED].isEmpty()));
		// runScript reuses what it stored for a page whose source is unchanged: here page 5's program
		String source = "create screen\necho \"compiled anew\"";
		// Page 6 is saved with its own new source but with page 5's compiled form.
		db.saveScript(6, "second", source, db.getScript(5)[DBScripts.COMPILED], "");
		run(6, "second", source);
		// Splitting with limit -1 yields one more piece than there are matches, so 3 pieces means
		// "stored 4" was echoed twice: once by page 5 and once by page 6 running page 5's program.
		assertTrue(waitFor(() -> log().split(": stored 4\n", -1).length == 3));
		assertFalse(log().contains("compiled anew"));
	}
}
