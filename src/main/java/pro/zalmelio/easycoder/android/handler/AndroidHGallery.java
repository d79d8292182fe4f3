/*
 * Builds a grid of image cells inside a vertical LinearLayout that is added to a parent view, with
 * all sizes given in thousandths of the screen width. create applies gravity, margins and
 * background from the property map, then setupGallery lays out rows of horizontal layouts of
 * inflated cells and stores a GalleryData record as the view's private data. Cells start empty,
 * and add fills the first cell that has no url. Tapping an icon records that cell as selected, so
 * getUrl and getValue can report its url, and then the inherited onClick runs. Bitmaps are fetched
 * on the calling thread and handed to the UI thread for display.
 */
package pro.zalmelio.easycoder.android.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.zalmelio.R;
import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.common.Logger;
import pro.zalmelio.easycoder.graphics.core.Utils;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidHGallery extends AndroidHView {
	private static final long serialVersionUID = 1L;
	private transient AbstractScriptActivity activity;
	private transient LinearLayout layout;
	/**
	 * Kept from create so setupGallery can read the grid settings.
	 */
	private Map<String, ECVSpec> props;

	public enum Test {
		IS_DIRECTORY
	}

	public void create(final AndroidHView parent, Map<String, ECVSpec> props, int nextPC)
			throws ECRException {
		setProgram(program, true);
		this.props = props;

		activity = getActivity();
		layout = new LinearLayout(activity);
		setView(layout);
		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		// Only "top" and "bottom" are recognised; any other string leaves the params' default
		// gravity, while a missing property means top.
		ECVSpec propertyValue = props.get("gravity");
		if (propertyValue != null) {
			String value = propertyValue.getStringValue();
			switch (value) {
			case "top":
				layoutParams.gravity = Gravity.TOP;
				break;
			case "bottom":
				layoutParams.gravity = Gravity.BOTTOM;
				break;
			}
		} else {
			layoutParams.gravity = Gravity.TOP;
		}
		// Margins are in thousandths of the screen width, so with screenWidth 1080 a marginLeft of
		// 50 becomes 50 * 1080 / 1000 = 54 pixels.
		propertyValue = props.get("marginLeft");
		if (propertyValue != null)
			layoutParams.leftMargin = propertyValue.getIntegerValue() * screenWidth / 1000;
		propertyValue = props.get("marginTop");
		if (propertyValue != null)
			layoutParams.topMargin = propertyValue.getIntegerValue() * screenWidth / 1000;
		propertyValue = props.get("marginRight");
		if (propertyValue != null)
			layoutParams.rightMargin = propertyValue.getIntegerValue() * screenWidth / 1000;
		propertyValue = props.get("marginBottom");
		if (propertyValue != null)
			layoutParams.bottomMargin = propertyValue.getIntegerValue() * screenWidth / 1000;
		propertyValue = props.get("background");
		if (propertyValue != null)
			layout.setBackgroundColor(propertyValue.getIntegerValue());
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		parent.getViewGroup().addView(layout);

		setupGallery();
		// The continuation at nextPC is queued only after setupGallery has built every cell, so
		// steps run from nextPC find the cells already in place.
		program.addQueue(nextPC);
	}

	private void setupGallery() throws ECRException {
		// Sizes here are in thousandths of the screen width; by default the grid spans what the
		// margins leave, e.g. 1000 - 50 - 50 = 900.
		int basic = 1000;
		int marginLeft = 0, marginRight = 0;
		ECVSpec marginLeftProp = props.get("marginLeft");
		if (marginLeftProp != null)
			marginLeft = marginLeftProp.getIntegerValue();
		ECVSpec marginRightProp = props.get("marginRight");
		if (marginRightProp != null)
			marginRight = marginRightProp.getIntegerValue();
		int ww = basic - marginLeft - marginRight;
		int w, dim, rows = 2, cols = 2, gap = 10;
		ECVSpec widthProp = props.get("width");
		if (widthProp != null)
			w = widthProp.getIntegerValue();
		else
			w = ww;
		ECVSpec rowsProp = props.get("rows");
		if (rowsProp != null)
			rows = rowsProp.getIntegerValue();
		ECVSpec colsProp = props.get("columns");
		if (colsProp != null)
			cols = colsProp.getIntegerValue();
		ECVSpec gapProp = props.get("gap");
		if (gapProp != null)
			gap = gapProp.getIntegerValue();
		// With one column the icon is the width less one gap. For cols 3, w 1000, gap 10: dim =
		// (1000 - 20) / 3 = 326, then gap = (1000 - 978) / 2 = 11, so integer rounding is absorbed
		// by the gaps.
		dim = w - gap;
		if (cols > 1) {
			// The icon size is determined by the requested width and column gap
			dim = (w - ((cols - 1) * gap)) / cols;
			// The gap is recalculated to fill the overall width
			gap = (w - (dim * cols)) / (cols - 1);
		}
		// Converts thousandths to pixels; with screenWidth 1080, dim 326 becomes 352 and gap 11
		// stays 11.
		dim = screenWidth * dim / basic;
		gap = screenWidth * gap / basic;
		String scale = "fill";
		ECVSpec scaleProp = props.get("scale");
		if (scaleProp != null)
			scale = scaleProp.getStringValue();
		GalleryData widgetData = new GalleryData();
		// Stored as the view's private data so getGalleryData can find it later; cells is the same
		// list the click listeners search.
		getViewData().setPrivateData(widgetData);
		List<Cell> cells = getGalleryData().cells;

		for (int j = 0; j < rows; ++j) {
			LinearLayout row = new LinearLayout(activity);
			layout.addView(row);
			row.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Rows after the first are spaced by one gap, and each cell also gets a top margin of
			// one gap.
			if (j > 0)
				rowParams.topMargin = gap;
			row.setLayoutParams(rowParams);

			for (int i = 0; i < cols; ++i) {
				LayoutInflater mInflater = (LayoutInflater) activity.getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = mInflater.inflate(R.layout.gallery_cell, null);
				LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(dim,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				cellParams.topMargin = gap;
				if (i > 0)
					cellParams.leftMargin = gap;
				v.setLayoutParams(cellParams);
				row.addView(v);

				ImageView imageView = (ImageView) v.findViewById(R.id.icon);
				// The icon is square at the computed size, matching the size-by-size bitmap that
				// Cell requests.
				RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(dim, dim);
				imageView.setLayoutParams(imageParams);
				setView(imageView);
				TextView label = (TextView) v.findViewById(R.id.label);

				final Cell cell = new Cell();
				widgetData.cells.add(cell);
				cell.icon = imageView;
				cell.label = label;
				cell.size = dim;
				cell.scale = scale;
				// With no url yet, showImage displays no bitmap and clears the label, leaving an
				// empty cell.
				cell.showImage();
				// Finds the tapped cell by its icon and records it as selected before calling the
				// inherited onClick; an ECRException is logged, not propagated.
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View icon) {
						for (Cell cell : cells) {
							if (cell.icon.equals(icon)) {
								widgetData.selected = cell;
								try {
									AndroidHGallery.this.onClick();
								} catch (ECRException e) {
									Logger.log("Exception", e);
								}
							}
						}
					}
				});

			}
		}
	}

	public String getValue() throws ECRException {
		return getUrl();
	}

	/**
	 * Returns the url of the cell last tapped, or "" before any is; selected is set only by the
	 * click listener.
	 */
	public String getUrl() throws ECRException {
		GalleryData widgetData = getGalleryData();
		Cell cell = widgetData.selected;
		return cell == null ? "" : cell.url;
	}

	/**
	 * Fills the first cell, in row-by-row order, whose url is null or empty; when every cell
	 * already has a url the new one is dropped.
	 */
	public void add(ECVSpec url) throws ECRException {
		GalleryData widgetData = getGalleryData();
		List<Cell> cells = widgetData.cells;
		for (Cell cell : cells) {
			if (cell.url == null || cell.url.isEmpty()) {
				cell.setImage(url.getStringValue());
				break;
			}
		}
	}

	private GalleryData getGalleryData() throws ECRException {
		return (GalleryData) getViewData().getPrivateData();
	}

	/**
	 * Cells in the order they were built, plus the last tapped cell, which stays null until a tap.
	 */
	class GalleryData {
		Cell selected;
		List<Cell> cells = new ArrayList<>();
	}

	class Cell {
		ImageView icon;
		TextView label;
		String url;
		Bitmap bitmap;
		ECRProgram program;
		int size;
		String scale;

		/**
		 * Scales to a size-by-size square using the gallery's scale mode; a null url yields no
		 * bitmap.
		 */
		void getBitmap() {
			if (url == null)
				bitmap = null;
			else
				bitmap = Utils
						.getImageBitmap(url, size, size, scale);
		}

		/**
		 * The bitmap is fetched on the calling thread and only the view updates are posted to the
		 * UI thread; the label is cleared each time.
		 */
		void showImage() {
			getBitmap();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					icon.setImageBitmap(bitmap);
					setLabel(null);
				}
			});
		}

		void setImage(String url) {
			this.url = url;
			showImage();
		}

		void setLabel(String text) {
			label.setText(text);
		}
	}

}
