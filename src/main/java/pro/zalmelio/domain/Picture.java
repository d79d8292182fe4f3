package pro.zalmelio.domain;

import java.io.Serializable;

/**
 * A named picture pinned to a map at a place, with the url of its image.
 */
public class Picture implements Serializable {
	private String name;
	private double latitude;
	private double longitude;
	private String url;

	public Picture(String name, double latitude, double longitude, String url) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getUrl() {
		return url;
	}
}
