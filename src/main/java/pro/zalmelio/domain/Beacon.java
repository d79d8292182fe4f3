/*
 * Holds what is known about one Bluetooth beacon: its signature, the uuid, major and minor fields,
 * the last power reading and sighting, an owner, a position and a list of collected location
 * points. Nearly all members are plain getters and setters. The only logic is the owner test
 * against the stored system id and the ordering by power.
 */
package pro.zalmelio.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pro.zalmelio.common.Preferences;

/**
 * A Bluetooth beacon, known by its signature (the device address). Beacons sort strongest power
 * first.
 */
public class Beacon implements Serializable, Comparable<Beacon> {
	// 0 until the server knows the beacon
	private long id;
	/**
	 * Set only by the constructors; there is no setter, so the signature stays fixed once the
	 * beacon is built.
	 */
	private String signature;
	private String name;
	private String uuid;
	private int major;
	private int minor;
	// the signal strength (RSSI) in dBm
	private int power;
	private boolean active;
	private boolean seen;
	private long lastSeen;
	// the user id of the owner, 0 for none
	private int owner;
	private boolean bonding;
	private double latitude;
	private double longitude;
	// null until resetLocations is called
	private List<double[]> locations;
	private long lastLocationTime;

	public Beacon() {
	}

	public Beacon(long id, String signature) {
		this.id = id;
		this.signature = signature;
	}

	/**
	 * The id stays 0 here, so a beacon built from a scan reading has no server id until setId is
	 * called.
	 */
	public Beacon(String signature, int power) {
		this.signature = signature;
		this.power = power;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSignature() {
		return signature;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isSeen() {
		return seen;
	}

	public void setSeen(boolean seen) {
		this.seen = seen;
	}

	public long getLastSeen() {
		return lastSeen;
	}

	public void setLastSeen(long lastSeen) {
		this.lastSeen = lastSeen;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	/**
	 * An owner of 0 counts as no owner.
	 */
	public boolean hasOwner() {
		return owner != 0;
	}

	/**
	 * Compares against the "System_id" preference on every call. If that preference reads 0, every
	 * unowned beacon also counts as owned by me.
	 */
	public boolean isOwnedByMe() {
		return owner == Preferences.getInt("System_id");
	}

	public boolean isBonding() {
		return bonding;
	}

	public void setBonding(boolean bonding) {
		this.bonding = bonding;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Returns null until resetLocations has run. Otherwise it returns the field's own list, so
	 * callers add points to it directly.
	 */
	public List<double[]> getLocations() {
		return locations;
	}

	/**
	 * Discards any points gathered so far and starts over with an empty list.
	 */
	public void resetLocations() {
		locations = new ArrayList<double[]>();
	}

	public long getLastLocationTime() {
		return lastLocationTime;
	}

	public void setLastLocationTime(long lastLocationTime) {
		this.lastLocationTime = lastLocationTime;
	}

	@Override
	public int compareTo(Beacon another) {
		// The arguments are reversed so greater power sorts first, e.g. -40 before -70.
		return Integer.compare(another.power, power);
	}
}
