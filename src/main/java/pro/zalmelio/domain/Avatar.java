package pro.zalmelio.domain;

import java.io.Serializable;

/**
 * A tracked user shown on a map: where they are, their nickname and the url of their image.
 */
public class Avatar implements Serializable {
	private double latitude;
	private double longitude;
	private String nickname;
	private String url;

	public Avatar(double latitude, double longitude, String nickname, String url) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.nickname = nickname;
		this.url = url;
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

	public String getNickname() {
		return nickname;
	}

	public String getUrl() {
		return url;
	}
}
