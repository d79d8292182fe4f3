/*
 * Offers six picture buttons plus close and help for a beacon page, and reports the choice to the
 * listener as a result code. The Popup constructor shows the window first. The listener fields
 * below are then initialised, and only after that does getContent size the icons and attach those
 * listeners, so the fields are already set when used. Some choices open another popup first. Every
 * choice except help dismisses this menu and then notifies the listener.
 */
package pro.zalmelio.popup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.PopupClosedListener;

/**
 * Popup menu of options for a beacon page
 */
public class PopupBeaconMenu extends Popup
	{

	public PopupBeaconMenu(ECRProgram program, ZalmelioActivity activity, PopupClosedListener listener)
		{
		super(program, activity, "Beacon Page Options", R.layout.popup_beacon_page_options, listener);
		getContent();
		}

	@Override
	protected void getContent()
	  {
	  super.getContent();
	  // Each icon is a fifth of the screen width, with height at a 3:2 ratio. On a 1080-pixel-wide
	  // screen that gives 216 by 324, and multiplying before dividing keeps the integer rounding
	  // to one step.
	  int buttonWidth = activity.getScreenWidth() / 5;
	  int buttonHeight = buttonWidth * 900 / 600;
      ImageView image = (ImageView) findViewById(R.id.photo_icon);
      image.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
      Drawable draw = ContextCompat.getDrawable(activity, R.drawable.button_photo);
      // The drawable must be a BitmapDrawable or this cast throws. The bitmap is rescaled to the
      // icon size before it is shown.
      Bitmap bitmap = ((BitmapDrawable) draw).getBitmap();
      bitmap = Tools.getResizedBitmap(bitmap, buttonWidth, buttonHeight);
      image.setImageBitmap(bitmap);
      // The same sizing and rescaling steps repeat for each remaining icon, each with its own
      // drawable.
      image = (ImageView) findViewById(R.id.edit_icon);
      image.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
      draw = ContextCompat.getDrawable(activity, R.drawable.button_edit);
      bitmap = ((BitmapDrawable) draw).getBitmap();
      bitmap = Tools.getResizedBitmap(bitmap, buttonWidth, buttonHeight);
      image.setImageBitmap(bitmap);
      image = (ImageView) findViewById(R.id.delete_icon);
      image.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
      draw = ContextCompat.getDrawable(activity, R.drawable.button_delete);
      bitmap = ((BitmapDrawable) draw).getBitmap();
      bitmap = Tools.getResizedBitmap(bitmap, buttonWidth, buttonHeight);
      image.setImageBitmap(bitmap);
      image = (ImageView) findViewById(R.id.hide_icon);
      image.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
      draw = ContextCompat.getDrawable(activity, R.drawable.button_hide);
      bitmap = ((BitmapDrawable) draw).getBitmap();
      bitmap = Tools.getResizedBitmap(bitmap, buttonWidth, buttonHeight);
      image.setImageBitmap(bitmap);
      image = (ImageView) findViewById(R.id.bond_icon);
      image.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
      draw = ContextCompat.getDrawable(activity, R.drawable.button_bond);
      bitmap = ((BitmapDrawable) draw).getBitmap();
      bitmap = Tools.getResizedBitmap(bitmap, buttonWidth, buttonHeight);
      image.setImageBitmap(bitmap);
      image = (ImageView) findViewById(R.id.info_icon);
      image.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
      draw = ContextCompat.getDrawable(activity, R.drawable.button_info);
      bitmap = ((BitmapDrawable) draw).getBitmap();
      bitmap = Tools.getResizedBitmap(bitmap, buttonWidth, buttonHeight);
      image.setImageBitmap(bitmap);
      ((ImageView) findViewById(R.id.photo_icon)).setOnClickListener(photoListener);
      ((ImageView) findViewById(R.id.edit_icon)).setOnClickListener(editListener);
      ((ImageView) findViewById(R.id.delete_icon)).setOnClickListener(deleteListener);
      ((ImageView) findViewById(R.id.hide_icon)).setOnClickListener(hideListener);
      ((ImageView) findViewById(R.id.info_icon)).setOnClickListener(infoListener);
      ((ImageView) findViewById(R.id.bond_icon)).setOnClickListener(bondListener);
      // Close reports 8; the other result codes are photo 1, edit 2, delete 3, hide 4, info 5,
      // bond 6.
      Button button = (Button)findViewById(R.id.close);
      button.setOnClickListener(new View.OnClickListener()
          {
          @Override
          public void onClick(View v)
              {
              dismiss();
              // Close reports its code after dismissing, the same order the picture buttons use.
              if (getListener() != null)
                  getListener().popupClosed(8);
              }
          });
      button = (Button)findViewById(R.id.help);
      button.setOnClickListener(new View.OnClickListener()
          {
          @Override
          public void onClick(View v)
              {
              // Help shows a shortcode page and closes the menu without calling the listener.
              activity.runShortcodePage(POPUP_BEACON_MENU);
              dismiss();
              }
          });
	  }

    View.OnClickListener photoListener = new View.OnClickListener()
        {
        @Override
        public void onClick(View view)
            {
            // The chooser is given no program, so the Popup constructor neither registers it with
            // a script nor pushes it onto the popups stack. Its own listener acts only on a
            // nonzero result, asking the activity whether text editing is needed.
            new PopupPhotoChooser(null, activity, activity.getString(R.string.new_image), 1, 0, new PopupClosedListener()
                {
                @Override
                public void popupClosed(int result)
                    {
                    if (result != 0)
                        {
                        activity.checkIfTextEditNeeded();
                        }
                    }
                });
            // The chooser is opened before this menu is dismissed, and the listener hears 1 at
            // once, whatever the chooser later returns.
            dismiss();
            if (getListener() != null)
                getListener().popupClosed(1);
            }
        };

    View.OnClickListener editListener = new View.OnClickListener()
        {
        @Override
        public void onClick(View view)
            {
            // The editor gets neither a program nor a listener, so nothing reports back when it
            // closes.
            new PopupPageEditor(null, activity, null);
            dismiss();
            if (getListener() != null)
                getListener().popupClosed(EDIT);
            }
        };

    View.OnClickListener deleteListener = new View.OnClickListener()
        {
        @Override
        public void onClick(View view)
            {
            // Delete, hide and bond do no work here beyond closing; the listener decides what each
            // code means.
            dismiss();
            if (getListener() != null)
                getListener().popupClosed(DELETE);
            }
        };

    View.OnClickListener hideListener = new View.OnClickListener()
        {
        @Override
        public void onClick(View view)
            {
            dismiss();
            if (getListener() != null)
                getListener().popupClosed(HIDE);
            }
        };

    View.OnClickListener infoListener = new View.OnClickListener()
        {
        @Override
        public void onClick(View view)
            {
            // Opens the info popup without a program, so it is not tracked by any script, then
            // dismisses this menu and reports 5.
            new PopupBeaconInfo(null, activity, null);
            dismiss();
            if (getListener() != null)
                getListener().popupClosed(5);
            }
        };

    View.OnClickListener bondListener = new View.OnClickListener()
        {
        @Override
        public void onClick(View view)
            {
            dismiss();
            if (getListener() != null)
                getListener().popupClosed(BOND);
            }
        };

	}
