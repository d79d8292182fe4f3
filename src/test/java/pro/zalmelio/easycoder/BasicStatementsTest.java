/*
 * Runs each family of basic statements as one script and compares the echoed lines, with their
 * times stripped, against what the script should print. run names each script basic plus a rising
 * page number, waits for its END echo or an error line, and returns only the log written after it
 * started. value reads a variable of a script that is still registered, through its handler, for
 * checks the log can't show. Tests that need a child page or an input file write it before
 * running.
 */
package pro.zalmelio.easycoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import pro.zalmelio.AppTest;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.common.Script;
import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;

/**
 * The basic package's arrays, tables, text, numbers and the statements that handle them, each
 * family run as one script through ScriptOwner.runScript.
 */
public class BasicStatementsTest extends AppTest {

	/**
	 * JUnit makes a fresh instance for each test, so each test's first script is basic6000;
	 * numbersAndBits reads its values under that name.
	 */
	private int page = 6000;

	/**
	 * Runs a script as a page would and waits until it echoes END or fails.
	 * @return What it logged, one line per echo, without the times
	 */
	private String run(String... lines) {
		// Starts the home screen only when top() gives null.
		if (top() == null) startHome();
		String name = "basic" + page;
		// The log is shared, so only text past this offset belongs to this script.
		int start = log().length();
		ScriptOwner.runScript(null, page++, 0, name, "", String.join("\n", lines), null, null, 0);
		// Stops on ": END" from the last echo, on "Line n: " from a compile error or on "<name>
		// line " from a runtime error; (?s) lets the dot cross line breaks.
		waitFor(() -> log().substring(start).matches("(?s).*(: END\n|Line \\d+: |" + name + " line ).*"));
		// (?m) anchors ^ at each line start, so every "hh:mm:ss: " prefix is stripped.
		return log().substring(start).replaceAll("(?m)^\\d\\d:\\d\\d:\\d\\d: ", "");
	}

	private static String lines(String... lines) {
		// Adds the final newline so the result matches a log in which each echo ends a line.
		return String.join("\n", lines) + "\n";
	}

	private static String value(String script, String variable) throws Exception {
		// Fails with an exception if the script is gone; the cast holds only for a plain variable.
		return ((ECHVariableHandler) Script.getScript(script).getProgram().findHandler(variable)).getStringValue();
	}

	@Test
	public void arraysAndTables() {
		// Worked expectations: index 2 of N's 3 elements gets 7, hence "N 2 of 3". P aliases N, so
		// 8 put through P reads back from N. clear zeroes only the current element, so index 0
		// keeps 5, while clear all zeroes them all. The pops come back in reverse order: M, set to
		// 1, first, then 42. Index 1 of Days is 28. In V, "a" is at 0, B's "b" at 1 and "z" gives
		// -1, joined as "01-1". The table yields keys in the order one, two.
		String log = run("variable N", "variable M", "variable P", "buffer B", "vector V", "hashtable H",
				"data Days is 31 28 31",
				"set the elements of N to 3", "index N to 2", "put 7 into N",
				"echo \"N \" cat the index of N cat \" of \" cat the elements in N",
				"index N to 0", "put 5 into N",
				"alias P to N", "index P to 2", "put 8 into P", "index N to 2", "echo \"alias \" cat N",
				"clear N", "echo \"clear \" cat N", "index N to 0", "echo \"kept \" cat N",
				"clear all N", "echo \"all \" cat N",
				"set M", "push value 42", "push M", "pop N", "echo \"pop \" cat N", "pop N", "echo \"pop \" cat N",
				"index Days to 1", "echo \"Days \" cat Days cat \" of \" cat the elements in Days",
				"add \"a\" to V", "add \"b\" to V", "put \"b\" into B",
				"echo \"V \" cat the index of \"a\" in V cat the index of B in V cat the index of \"z\" in V",
				"echo \"next \" cat next V cat next V cat next V cat next V",
				"remove \"a\" from V", "if V does not contain \"a\" echo \"V \" cat V",
				"put 1 into H as \"one\"", "put 2 into H as \"two\"",
				"get B from H as \"two\"", "echo \"get \" cat B",
				"if H contains \"one\" echo \"has one\"",
				"while H has data echo \"key \" cat next H",
				"remove \"one\" from H", "echo \"next \" cat next H", "remove H",
				"if H has data echo \"data\" else echo \"no data\"",
				"put 3 into H as \"three\"", "clear H",
				"if H contains \"three\" echo \"not cleared\"",
				"echo \"END\"");
		assertEquals(lines("N 2 of 3", "alias 8", "clear 0", "kept 5", "all 0", "pop 1", "pop 42", "Days 28 of 3",
				"V 01-1", "next aba", "V b", "get 2", "has one", "key one", "key two", "next two", "no data", "END"), log);
	}

	@Test
	public void textValues() throws IOException {
		File file = File.createTempFile("text", ".txt");
		Files.write(file.toPath(), "first\nsecond\n".getBytes(StandardCharsets.UTF_8));
		String log = run("buffer S", "buffer T", "buffer Parts",
				"string Greeting is \"Hello world\"", "string Lines from file \"" + file + "\"",
				"put \"alpha beta  gamma\" into S",
				"echo left 3 of S cat \"|\" cat right 2 of S cat \"|\" cat left 9 of \"abc\" cat \"|\" cat right 9 of \"abc\"",
				"echo the length of S",
				"echo word 1 of S cat \"|\" cat word 5 of S cat \"|\" cat the first word of S",
				"echo the last word of S", "echo the words in S",
				"put \"one\" cat newline cat \"two\" cat newline cat \"three\" into T",
				"echo line 1 of T cat \"|\" cat the third line of T", "echo the lines in T",
				"echo Greeting cat \"|\" cat Lines cat lookup \"S\"", "echo \"[\" cat lookup \"Nothing\"",
				"replace \"beta\" with \"BETA\" in S", "echo S",
				"remove word from S", "echo S", "remove line from T", "echo T",
				"put \"banana\" into Parts", "replace \"a\" with \"aa\" in Parts", "echo Parts",
				"set the elements of Parts to 3", "split \"x;y\" on \";\" into Parts", "index Parts to 1", "echo Parts",
				"echo system property \"path.separator\"",
				"echo the system name cat \"|\" cat the user home cat \"|\" cat the directory",
				"echo \"END\"");
		assertEquals(lines("alp|ma|abc|abc", "17", "beta||alpha", "gamma", "3", "two|three", "3",
				"Hello world|first", "second", "alpha beta  gamma", "[", "alpha BETA  gamma", "BETA  gamma", "two", "three",
				"baanaanaa", "y", File.pathSeparator, System.getProperty("os.name") + "|" + System.getProperty("user.home") + "|"
						+ ZalmelioApp.getStorage(), "END"), log);
	}

	@Test
	public void numbersAndBits() throws Exception {
		// A child page that exits at once, so the run-then block at the end of the script gets to
		// run.
		write("pages/6100.properties", "shortcode=kid6100\nowner=0\nname=kid6100\n");
		write("pages/6100.ecs", "exit");
		// Lower bound for the millisecond and lastSeen values checked at the end.
		long before = System.currentTimeMillis();
		// Worked expectations: A's preference holds "A", read back as 65. 5 has bit 0 set and bit
		// 1 clear. invert 5 gives -6, take 4 gives -10, and take 3 giving B leaves A at -10 with B
		// at -13. toggle turns -10 into 0, then 0 into 1. Of Cases 1 7 5 20 30, 7 and 5 match the
		// reversed range 10 to 5, 20 matches its "or", and 30 takes the default. switch 2, with no
		// match and no default, prints nothing. lastSeen reads 0 before M has run.
		String log = run("variable A", "variable B", "variable N", "variable Ms", "variable Seen", "module M",
				"data Cases is 1 7 5 20 30",
				"put date \"25/12/2020\" into A", "put datime A into B", "echo datime B",
				"set preference \"p\" to \"A\"", "put ascii the preference \"p\" into A", "echo A",
				"put 5 into A", "echo bit 0 of A", "echo bit 1 of A", "echo hex 255", "put hex \"ff\" into B", "echo B",
				"echo the lesser of 9 and 4", "echo the smaller of 4 and 9", "echo the square of A",
				"put 0 into N",
				"while N is less than 100",
				"begin",
				"  if random 3 is greater than 2 echo \"out of range\"",
				"  if random 3 is negative echo \"out of range\"",
				"  add 1 to N",
				"end",
				"echo random 0",
				"put the millisecond into Ms",
				"if the total memory is positive echo \"memory\"",
				"invert A", "echo A", "take 4 from A", "echo A", "take 3 from A giving B", "echo A cat \" \" cat B",
				"toggle A", "echo A", "toggle A", "echo A",
				"put 0 into N",
				"while N is less than 5",
				"begin",
				"  index Cases to N",
				"  switch Cases",
				"  case 1 echo \"one\"",
				"  case 10 to 5 or 20 echo \"range\"",
				"  default echo \"default\"",
				"  end switch",
				"  add 1 to N",
				"end",
				"switch 2 case 1 echo \"one\" end switch",
				"echo the lastSeen of M",
				"run \"kid6100\" as M then",
				"begin",
				"  put the lastSeen of M into Seen",
				"  echo \"END\"",
				"end");
		assertEquals(lines("25/12/2020 00:00", "65", "1", "0", "ff", "255", "4", "4", "25", "0", "memory", "-6", "-10", "-10 -13", "0", "1",
				"one", "range", "range", "range", "default", "0", "END"), log);
		// Ms was taken before the child ran and Seen after it exited, so both fall between the
		// test's start and now, in that order.
		long ms = Long.parseLong(value("basic6000", "Ms")), seen = Long.parseLong(value("basic6000", "Seen"));
		assertTrue(before <= ms && ms <= seen && seen <= System.currentTimeMillis());
	}

	@Test
	public void encodeAndEncrypt() {
		// Keys and values holding spaces, "=", "&" and a newline must come back unchanged after
		// encode and decode into a second table. Decrypting with another key must log "Can't
		// decrypt" and stop the script before its last echo.
		String log = run("hashtable H", "hashtable H2", "buffer S", "buffer K",
				"put \"a b=c\" into H as \"x y\"", "put \"1\" cat newline cat \"2\" into H as \"k&2\"",
				"encode H to S", "decode H2 from S",
				"get K from H2 as \"x y\"", "echo K", "get K from H2 as \"k&2\"", "echo K",
				"put \"secret text\" into S",
				"encrypt S using \"MTIzNDU2Nzg=\"",
				"if S is \"secret text\" echo \"not encrypted\"",
				"decrypt S using \"MTIzNDU2Nzg=\"", "echo S",
				"encrypt S using \"MTIzNDU2Nzg=\"",
				"decrypt S using \"OTk5OTk5OTk=\"",
				"echo \"not decrypted\"");
		assertTrue(log, log.startsWith(lines("a b=c", "1", "2", "secret text")));
		assertTrue(log, log.contains(": Can't decrypt\n"));
		assertFalse(log.contains("not "));
	}

	@Test
	public void functionsDispatcherAndFork() {
		// The expected order shows that execute and send do not run their handlers at once: "in F
		// 4" means F ran after the lock block raised N to 4, and all three handler lines follow
		// "quiet". G has no handler and logs nothing, and "green" falls to the default. set echo
		// on also shows the echo as a toast, while off still logs.
		String log = run("function F", "function G", "dispatcher D", "variable N", "variable L",
				"on F echo \"in F \" cat N",
				"create D",
				"  case \"red\" echo \"got red\"",
				"  case \"blue\" echo \"got blue\"",
				"  default echo \"got other \" cat N",
				"put 3 into N",
				"execute F", "execute G",
				"send \"blue\" to D", "send \"green\" to D",
				"fork to Side",
				"lock L",
				"begin",
				"  add 1 to N",
				"  echo \"locked \" cat N",
				"end",
				"new thread",
				"set echo on", "echo \"main done\"", "set echo off", "echo \"quiet\"",
				"stop",
				"@Side",
				"echo \"END\"");
		assertEquals(lines("locked 4", "main done", "quiet", "in F 4", "got blue", "got other 4", "END"), log);
		assertTrue(ShadowToast.showedToast("main done"));
	}

	@Test
	public void errorsAndValuesThatAreNotNumbers() {
		// An index past the end, and a split with more parts than the array holds, stop the script
		String log = run("variable N", "set the elements of N to 2", "index N to 2", "echo \"not here\"");
		assertTrue(log, log.contains(": Index 2 out of range in 'N'\n") && !log.contains("not here"));
		log = run("variable N", "set the elements of N to 2", "split \"1,2,3\" on \",\" into N", "echo \"not here\"");
		assertTrue(log, log.contains(": Array overflow in 'N'\n") && !log.contains("not here"));
		// A part or a hex text that is not a number leaves the element as it was, or gives 0
		log = run("variable N", "set the elements of N to 3", "index N to 1", "put 9 into N",
				"split \"1,x,3\" on \",\" into N", "echo N", "put hex \"xyz\" into N", "echo N",
				"if \"x\" is numeric echo \"numeric\"", "echo \"END\"");
		// split leaves the slot for the non-numeric "x" as it was, so index 1 keeps 9; hex of
		// "xyz" gives 0, and "x" is not numeric.
		assertEquals(lines("9", "0", "END"), log);
		// Operands of the wrong kind are compile errors
		log = run("variable N", "buffer B", "alias N to B");
		// A compile error logs "Line n: " and then the source line, which is what run waits for.
		assertTrue(log, log.contains("Line 3: alias N to B\n'B' is the wrong type of variable here."));
		log = run("variable N", "replace \"a\" with \"b\" in N");
		assertTrue(log, log.contains("Line 2: replace \"a\" with \"b\" in N\n"));
		log = run("toggle \"x\"");
		assertTrue(log, log.contains("Line 1: toggle \"x\"\n"));
		// So are an operand that can't be read, 'the content' of no buffer and a string file not there
		log = run("variable N", "put 2 added to Nothing into N");
		assertTrue(log, log.contains("Line 2: put 2 added to Nothing into N\n"));
		log = run("echo the content");
		assertTrue(log, log.contains("Line 1: echo the content\n"));
		log = run("string S from file \"/nonexistent/words.txt\"");
		assertTrue(log, log.contains("Line 1: string S from file \"/nonexistent/words.txt\"\n"));
	}
}
