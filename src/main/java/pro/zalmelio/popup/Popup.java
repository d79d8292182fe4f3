package pro.zalmelio.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Stack;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Constants;
import pro.zalmelio.common.Logger;
import pro.zalmelio.common.PingPong;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.PopupClosedListener;

/**
 * Popup implements common Popup methods.
 */
public abstract class Popup implements Constants
	{
	protected ECRProgram program;
	protected ZalmelioActivity activity;
	protected PingPong pingPong;
	private View popupView;
	private PopupWindow popupWindow;
	private PopupClosedListener listener;
	protected String title;
	private int layout;

	/**
	 * Constructor
	 * @param activity	entering application
	 * @param layout id of the Popup layout
	 */
	public Popup(ECRProgram program, ZalmelioActivity activity, String title, int layout, PopupClosedListener listener)
        {
        this.program = program;
        this.activity = activity;
        this.title = title;
        this.layout = layout;
        this.listener = listener;
        // Linked first so the listener's dismissPopup reaches this popup.
        if (listener != null)
            listener.setPopup(this);
        // Any failure while building or showing the window is only logged; popupView and
        // popupWindow then stay null.
        try
			{
			int width = activity.getScreenWidth();
			int height = activity.getScreenHeight();

	        LayoutInflater inflater = (LayoutInflater)activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			popupView = inflater.inflate(layout, null);
			// Width is 80% of the screen and height -2, which is wrap content; a 1080-pixel screen
			// gives 864.
			popupWindow = new PopupWindow(popupView, width * 8 / 10, -2);
			// Offset a tenth of the width from the left, which centres the 80% width, and a
			// twentieth of the height down; 1080x1920 puts it at (108, 96).
			popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.NO_GRAVITY, width / 10, height/20);
			popupWindow.setFocusable(true);
			popupWindow.update();
			// Keep track of the popup
            if (program != null)
                program.getScript().addPopup(this);
            // Keep a stack of the open popups in the program's user data
            if (program != null)
                {
                // The "popups" entry is created on first use, shared by every popup of this
                // program, and stored back so the newest popup is on top.
                @SuppressWarnings("unchecked")
                Stack<Popup> stack = (Stack<Popup>)program.getUserData("popups");
                if (stack == null)
                    stack = new Stack<Popup>();
                stack.push(this);
                program.putUserData("popups", stack);
                }
			}
		catch(Exception e)
			{
            Logger.log("Error in popup",e);
			}
		}

    /**
     * Constructor
     * @param activity  entering application
     * @param layout id of the Popup layout
     */
    public Popup(ECRProgram program, ZalmelioActivity activity, int layout, PopupClosedListener listener)
        {
    	this(program, activity, null, layout, listener);
        }

	/**
	 * getContent method
	 * This should be overridden by classes that have content to fill up the popup window
	 */
	protected void getContent()
	  {
      // Subclasses call this first so the title is set before their own content; layouts without a
      // title view are skipped.
      if (title != null)
        {
        TextView textView = (TextView)findViewById(R.id.title);
        if (textView != null)
            textView.setText(title);
        }
	  }

	/**
	 * findViewById method
	 * @param resid - resource ID of a View
	 * @return - the View
	 */
	protected <T extends View> T findViewById(int resid)
	  {
	  return popupView.findViewById(resid);
	  }

    /**
     * setClipboardOn method
     * @param editText - the EditText this is to be put on
     * @param type - the PopupCopyPaste.Types of the data
     */
    protected void setClipboardOn(final EditText editText,final PopupCopyPaste.Types type)
      {
      editText.setOnLongClickListener(new View.OnLongClickListener()
          {
          @Override
          public boolean onLongClick(View v)
              {
              // Returning false leaves the long click unconsumed, so the view's own long-click
              // handling also runs.
              new PopupCopyPaste(program, activity, "Clipboard", "", editText, type);
              return false;
              }
          });
      }

	/**
	 * dismiss
	 * Dismiss the popup
	 */
	public void dismiss()
		{
        // Stop the ping pong display
        if (pingPong != null)
            pingPong.stop();
        popupWindow.dismiss();
        if (program != null)
            program.getScript().removePopup(this);
		}

	/**
	 * getLayout
	 * Return the layout of this Popup
	 */
	protected int getLayout()
	  {
	  return this.layout;
	  }

    /**
     * getActivity
     * Return the activity of this Popup
     */
    protected ZalmelioActivity getActivity()
      {
      return this.activity;
      }

    /**
     * getListener
     * Return the listener that listens for the closing of this Popup
     */
    public PopupClosedListener getListener()
      {
      return this.listener;
      }

    /**
     * notifyMe
     * Input event notifications have come through the ZalmelioActivity to here
     */
    public void notifyMe() {}

    /**
     * pingPongStart
     * start the ping pong display
     */
    protected void pingPongStart()
        {
        // Needs a layout containing ping_pong, left and blob views.
        pingPong = new PingPong(activity, findViewById(R.id.ping_pong), findViewById(R.id.left), findViewById(R.id.blob));
        pingPong.start();
        }

    protected void pingPongStop()
        {
        pingPong.stop();
        }

	}
