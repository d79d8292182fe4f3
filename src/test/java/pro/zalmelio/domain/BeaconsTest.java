/*
 * Checks three small behaviours under Robolectric without the app's test base. Beacons keep their
 * order through serialization, beacon ownership follows the System_id preference, and the
 * Preferences readers accept values stored with other types.
 */
package pro.zalmelio.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import pro.zalmelio.common.Preferences;

@RunWith(RobolectricTestRunner.class)
public class BeaconsTest {

	@Test
	public void storedBeaconsComeBackStrongestFirst() {
		Beacons beacons = new Beacons();
		// Six signals, so the top five leaves out the weakest, -95.
		int[] powers = {-80, -40, -95, -60, -70, -50};
		for (int n = 0; n < powers.length; n++) {
			beacons.put("AA:BB:CC:DD:EE:0" + n, new Beacon("AA:BB:CC:DD:EE:0" + n, powers[n]));
		}
		// A serialize and deserialize round trip comes first, so ordering is checked on restored
		// beacons.
		List<Beacon> top = Beacons.deserialize(beacons.serialize()).getTopFive();
		assertEquals(5, top.size());
		int[] expected = {-40, -50, -60, -70, -80};
		for (int n = 0; n < 5; n++) {
			assertEquals(expected[n], top.get(n).getPower());
		}
	}

	@Test
	public void beaconOwnershipFollowsTheSignedInUser() {
		// Id 7 stands for the signed-in user that ownership is compared with.
		Preferences.put("System_id", 7);
		Beacon beacon = new Beacon(3, "AA:BB:CC:DD:EE:FF");
		assertFalse(beacon.hasOwner());
		beacon.setOwner(7);
		assertTrue(beacon.isOwnedByMe());
		beacon.setOwner(8);
		assertFalse(beacon.isOwnedByMe());
	}

	@Test
	public void settingsReadWhateverTypeWasStored() {
		// A settings screen may store real ints and booleans; the app's readers must not fail on them
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("CACHE_TIME", 24).putBoolean("System_beaconsDisabled", true).commit();
		assertEquals(24, Preferences.getInt("CACHE_TIME"));
		assertTrue(Preferences.getBoolean("System_beaconsDisabled", false));
		// An unparsable string makes getDouble return the default, 1.5.
		Preferences.put("System_latitude", "not a number");
		assertEquals(1.5, Preferences.getDouble("System_latitude", 1.5), 0);
		// An unset key reads as 0.
		assertEquals(0, Preferences.getInt("System_unset"));
		Preferences.put("System_debug", "top");
		// Putting null removes the earlier value instead of storing it.
		Preferences.put("System_debug", (String) null);
		assertNull(Preferences.getString("System_debug"));
	}
}
