/*
 * Displays details of the beacon on the activity's current page and offers two ways out: opening
 * the map screen for that page, or simply closing. Neither button calls the listener, so closing
 * only dismisses the window.
 */
package pro.zalmelio.popup;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pro.zalmelio.R;
import pro.zalmelio.activity.PageMap;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.domain.Beacon;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.listeners.PopupClosedListener;

/**
 * PopupBeaconInfo handles the Popup that displays information about the beacon
 */
public class PopupBeaconInfo extends Popup
	{

	public PopupBeaconInfo(ECRProgram program, ZalmelioActivity activity, PopupClosedListener listener)
		{
		super(program, activity, "Beacon Information", R.layout.popup_beacon_info, listener);
		getContent();
		}

	@Override
	protected void getContent()
	  {
	  super.getContent();
	  // Assumes the current page has a beacon. The text is built once here, so it does not refresh
	  // while the popup stays open.
	  final Beacon beacon = getActivity().getCurrentPage().beacon;
      TextView infoView = (TextView)findViewById(R.id.beacon_info);
      infoView.setText("MAC = " + beacon.getSignature() + "; Power = " + beacon.getPower() +
              "\nUUID = " + beacon.getUuid() + "\nMajor = " + beacon.getMajor() + ", Minor = " + beacon.getMinor());
      Button mapButton  = (Button)findViewById(R.id.map);
      mapButton.setOnClickListener(new View.OnClickListener()
          {
          @Override
          public void onClick(View view)
              {
              Intent intent = new Intent(getActivity(), PageMap.class);
              // The page id is read again at click time, so it follows whichever page is current
              // then, not necessarily the page whose beacon was shown.
              intent.putExtra("pageId",getActivity().getCurrentPage().pageId);
              getActivity().startActivity(intent);
              dismiss();
              }
          });
      Button okButton  = (Button)findViewById(R.id.ok);
      okButton.setOnClickListener(new View.OnClickListener()
          {
          @Override
          public void onClick(View view)
              {
              // The OK button only dismisses and sends no result code.
              dismiss();
              }
          });
	  }

	}
