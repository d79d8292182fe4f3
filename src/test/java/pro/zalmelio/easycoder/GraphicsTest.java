/*
 * Puts each test's script on the server as a page, preceded by HEAD, which builds a screen with a
 * panel and a stage on a pale background, and followed by a log line that marks the page as done.
 * run starts it by shortcode, builds the ScriptActivity from the intent it started, finds the
 * Stage view and renders the window into a bitmap. at and ink sample that bitmap in stage mils, a
 * thousandth of the stage width; touch sends events in the same units, and actor reads an actor's
 * state back from the running script.
 */
package pro.zalmelio.easycoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import pro.zalmelio.AppTest;
import pro.zalmelio.activity.ScriptActivity;
import pro.zalmelio.common.Script;
import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.graphics.core.Actor;
import pro.zalmelio.easycoder.graphics.core.Stage;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;
import pro.zalmelio.easycoder.runtime.ECRException;

/**
 * Scripts of the graphics package: a stage in a script screen, its actors and their statements
 * and values, run from a page on the server by its shortcode and looked at as drawn.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest extends AppTest {
	private static final String HEAD = "panel Panel\nstage Stage\ncreate screen\ncreate Panel in screen\n"
			+ "create Stage in Panel\nset the background of Stage to color 255 255 255 200\n";
	/**
	 * The drawn stage background: colour arguments are alpha, red, green, blue, so 255 255 255 200
	 * gives 0xffffc8.
	 */
	private static final int PAPER = 0xffffc8;
	/**
	 * Static, so ids keep rising from test to test and each page's shortcode and name stay
	 * distinct.
	 */
	private static int pages = 900;
	private String name;
	private Stage stage;
	private View decor;
	private Bitmap shot;

	/** Seeds a page with the script on the server, runs it by its shortcode and opens its screen. */
	private void run(String source) throws IOException {
		int id = pages++;
		File dir = new File(state, "pages");
		dir.mkdirs();
		Files.write(new File(dir, id + ".properties").toPath(),
				("id=" + id + "\nshortcode=sc" + id + "\nowner=0\nname=g" + id + "\n").getBytes(StandardCharsets.UTF_8));
		// FILES/ becomes the server's base address, so a source written as FILES/pic.png points at
		// pic.png on the test server.
		Files.write(new File(dir, id + ".ecs").toPath(), (HEAD + source + "\nlog \"drawn " + id + "\"\n")
				.replace("FILES/", server.getUrl().replace("index.php", "")).getBytes(StandardCharsets.UTF_8));
		name = "g" + id;
		Tools.runShortcode("sc" + id, null);
		Intent[] started = new Intent[1];
		// Skips other started activities and keeps the first ScriptActivity intent.
		assertTrue(waitFor(() -> {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent().getClassName().equals(ScriptActivity.class.getName())) started[0] = intent;
			return started[0] != null;
		}));
		// visible() attaches the window so the decor view is laid out with a size to draw into.
		decor = Robolectric.buildActivity(ScriptActivity.class, started[0]).setup().visible().get().getWindow().getDecorView();
		// The page logs "drawn" after all its statements, so every actor exists by now.
		assertTrue(log(), waitFor(() -> log().contains("drawn " + id)));
		stage = find(decor);
		draw();
	}

	/**
	 * Depth-first: returns the first Stage among the descendants before testing the view itself,
	 * or null if there is none.
	 */
	private static Stage find(View view) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Stage stage = find(((ViewGroup) view).getChildAt(i));
			if (stage != null) return stage;
		}
		return view instanceof Stage ? (Stage) view : null;
	}

	/** Draws the screen as the window would. */
	private void draw() {
		waitFor(() -> true);
		shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
	}

	/** The colour drawn at a point of the stage given in mils, without alpha. */
	private int at(int x, int y) {
		// Both axes use the width's scale, so y can pass 1000 on a stage taller than it is wide;
		// the tests draw at y 1200. On a 1000-pixel-wide stage, mil (250, 200) is pixel (250, 200)
		// past the stage's corner in the window, and the +0.5 samples the centre of the mil.
		int[] place = new int[2];
		stage.getLocationInWindow(place);
		float k = stage.getWidth() / 1000f;
		return shot.getPixel(place[0] + (int) ((x + 0.5f) * k), place[1] + (int) ((y + 0.5f) * k)) & 0xffffff;
	}

	/** How many points of a stage area, in steps of 4 mils, are drawn on. */
	private int ink(int left, int top, int right, int bottom) {
		// Samples on a 4-mil grid: ink(300, 650, 700, 750) checks 100 × 25 = 2500 points.
		int inked = 0;
		for (int x = left; x < right; x += 4) {
			for (int y = top; y < bottom; y += 4) {
				if (at(x, y) != PAPER) inked++;
			}
		}
		return inked;
	}

	/** Touches the stage at points in mils: down at the first, moving through the others, then up. */
	private void touch(int... xy) throws InterruptedException {
		// Same scale as at, but the coordinates are relative to the stage, since the events go to
		// the stage itself rather than the window.
		float k = stage.getWidth() / 1000f;
		long t = SystemClock.uptimeMillis();
		// All events share the down time t; the first pair is ACTION_DOWN and the rest
		// ACTION_MOVE, so a single pair is a tap.
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			stage.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (xy[i] + 0.5f) * k, (xy[i + 1] + 0.5f) * k, 0));
		}
		// A touch held past 200 ms is no tap
		if (xy.length > 2) Thread.sleep(250);
		stage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> true);
	}

	private Actor actor(String variable) {
		// Wraps ECRException so a missing handler fails the test as an assertion.
		try {
			return ((GraphicsHActor) Script.getScript(name).getProgram().findHandler(variable)).getActor();
		} catch (ECRException e) {
			throw new AssertionError(e);
		}
	}

	private static String picture() throws IOException {
		// Writes a 40 × 40 magenta PNG under state/files and returns its path; the tests look for
		// magenta where the image should be drawn.
		File file = new File(state, "files/pic.png");
		file.getParentFile().mkdirs();
		Bitmap pic = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		pic.eraseColor(Color.MAGENTA);
		try (FileOutputStream out = new FileOutputStream(file)) {
			pic.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	@Test
	public void aScriptDrawsEachActorMovesOneAndReactsToATap() throws Exception {
		startHome();
		run("color Sky\nfont Big\nbox B\nbox A\ncircle C\nline L\ntext T\nimage I\n"
				+ "create Sky in Stage color 255 0 128 255\ncreate Big in Stage serif bold 60 Sky\n"
				+ "create B in Stage outline black 2 fill red width 300 height 200 at 250 200 radius 80\n"
				+ "create C in Stage fill Sky size 200 at 750 200\n"
				+ "create L in Stage color 255 0 160 0 width 6 from 100 500 to 900 500\n"
				+ "create T in Stage at 500 700 width 800 height 100 font Big align center text \"Stage\"\n"
				+ "create I in Stage at 500 1000 width 200 height 200 source \"" + picture() + "\"\n"
				+ "on tap B log \"tapped \" cat left of C\nmove C to 750 400\nset the elements of A to 2\n"
				+ "create A in Stage fill green width 100 height 100 at 150 1200\non tap A log \"tapped A\"\n"
				+ "index A to 1\ncreate A in Stage fill blue width 100 height 100 at 850 1200");
		// Positions are centres: B, 300 × 200 at 250 200, covers 100 to 400 across and 100 to 300
		// down.
		assertEquals(Color.RED & 0xffffff, at(250, 200));
		// C was moved, so its Sky fill (alpha 255, then 0 128 255) shows at the new place and
		// paper at the old one.
		assertEquals(0x0080ff, at(750, 400));
		assertEquals(PAPER, at(750, 200));
		assertEquals(0x00a000, at(500, 500));
		assertEquals(Color.MAGENTA & 0xffffff, at(500, 1000));
		// The centred text inks its box around 500 700, but nothing to its left.
		assertTrue(ink(300, 650, 700, 750) > 10);
		assertEquals(0, ink(100, 650, 250, 850));
		// The text stays in its box, and a rounded box is filled within its outline
		assertEquals(0, ink(300, 760, 700, 850));
		// Inside B's square corner at 100 100 but outside its 80-mil rounding.
		assertEquals(PAPER, at(104, 104));
		touch(250, 200);
		// C is 200 wide at 750, so its left is 650.
		assertTrue(log().contains("tapped 650"));
		// The tapped element of an array is the one whose callback runs, whatever the index
		touch(150, 1200);
		assertTrue(log().contains("tapped A"));
	}

	@Test
	public void createReadsEachColourFormAndOption() throws IOException {
		startHome();
		run("color Dark\nline L1\nline L2\nline L3\nbox B\nbox H\ncircle C\nfont F\ntext T\n"
				+ "create Dark in Stage red 50%\n"
				+ "create L1 in Stage color Dark width 10 from 100 100 to 900 100\n"
				+ "create L2 in Stage color blue width 10 from 100 200 to 900 200\n"
				+ "create L3 in Stage color 255 0 200 0 width 10 from 100 300 to 900 300\n"
				+ "create B in Stage outline color 255 0 0 255 6 fill Dark width 200 height 200 at 200 500 radius 30\n"
				+ "create H in Stage fill blue width 100 height 100 at 600 500 hidden\n"
				+ "create C in Stage outline green fill color 255 255 255 0 size 100 at 800 500\n"
				+ "create F in Stage mono italic 50 Dark\n"
				+ "create T in Stage at 500 800 width 600 height 100 font F align right text \"Right\" cat newline\n"
				+ "log \"colours \" cat Dark cat \" \" cat color white");
		// "red 50%" gives red 127 of 255, logged as 127/0/0 and drawn as 0x7f0000; color white
		// logs as the int -1, all bits set.
		assertEquals(0x7f0000, at(500, 100));
		assertEquals(0x0000ff, at(500, 200));
		assertEquals(0x00c800, at(500, 300));
		assertEquals(0x7f0000, at(200, 500));
		// B spans 100 to 300, so its left edge shows the outline, colour 255 0 0 255, which is
		// blue.
		assertEquals(0x0000ff, at(100, 500));
		// H is hidden, so only paper shows there.
		assertEquals(PAPER, at(600, 500));
		// fill color 255 255 255 0 is opaque yellow, as alpha comes first.
		assertEquals(0xffff00, at(800, 500));
		assertTrue(log().contains("colours 127/0/0 -1"));
		// The right-aligned text inks the right half of its box and leaves the left half empty.
		assertTrue(ink(500, 750, 850, 950) > 10);
		assertEquals(0, ink(150, 750, 500, 950));
	}

	@Test
	public void setMoveShowAndHideChangeWhatTheValuesRead() throws Exception {
		startHome();
		picture();
		run("color Blue\nfont F\nbox B\ncircle C\ntext T\nimage I\ncreate F in Stage 50\n"
				+ "create Blue in Stage blue\ncreate B in Stage outline black 8 fill green width 200 height 100 at 500 500\n"
				+ "create C in Stage fill red size 100 at 200 200\ncreate T in Stage at 500 800 width 400 height 100 font F text \"One\"\n"
				+ "create I in Stage at 800 1100 width 100 height 100\n"
				+ "log \"was \" cat left of B cat \" \" cat right of B cat \" \" cat top of B cat \" \" cat bottom of B"
				+ " cat \" \" cat width of B cat \" \" cat height of B cat \" \" cat width of Stage cat \" \" cat text of T\n"
				+ "move B right 100\nmove B down 50\nmove B 10 20\nmove B left 20\nmove B up 10\n"
				+ "set the size of C to 300\nset the location of C to 300 300\nset the text of T to \"Two\"\n"
				+ "set the fill colour of B to Blue\nset the outline color of B to red\n"
				+ "set the fill color of C to color 255 255 0 255\nset the source of I to \"FILES/pic.png\"\n"
				+ "set the source of I to \"FILES/pic.png\"\n"
				+ "hide B\nshow B\nhide T\nenable B\nenable C\ndisable B\n"
				+ "log \"now \" cat left of B cat \" \" cat top of B cat \" \" cat width of C cat \" \" cat left of C cat \" \" cat text of T\n"
				+ "if text of T is \"One\" log \"still One\"\nmove C to 700 700 step 40\nmove C to 700 300 step 100");
		// B, 200 × 100 at 500 500, spans 400 to 600 across and 450 to 550 down.
		assertTrue(log().contains("was 400 600 450 550 200 100 1000 One"));
		// B's moves: right 100 and down 50 give 500 500, 10 20 gives 510 520, left 20 and up 10
		// give 490 510. C at 300 with size 300 has left 150, which shows that location sets the
		// centre.
		assertTrue(log().contains("now 490 510 300 150 Two"));
		assertFalse(log().contains("still One"));
		// B now spans 490 to 690 across and 510 to 610 down: the blue fill at its centre, the red
		// outline at its left edge.
		assertEquals(0x0000ff, at(590, 560));
		assertEquals(Color.RED & 0xffffff, at(490, 560));
		assertEquals(Color.MAGENTA & 0xffffff, at(800, 1100));
		assertTrue(actor("C").isEnabled());
		assertFalse(actor("B").isEnabled());
		assertTrue(waitFor(() -> actor("C").getLeft() == 700));
		// The first move, slower, stops when the second starts
		Thread.sleep(1500);
		assertEquals(300, actor("C").getTop());
		draw();
		// C's fill, color 255 255 0 255, is magenta, drawn at its final place.
		assertEquals(0xff00ff, at(700, 300));
		assertEquals(PAPER, at(300, 300));
		// T is hidden, so its box has no ink.
		assertEquals(0, ink(300, 750, 700, 950));
	}

	@Test
	public void tapsReachTheTopVisibleActorAndDragsMoveOnlyDraggableOnes() throws Exception {
		startHome();
		run("box B\nbox H\ncircle C\nimage I\n"
				+ "create B in Stage fill green width 300 height 300 at 300 300\n"
				+ "create H in Stage fill blue width 100 height 100 at 300 300 hidden\n"
				+ "create C in Stage fill red size 100 at 700 300 draggable\n"
				+ "create I in Stage at 500 800 width 200 height 200 source \"" + picture() + "\"\n"
				+ "on tap B log \"tapped B\"\non tap H log \"tapped H\"\non tap I log \"tapped I\"");
		// H lies over B at the same spot but is hidden, so the tap reaches B.
		touch(300, 300);
		assertTrue(log().contains("tapped B"));
		assertFalse(log().contains("tapped H"));
		touch(500, 800);
		assertTrue(log().contains("tapped I"));
		// A held drag moves the draggable C by the full path, from 700 300 to 800 400.
		touch(700, 300, 750, 350, 800, 400);
		// A held drag on B, which is not draggable, neither moves it nor counts as a tap.
		touch(300, 300, 500, 500);
		// The first and last positions match only when "tapped B" was logged once.
		assertEquals(log().indexOf("tapped B"), log().lastIndexOf("tapped B"));
		assertEquals(800, actor("C").getLeft());
		assertEquals(400, actor("C").getTop());
		assertEquals(300, actor("B").getLeft());
		draw();
		assertEquals(Color.RED & 0xffffff, at(800, 400));
	}
}
