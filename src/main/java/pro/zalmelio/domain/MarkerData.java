/*
 * Attaches data to a map Marker, with one constructor each for an Avatar, a Picture, or a
 * ZalmelioHStep with an index. The Avatar and Picture forms also take a Bitmap. Fields that the
 * chosen constructor does not set stay null or zero.
 */
package pro.zalmelio.domain;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.Marker;

import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.zalmelio.handler.ZalmelioHStep;

public class MarkerData {

	private Avatar avatar;
	/**
	 * Marked transient, so Java serialization leaves the marker and the bitmap out.
	 */
	private transient Marker marker;
	private transient Bitmap bitmap;
	private Picture picture;
	private ZalmelioHStep step;
	private int index;

	public MarkerData(Avatar avatar, Marker marker, Bitmap bitmap) {
		this.avatar = avatar;
		this.marker = marker;
		this.bitmap = bitmap;
	}
	
	public MarkerData(Picture picture, Marker marker, Bitmap bitmap) {
		this.picture = picture;
		this.marker = marker;
		this.bitmap = bitmap;
	}
	
	public MarkerData(ZalmelioHStep step, int index, Marker marker) {
		this.step = step;
		this.index = index;
		this.marker = marker;
	}

	/**
	 * Before returning the step, this pushes the marker's own index into it. Several markers built
	 * on one step therefore each set their index when read.
	 */
	public ZalmelioHStep getStep() throws ECRException {
		if (step != null)
			step.setTheIndex(index);
		return step;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setStep(ZalmelioHStep step) {
		this.step = step;
	}

	public Avatar getAvatar() {
		return avatar;
	}

	public void setAvatar(Avatar avatar) {
		this.avatar = avatar;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
}
