/*
 * Shows a prompt with up to three labelled buttons and reports the chosen one to the listener. The
 * Popup constructor first inflates and displays the window, then the prompt and option texts are
 * stored, and only then does getContent fill in the views. This order is needed because the
 * superclass constructor runs before any of these fields are set. A button whose option text is
 * null is removed from the layout. Each remaining button closes the popup and then passes its
 * label and result code to the listener.
 */
package pro.zalmelio.popup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.PopupClosedListener;

/**
 * A popup to ask the user for a 3 button response
 * Any of the options may be null, meaning that the option is not used
 */
public class Popup3Options extends Popup
	{
    private final String prompt;
    private final String option1;
    private final String option2;
    private final String option3;

	public Popup3Options(ECRProgram program, ZalmelioActivity activity, String title, String prompt, String option1, String option2, String option3, PopupClosedListener listener)
		{
		super(program, activity, title, R.layout.popup_3_button, listener);
		this.prompt = prompt;
		this.option1 = option1;
		this.option2 = option2;
		this.option3 = option3;
		// This call must follow the field assignments above. Called earlier, it would see null
		// texts and hide every button.
		getContent();
		}

	@Override
	protected void getContent()
	  {
	  super.getContent();
	  TextView promptView = (TextView)findViewById(R.id.prompt);
      promptView.setText(prompt);

	  Button button1 = (Button)findViewById(R.id.option1);
	  // A null option hides its button with GONE rather than INVISIBLE, so the hidden button takes
	  // no space in the layout.
	  if(option1 != null)
        {
        button1.setText(option1);
        button1.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View v)
                {
                // Dismissing first stops any ping-pong display and removes the popup from the
                // program's script before the listener runs.
                dismiss();
                if (getListener() != null)
                    {
                    // The value is set before the callback so that popupClosed can read the chosen
                    // label through getValue.
                    getListener().setValue(option1);
                    getListener().popupClosed(OPTION1);
                    }
                }
            });
        }
  	  else
  	    button1.setVisibility(View.GONE);

	  Button button2 = (Button)findViewById(R.id.option2);
  	  if(option2 != null)
        {
        button2.setText(option2);
        button2.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View v)
                {
                dismiss();
                if (getListener() != null)
                    {
                    getListener().setValue(option2);
                    getListener().popupClosed(OPTION2);
                    }
                }
            });
        }
  	  else
        button2.setVisibility(View.GONE);

  	  Button button3 = (Button)findViewById(R.id.option3);
  	  if(option3 != null)
        {
  	    button3.setText(option3);
        button3.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View v)
                {
                dismiss();
                if (getListener() != null)
                    {
                    getListener().setValue(option3);
                    getListener().popupClosed(OPTION3);
                    }
                }
            });
        }
  	  else
  	    button3.setVisibility(View.GONE);
	  }

	}
