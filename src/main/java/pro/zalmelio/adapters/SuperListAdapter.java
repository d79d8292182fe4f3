/*
 * Shows a list of named items, each row with an optional gear icon, and turns taps into entries on
 * a script program's run queue. The constructor wraps each item in a row holder and gives items
 * with no program counter the shared itemsPC. getView binds rows and records which row each
 * clickable view belongs to. onClick reads that record, can store the selection in the program's
 * user data, and queues either the item's own counter or optionsPC, while remove drops a row by
 * index and redraws.
 */
package pro.zalmelio.adapters;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.zalmelio.R;
import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.common.Constants;
import pro.zalmelio.common.Tools;
import pro.zalmelio.easycoder.runtime.ECRProgram;
import pro.zalmelio.easycoder.zalmelio.core.ZalmelioListItem;
import pro.zalmelio.popup.PopupSuperList;

public class SuperListAdapter extends BaseAdapter implements Constants, OnClickListener {
	
	private PopupSuperList manager;
	private ECRProgram program;
	private ZalmelioActivity activity;
	private int itemsPC;
	private int optionsPC;
	private boolean saveSelection;
	
	private List<RowHolder> rowHolders = new ArrayList<RowHolder>();
	private Map<View, Integer> rowForView = new HashMap<View, Integer>();

	/**
	 * Items whose PC is 0 are changed in place to itemsPC, so a tap on them runs the list's shared
	 * code; items with a nonzero PC keep their own.
	 */
	public SuperListAdapter(PopupSuperList manager, ECRProgram program, ZalmelioActivity activity, List<ZalmelioListItem> items,
			int itemsPC, int optionsPC, boolean saveSelection) {
		this.manager = manager;
		this.program = program;
		this.activity = activity;
		this.itemsPC = itemsPC;
		this.optionsPC = optionsPC;
		this.saveSelection = saveSelection;
		for (ZalmelioListItem item : items) {
			if (item.getPC() == 0)
				item.setPC(itemsPC);
			RowHolder rowHolder = new RowHolder();
			rowHolder.item = item;
			rowHolders.add(rowHolder);
		}
	}
    /*
     * Get the number of rows in the list
     */
	@Override
    public int getCount() {
		return rowHolders.size();
    }
     
	/*
	 * Get the name of a row in the list
	 */
	public String getItem(int i) {
        // The item for a row is its name, not the ZalmelioListItem.
        return rowHolders.get(i).item.getName();
    }

	/*
	 * Get an ID for a row in the list
	 */
    public long getItemId(int i)
    {
        return i;
    }
    
    /*
     * Get the view for a row in the list
     */
	public View getView(int pos, View row, ViewGroup parent) {
		// A position past the end binds row 0 instead.
		int position = pos < rowHolders.size() ? pos : 0;
		RowHolder rowHolder = rowHolders.get(position);
		String item = rowHolder.item.getName();

		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(R.layout.advanced_list_row, parent, false);
		}

		Display display = activity.getWindowManager().getDefaultDisplay();
	    Point size = new Point();
        display.getSize(size);
        // Icons are a tenth of the screen width and the text is half that in pixels; on a
        // 1080-pixel-wide screen sizeX is 108 and the text is 54 px.
        int sizeX = size.x / 10;

		TextView text = (TextView)row.findViewById(R.id.name);
		text.setText(item);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeX / 2);
        text.setOnClickListener(this);
        // Recycled row views are bound again here, so each put overwrites the view's old position
        // and onClick reads the latest one.
        rowForView.put(text, position);
        
        // The gear appears only when an options handler exists, and tapping it runs optionsPC for
        // whichever row it sits on.
        if (optionsPC > 0) {
    		Bitmap imageBitmap = Tools.getResizedResourceBitmap(activity, R.drawable.gear, sizeX, sizeX);
    		ImageView image = (ImageView)row.findViewById(R.id.gear);
    		image.setVisibility(View.VISIBLE);
    		image.setImageBitmap(imageBitmap);
    		image.setOnClickListener(this);
            rowForView.put(image, position);
        }

		return row;
	}
	
	@Override
	public void onClick(View v) {
		final int thisItem = rowForView.get(v);
		// With saveSelection on, the adapter, the row index and the row's name are stored before
		// the queue entry is added, so they are in place for the queued code to read.
		if (saveSelection) {
			program.putUserData("SuperListAdapter", this);
			program.putUserData("ListItem", thisItem);
			program.putUserData("ListItemSelection", getItem(thisItem));
		}
		switch (v.getId()) {
		case R.id.name:
			program.addQueue(rowHolders.get(thisItem).item.getPC());
			break;
		case R.id.gear:
			program.addQueue(optionsPC);
			break;
		}
	}

	/**
	 * Later rows shift down one index, and the redraw binds them again so rowForView picks up
	 * their new positions.
	 */
	public void remove(int index) {
		// Remove the list row
		rowHolders.remove(index);
	
		// Update the list display
		notifyDataSetChanged();
	}

	class RowHolder {
		ZalmelioListItem item;
	}
}
