package pro.zalmelio.easycoder.graphics.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.Serializable;

import pro.zalmelio.easycoder.graphics.handler.GraphicsHActor;
import pro.zalmelio.easycoder.handler.ECHVariableHandler;
import pro.zalmelio.easycoder.runtime.ECRProgram;

/**
 * This abstract class represents a graphical object that can be drawn and
 * moved on a Stage. All graphical objects must be derived from this class.
 * <p>
 * Every Actor contains the coordinates of its centre, its width/height and
 * corner radius, and its outline and fill colors.
 */
public abstract class Actor implements Serializable
{
	/**
	 * Scaled copies of position, size and radius, set by scale() and read by the draw methods.
	 */
	protected int x, y, w, h, r;
	/**
	 * Unscaled centre point and size; -1 means not yet set.
	 */
	private int left = -1, top = -1, width = -1, height = -1;
	private int radius;
	private Stage stage;
	private ECHVariableHandler handler;
	protected boolean draggable, outline, fill, enabled, visible;
	protected int outlineAlpha, outlineRed, outlineGreen, outlineBlue;
	protected int outlineWidth;
	protected int fillAlpha, fillRed, fillGreen, fillBlue;
	private String name;
	protected transient Paint paint;
	protected int index;
	protected ECRProgram program;
	/**
	 * The thread of the latest moveTo; an earlier move stops when a later one starts.
	 */
	private transient Thread mover;

	/**
	 * The Color constants use this, so their stage, handler and program stay null and invalidate()
	 * must not run on them.
	 */
	protected Actor()
	{
		this(null, null, null);
	}

	/**
	 * Creates an actor
	 * 
	 * @param stage
	 *            the stage to which it will be added
	 * @param handler
	 *            the calling handler
	 * @param name
	 *            the name of the actor
	 */
	public Actor(Stage stage, ECHVariableHandler handler, String name)
	{
		this.stage = stage;
		this.handler = handler;
		this.name = name;
		if (handler != null)
		{
			program = handler.getProgram();
		}
	}

	public String getName()
	{
		return name;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public int getIndex()
	{
		return index;
	}

	public Stage getStage()
	{
		return stage;
	}

	/**
	 * Adds this Actor to the Stage specified on instantiation
	 */
	public void addToStage()
	{
		stage.addActor(this);
	}

	/**
	 * Sets an absolute location for the centre of this Actor
	 * 
	 * @param x
	 *            the horizontal position
	 * @param y
	 *            the vertical position
	 */
	public void setLocation(int x, int y)
	{
		// left and top hold the centre, not the top-left corner.
		this.left = x;
		this.top = y;
		invalidate();
	}

	/**
	 * Moves the actor to a new position
	 * 
	 * @param toX
	 *            final X position
	 * @param toY
	 *            final Y position
	 * @param stepSize
	 *            distance covered per step
	 */
	public void moveTo(final int toX, final int toY, final int stepSize)
	{
		// Runs on its own thread, so the call returns at once; each step waits 100 ms. Example:
		// (0,0) to (30,40) with stepSize 10 gives distance 50 and 5 steps through (6,8), (12,16),
		// (18,24), (24,32), then snaps to (30,40). stepSize must be positive. A distance under
		// twice the step size jumps straight to the end. A later moveTo takes over from this one.
		Thread move = new Thread()
		{
			@Override
			public void run()
			{
				// Work out the path to follow to get from current position to
				// destination
				final int startX = left;
				final int startY = top;
				int dX = toX - startX;
				int dY = toY - startY;
				int distance = (int) Math.sqrt((dX * dX) + (dY * dY));
				int steps = distance / stepSize;
				int step = 1;
				while (step < steps)
				{
					synchronized (Actor.this)
					{
						if (mover != this)
							return;
						left = (dX * step / steps) + startX;
						top = (dY * step / steps) + startY;
					}
					invalidate();
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
					}
					++step;
				}
				synchronized (Actor.this)
				{
					if (mover != this)
						return;
					left = toX;
					top = toY;
				}
				invalidate();
			}
		};
		synchronized (this)
		{
			mover = move;
		}
		move.start();
	}

	/**
	 * Sets the size of the Actor
	 * 
	 * @param width
	 *            the width of the actor
	 * @param height
	 *            the height of the actor
	 */
	public void setSize(int width, int height)
	{

		this.width = width;
		this.height = height;
		invalidate();

	}

	/**
	 * Sets the outline corner radius of the Actor
	 * 
	 * @param radius
	 */
	public void setRadius(int radius)
	{

		this.radius = radius;
		invalidate();

	}

	public int getLeft()
	{
		return left;
	}

	public int getTop()
	{
		return top;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * The edges use integer halving: width 5 gives half 2, so left 10 spans 8 to 12.
	 */
	public int getActorTop()
	{
		return top - (height / 2);
	}

	public int getActorBottom()
	{
		return top + (height / 2);
	}

	public int getActorLeft()
	{
		return left - (width / 2);
	}

	public int getActorRight()
	{
		return left + (width / 2);
	}

	/**
	 * Sets the color of the actor outline
	 * 
	 * @param color
	 *            the required color
	 */
	public void setOutlineColor(Color color)
	{
		// Copies the channels only; the four-int overload is the one that switches the outline on.
		outlineAlpha = color.getAlpha();
		outlineRed = color.getRed();
		outlineGreen = color.getGreen();
		outlineBlue = color.getBlue();
		invalidate();
	}

	public void setOutlineColor(int alpha, int red, int green, int blue)
	{
		this.outlineAlpha = alpha;
		this.outlineRed = red;
		this.outlineGreen = green;
		this.outlineBlue = blue;
		this.outline = true;
		invalidate();
	}

	public void setOutlineWidth(int width)
	{
		this.outlineWidth = width;
	}

	/**
	 * Sets the color of the actor fill
	 * 
	 * @param color
	 *            the required color
	 */
	public void setFillColor(Color color)
	{
		this.fillAlpha = color.getAlpha();
		this.fillRed = color.getRed();
		this.fillGreen = color.getGreen();
		this.fillBlue = color.getBlue();
		this.fill = true;
		invalidate();
	}

	public void setFillColor(int alpha, int red, int green, int blue)
	{
		this.fillAlpha = alpha;
		this.fillRed = red;
		this.fillGreen = green;
		this.fillBlue = blue;
		this.fill = true;
		invalidate();
	}

	public void setEnabled(boolean state)
	{
		this.enabled = state;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
		invalidate();
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setDraggable(boolean draggable)
	{
		this.draggable = draggable;
	}

	public boolean isDraggable()
	{
		return draggable;
	}

	public void doOnTapCB()
	{
		if (handler instanceof GraphicsHActor)
		{
			((GraphicsHActor) handler).doOnTapCB(index);
		}
	}

	/**
	 * Triggers the parent Stage to repaint itself
	 * 
	 */
	public void invalidate()
	{
		// Needs a stage, which the no-argument constructor leaves null.
		getStage().postInvalidate();
	}

	public abstract void draw(Canvas canvas);

	/**
	 * Test whether this Actor contains the point specified
	 * 
	 * @param x
	 *            the x coordinate of the point
	 * @param y
	 *            the y coordinate of the point
	 * @return true - if this actor contains the point
	 */
	public boolean containsPoint(int x, int y)
	{
		// Edges are inclusive and use the same integer halving as getActorLeft and the others.
		if (x >= (left - (width / 2)) && x <= (left + (width / 2)) && y >= (top - (height / 2))
				&& y <= (top + (height / 2)))
		{
			return true;
		}
		return false;
	}

	protected void scale(float scale)
	{
		// Example: left 100 at scale 1.5 gives x 150; fractions are truncated.
		x = (int) (left * scale);
		y = (int) (top * scale);
		w = (int) (width * scale);
		h = (int) (height * scale);
		r = (int) (radius * scale);
	}
}
