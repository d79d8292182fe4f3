/*
 * Stage is a drawing surface that holds a list of actors. It renders them each frame into an
 * offscreen bitmap and turns touches into selection, dragging and taps. Scripts place actors in
 * mils on a stage that is always 1000 mils wide, and pixelRatio converts between mils and screen
 * pixels. init must run before any actor is added or drawn, because it creates the actor list. The
 * offscreen bitmap and touch handling only exist once its posted runnable has run, and it signals
 * that by calling the listener.
 */
package pro.zalmelio.easycoder.graphics.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.compiler.ECColor;
import pro.zalmelio.easycoder.graphics.handler.GraphicsHColor;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.listeners.ActionCompletedListener;

/**
 * Create a stage within a canvas
 */


@SuppressWarnings({"CatchMayIgnoreException", "SameParameterValue"})
public class Stage extends View implements View.OnTouchListener {

    transient private AbstractScriptActivity activity;
    transient private Bitmap offscreenBitmap;
    transient private Canvas offscreen;
    transient private Paint paint;
    private List<Actor> actors;
    private int stageWidth, stageHeight;
    private boolean started;
    private int startX, startY;
    private long downTime;
    private Actor selected;
    private int selectedX, selectedY, selectedLeft, selectedTop, selectedRight, selectedBottom;
    // This is the number of mils per screen pixel, set once in init as 1000 divided by the display
    // width.
    private float pixelRatio;

    /**
     * This constructor enables the Stage to be created in XML
     */
    public Stage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(final AbstractScriptActivity activity, final ActionCompletedListener<Integer> listener) {
        this.activity = activity;
        // The started flag keeps a second init call from replacing the actor list or the offscreen
        // bitmap. Such a call only updates the activity.
        if (!started) {
            started = true;
            //-------------------------------------------------
            // Now the view is ready, find its overall size
            //-------------------------------------------------
            post(new Runnable() {
                public void run() {
                    Rect rect = new Rect();
                    Window window = activity.getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(rect);
                    int statusBarHeight = rect.top;
                    int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
                    int titleBarHeight = contentViewTop - statusBarHeight;
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    stageWidth = displayMetrics.widthPixels;
                    // The stage height leaves out the status bar and the title bar, measured as
                    // the gap between the top of the visible frame and the top of the content
                    // view.
                    stageHeight = displayMetrics.heightPixels - (titleBarHeight + statusBarHeight);
                    // getStageWidth is always 1000, so on a display 2000 pixels wide this gives
                    // 0.5.
                    pixelRatio = (float) getStageWidth() / stageWidth;
                    offscreenBitmap = Bitmap.createBitmap(stageWidth, stageHeight, Bitmap.Config.ARGB_8888);
                    offscreen = new Canvas(offscreenBitmap);
                    paint = new Paint();
                    paint.setColor(android.graphics.Color.WHITE);
                    setOnTouchListener(Stage.this);
                    listener.actionCompleted(1);
                }
            });
            // The list is synchronized because script threads add actors while the UI thread draws
            // and handles touches.
            actors = Collections.synchronizedList(new ArrayList<Actor>());
        }
    }

    public void terminate() {
        if (activity != null)
            activity.finish();
    }

    public ZalmelioActivity getActivity() {
        return this.activity;
    }

    public int getStageWidth() {
        // The stage width is arbitrary.
        return 1000;
    }

    public int getStageHeight() {
        // This keeps the view's aspect ratio on a 1000-wide scale. A 1080x1920 view gives
        // 1920*1000/1080 = 1777 after integer division.
        return getHeight() * 1000 / getWidth();
    }

    public float getScale() {
        int drawWidth = getWidth();
        // This is pixels per mil for the current view width. A 2000-pixel view gives 2.0.
        return (float) drawWidth / 1000;
    }

    public void clear() {
        actors.clear();
    }

    /**
     * Draw the stage
     */
    @Override
    public void onDraw(Canvas canvas) {
        int drawWidth = getWidth();
        if (offscreenBitmap != null) {
            // Iterating a synchronized list still needs the lock held by hand. Otherwise addActor
            // on another thread could change the list mid-loop.
            synchronized (actors) {
                // The bitmap is cleared to transparent, not to a colour, so the view's own
                // background colour shows through behind the actors.
                offscreenBitmap.eraseColor(android.graphics.Color.TRANSPARENT);
                for (Actor actor : actors) {
                    if (actor.isVisible()) {
                        // The scale is passed every frame so actors follow the current view width.
                        actor.scale((float) drawWidth / 1000);
                        actor.draw(offscreen);
                    }
                }
                canvas.drawBitmap(offscreenBitmap, 0, 0, paint);
            }
        }
    }

    public void setBackgroundColor(final Activity activity, GraphicsHColor ghColor, ECColor namedColor, int a, int r, int g, int b) throws ECRException {
        // Set the color
        if (ghColor != null) {
            a = ghColor.getColor().getAlpha();
            r = ghColor.getColor().getRed();
            g = ghColor.getColor().getGreen();
            b = ghColor.getColor().getBlue();
        } else if (namedColor != null) {
            a = namedColor.getAlpha();
            r = namedColor.getRed();
            g = namedColor.getGreen();
            b = namedColor.getBlue();
        }
        final int color = android.graphics.Color.argb(a, r, g, b);
        // View changes must happen on the UI thread. Inside the runnable, the int overload
        // resolves to View's own setBackgroundColor.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                setBackgroundColor(color);
            }
        });

    }

    public void addActor(Actor actor) {
        synchronized (actors) {
            actors.add(actor);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = (int) (event.getX() * pixelRatio);
            startY = (int) (event.getY() * pixelRatio);
            downTime = System.currentTimeMillis();
            synchronized (actors) {
                // Loop to find the first containing actor starting with
                // the most recently added
                for (int n = actors.size() - 1; n >= 0; --n) {
                    Actor actor = actors.get(n);
                    if (actor.isVisible() && actor.containsPoint(startX, startY)) {
                        selected = actor;
                        // The actor's location and bounds are saved at touch-down, so that move
                        // events can offset from them.
                        selectedX = selected.getLeft();
                        selectedY = selected.getTop();
                        selectedLeft = selected.getActorLeft();
                        selectedTop = selected.getActorTop();
                        selectedRight = selected.getActorRight();
                        selectedBottom = selected.getActorBottom();
                        break;
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (selected != null) {
                // If this is a draggable actor, move the display to reflect the new location
                if (selected.isDraggable()) {
                    int x = (int) (event.getX() * pixelRatio);
                    int y = (int) (event.getY() * pixelRatio);
                    Rect dirty = new Rect(milsToPixels(selectedLeft), milsToPixels(selectedTop), milsToPixels(selectedRight), milsToPixels(selectedBottom));
                    // The new location is the saved location plus the finger's total travel since
                    // touch-down. For example, if it started at 300 and the finger moved 40 mils
                    // right, x becomes 340.
                    selected.setLocation(selectedX + x - startX, selectedY + y - startY);
                    selectedLeft = selected.getActorLeft();
                    selectedTop = selected.getActorTop();
                    selectedRight = selected.getActorRight();
                    selectedBottom = selected.getActorBottom();
                    dirty.union(milsToPixels(selectedLeft), milsToPixels(selectedTop), milsToPixels(selectedRight), milsToPixels(selectedBottom));
                    postInvalidate();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (selected != null) {
                // Test for Tap
                if (System.currentTimeMillis() < downTime + 200)
                    selected.doOnTapCB();
                selected = null;
            }
        }
        // Returning true consumes ACTION_DOWN, which Android requires before it delivers the
        // following move and up events to this listener.
        return true;
    }

    public int pixelsToMils(int pixels) {
        return (int) (pixels * pixelRatio);
    }

    public int milsToPixels(int mils) {
        // This is the inverse of pixelsToMils. With a ratio of 0.5, 500 mils becomes 1000 pixels.
        return (int) (mils / pixelRatio);
    }

}
