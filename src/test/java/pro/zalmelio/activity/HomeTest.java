package pro.zalmelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import pro.zalmelio.AppTest;
import pro.zalmelio.R;
import pro.zalmelio.common.Preferences;

public class HomeTest extends AppTest {

	@Test
	public void firstStartRegistersThenShowsTheTiles() {
		Home home = startHome();
		assertTrue(waitFor(() -> Preferences.getInt("System_id") != 0));
		assertNotEquals(0, Preferences.getInt("System_password"));
		assertEquals("Tracking", ((TextView) home.findViewById(R.id.topLeftButton)).getText().toString());
	}
}
