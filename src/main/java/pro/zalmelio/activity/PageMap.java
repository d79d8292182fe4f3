/*
 * Shows a map centred on the app's current latitude and longitude at zoom 13. The map arrives
 * asynchronously, and createUI runs only from onMapReady once the map field is set. If getting or
 * casting the map fragment throws, a toast appears and the activity finishes.
 */
package pro.zalmelio.activity;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import pro.zalmelio.R;

public class PageMap extends ZalmelioActivity {
    
	private GoogleMap map;
	private long pageId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
    protected void setupActivity() {
        setContentView(R.layout.beacon_map);

    	pageId = getIntent().getLongExtra("pageId", 0);
    	
		try {
			((MapFragment)getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					map = googleMap;
	                createUI();
				}
			});
		}
		catch (Exception e) {
			app.toast("Unable to start the map - please try again.");
			finish();
		}
    }

    public void createUI() {
        // Both calls aim at the same point and zoom 13; the second builds the camera position
        // explicitly.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(app.getLatitude(), app.getLongitude()), 13));
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(app.getLatitude(), app.getLongitude())).zoom(13).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

}
