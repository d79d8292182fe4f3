/*
 * Implements a widget variable whose only type is a gallery: a vertical LinearLayout added to a
 * parent view, holding a grid of image cells. create lays out the outer layout from the property
 * map and, for type "gallery", builds the grid and queues the next statement. add puts an image
 * URL into the first empty cell, a tap on a cell records it as selected and fires the handler's
 * onClick, and getValue or getUrl return the selected cell's URL. The widget type waits in a field
 * until the first getWidgetData call moves it into the WidgetData held as the view's private data.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.zalmelio.R;
import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.common.Logger;
import pro.zalmelio.easycoder.graphics.core.Utils;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidHWidget extends AndroidHView {
    private static final long serialVersionUID = 1L;

    public enum Type {GALLERY}

    public enum Test {IS_DIRECTORY}

    // Declare the variables and constants
    private Type type;
    /**
     * Kept so setupGallery can read the same properties after create.
     */
    private Map<String, ECVSpec> props;

    /**
     * Both are set in create and are not serialized with the handler.
     */
    private transient AbstractScriptActivity activity;
    private transient LinearLayout layout;

    /**
     * The setProgram call reuses the existing program with doInit true, so a fresh data element
     * and the screen width exist before any layout. nextPC is queued only for the gallery type; a
     * missing or other type queues nothing.
     */
    public void create(AndroidHView parent, Map<String, ECVSpec> props, int nextPC) throws ECRException {

        // Set up the data
        this.setProgram(program, true);
        this.props = props;
        activity = getActivity();

        // Create a linear layout
        layout = new LinearLayout(getActivity());
        this.setView(layout);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A gravity other than top or bottom leaves the LayoutParams default in place.
        ECVSpec spec = props.get("gravity");
        if (spec != null) {
            switch (spec.getStringValue()) {
                case "top":
                    params.gravity = Gravity.TOP;
                    break;
                case "bottom":
                    params.gravity = Gravity.BOTTOM;
                    break;
            }
        } else
            params.gravity = Gravity.TOP;

        spec = props.get("marginLeft");
        if (spec != null) {
            int margin = spec.getIntegerValue();
            params.leftMargin = margin * screenWidth / 1000;
        }

        spec = props.get("marginTop");
        if (spec != null) {
            int margin = spec.getIntegerValue();
            params.topMargin = margin * screenWidth / 1000;
        }

        spec = props.get("marginRight");
        if (spec != null) {
            int margin = spec.getIntegerValue();
            params.rightMargin = margin * screenWidth / 1000;
        }

        spec = props.get("marginBottom");
        if (spec != null) {
            int margin = spec.getIntegerValue();
            params.bottomMargin = margin * screenWidth / 1000;
        }

        spec = props.get("background");
        if (spec != null) {
            layout.setBackgroundColor(spec.getIntegerValue());
        }

        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The parent must currently hold a ViewGroup, or getViewGroup throws.
        parent.getViewGroup().addView(layout);

        // See which widget type we have
        spec = props.get("type");
        // Only the gallery type queues nextPC.
        if (spec != null) {
            // Set up the widget
            switch (spec.getStringValue()) {
                case "gallery":
                    type = Type.GALLERY;
                    setupGallery();
                    // Run the next statement now
                    program.addQueue(nextPC);
                    break;
            }
        }
    }

    /**
     * Works in thousandths of the screen width. With width 1000, 3 columns and gap 10, cellWidth =
     * (1000 - 20) / 3 = 326, and the gap is recomputed as (1000 - 978) / 2 = 11 to take up the
     * rounding remainder. With one column the cell is availableWidth - gap and the gap is
     * unchanged.
     */
    private void setupGallery() throws ECRException {
        int marginLeft = 0;
        int marginRight = 0;
        ECVSpec spec = props.get("marginLeft");
        if (spec != null)
            marginLeft = spec.getIntegerValue();
        spec = props.get("marginRight");
        if (spec != null)
            marginRight = spec.getIntegerValue();

        // Assume the available width is scaled to 1000
        int availableWidth = 1000 - marginLeft - marginRight;
        int rows = 2;
        int columns = 2;
        int gap = 10;

        // An explicit width replaces the margin-reduced value instead of being reduced by the
        // margins.
        spec = props.get("width");
        if (spec != null)
            availableWidth = spec.getIntegerValue();
        spec = props.get("rows");
        if (spec != null)
            rows = spec.getIntegerValue();
        spec = props.get("columns");
        if (spec != null)
            columns = spec.getIntegerValue();
        spec = props.get("gap");
        if (spec != null)
            gap = spec.getIntegerValue();

        int cellWidth = availableWidth - gap;
        if (columns > 1) {
            cellWidth = (availableWidth - ((columns - 1) * gap)) / columns;
            gap = (availableWidth - (cellWidth * columns))/(columns - 1);
        }
        int size = cellWidth * screenWidth/1000;
        gap = gap * screenWidth/1000;
        String scale = "fill";
        spec = props.get("scale");
        if (spec != null)
            scale = spec.getStringValue();
        // Set up the widget data
        WidgetData widgetData = new WidgetData();
        // Must come before getWidgetData, which throws if the private data is not a WidgetData.
        this.getViewData().setPrivateData(widgetData);
        // This first getWidgetData call also moves the pending type into widgetData.
        final List<Cell> cells = getWidgetData().cells;

        for (int row = 0; row < rows; ++row) {
            // Create a new layout to hold a row of cells
            LinearLayout lay = new LinearLayout(activity);
            layout.addView(lay);
            lay.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Rows after the first get a gap above them; each cell below also gets a gap as its
            // top margin.
            if (row > 0)
                params.topMargin = gap;
            lay.setLayoutParams(params);

            // Create the cells in the row
            for (int column = 0; column < columns; ++column) {
                LayoutInflater inflater =
                        (LayoutInflater) activity.getApplicationContext().
                                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View icon = inflater.inflate(R.layout.gallery_cell, null);
                params = new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = gap;
                if (column > 0)
                    params.leftMargin = gap;
                icon.setLayoutParams(params);
                lay.addView(icon);

                // Set up the image view
                ImageView imageView = (ImageView)icon.findViewById(R.id.icon);
                RelativeLayout.LayoutParams iconParams =
                        new RelativeLayout.LayoutParams(size, size);
                imageView.setLayoutParams(iconParams);
                // Each call replaces the element's view, so after the loop getView returns the
                // last cell's image view; every image view is tagged with this handler.
                this.setView(imageView);

                TextView label = (TextView)icon.findViewById(R.id.label);

                Cell cell = new Cell();
                widgetData.cells.add(cell);
                cell.icon = imageView;
                cell.label = label;
                cell.size = size;
                cell.scale = scale;
                // The url is still null here, so the cell starts with no bitmap and an empty
                // label.
                cell.showImage();

                // The tapped view is matched against every cell's icon, so selected becomes the
                // tapped cell before onClick queues the script's action callback.
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Iterator<Cell> it = cells.iterator();
                        while (it.hasNext()) {
                            Cell cell = it.next();
                            if (cell.icon.equals(view)) {
                                widgetData.selected = cell;
                                try {
                                    AndroidHWidget.this.onClick();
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

    /**
     * Only the gallery type has a value, the URL of the selected cell.
     */
    public String getValue() throws ECRException {
        Type type = this.getType();
        switch (type) {
            case GALLERY:
                return getUrl();
            default:
                throw new ECRException("getValue: Invalid widget type");
        }
    }

    public String getUrl() throws ECRException {
        Type type = this.getType();
        switch (type) {
            case GALLERY:
                // Get the selected cell; none before the first tap
                WidgetData widgetData = getWidgetData();
                Cell cell = widgetData.selected;
                // Returns an empty string until a cell has been tapped.
                return cell == null ? "" : cell.url;
            default:
                throw new ECRException("getUrl: Invalid widget type");
        }
    }

    /**
     * Fills cells in creation order, row by row; once every cell has a URL, further values are
     * ignored, so a fifth add to a 2 by 2 gallery does nothing.
     */
    public void add(ECVSpec value) throws ECRException {
        Type type = this.getType();
        switch (type) {
            case GALLERY:
                // Add this URL to the next empty cell
                WidgetData widgetData = getWidgetData();
                List<Cell> cells = widgetData.cells;
                Iterator<Cell> it = cells.iterator();
                while (it.hasNext()) {
                    Cell cell = it.next();
                    if (cell.url == null || cell.url.isEmpty()) {
                        cell.setImage(value.getStringValue());
                        break;
                    }
                }
                break;
            default:
                throw new ECRException("add: Invalid widget type");
        }
    }

    /**
     * Returns the WidgetData held as private data; the first call copies the type from create into
     * it and clears the field, so later calls read the type from WidgetData.
     */
    private WidgetData getWidgetData() throws ECRException {
        Object data = this.getViewData().getPrivateData();
        if (!(data instanceof WidgetData)) {
            throw new ECRException("Wrong data type");
        }
        WidgetData widgetData = (WidgetData)data;
        if (type != null) {
            widgetData.type = type;
            type = null;
        }
        return widgetData;
    }

    private Type getType() throws ECRException {
        return getWidgetData().type;
    }

    class WidgetData {
        Type type;
        List<Cell> cells = new ArrayList<Cell>();
        Cell selected;
    }

    class Cell {
        ImageView icon;
        TextView label;
        Bitmap bitmap;
        String url;
        String scale;
        int size;
        ECRProgram program;

        /**
         * Loads the image at url scaled to size by size with the cell's scale mode; a null url
         * clears the bitmap.
         */
        void getBitmap() {
            if (url == null) {
                bitmap = null;
            } else {
                bitmap = Utils.getImageBitmap(url, size, size, scale);
            }
        }

        void showImage() {
            getBitmap();
            // The bitmap is loaded on the calling thread; only the view updates are posted to the
            // UI thread, and they clear the label each time.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    icon.setImageBitmap(bitmap);
                    setLabel(null);
                }

            });
        }

        /**
         * Replaces the cell's URL, which also marks the cell as filled for add, and reloads its
         * image.
         */
        void setImage(String src) {
            url = src;
            showImage();
        }

        void setLabel(String source) {
            label.setText(source);
        }
    }

}
