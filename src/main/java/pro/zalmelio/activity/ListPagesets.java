/*
 * Lists every pageset found in history, sorted by name, with one "external websites" row at the
 * end when any pageset id of 0 or less exists. A tap opens ListPages for that pageset. The
 * external row passes 0, which makes ListPages show external titles and URLs. A long press opens
 * PagesetOptions. Returns from both screens request a refresh, and refresh reruns createUI to
 * rebuild the screen. The options menu is rebuilt with three entries each time it is prepared, and
 * the selected entry leads to help, advanced options or preferences.
 */
package pro.zalmelio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pro.zalmelio.R;
import pro.zalmelio.common.ActivityResult;
import pro.zalmelio.common.Constants;
import pro.zalmelio.common.Tools;
import pro.zalmelio.data.DBHistory;

public class ListPagesets extends ZalmelioActivity {
    
    private int pageset;
    private DBHistory dbHistory;
    private PagesetListAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void setupActivity() {
        dbHistory = new DBHistory();
        createUI();
    }
    
    /**
     * Rebuilds the layout, the rows and the listeners each time it is called, whether from
     * setupActivity or from refresh.
     */
    public void createUI() {
        setContentView(R.layout.list_pagesets);
        ListView listView = (ListView)findViewById(R.id.list);
        List<PagesetListRow> rows = new ArrayList<PagesetListRow>();
    
        // Set when any id of 0 or less is seen. All such ids collapse into a single
        // external-websites row.
        boolean ext = false;
        List<Integer> pagesets = dbHistory.getPagesets();
        if (pagesets.size() > 0) {
            for (int pageset : pagesets) {
                if (pageset > 0) {
                    if (pageset != this.pageset) {
                        String name = dbHistory.getName(pageset);
                        String section = dbHistory.getSection(pageset);
                        // A pageset with no name is still listed, under the unknown string.
                        if (name.isEmpty()) name = getResources().getString(R.string.unknown);
                        rows.add(new PagesetListRow(pageset, name, section));
                    }
                }
                else {
                    ext = true;
                }
            }    
            Collections.sort(rows); 
            // Added after sorting so it always comes last. Example: ids [3, 0, 7] named "Beta" and
            // "Alpha" give Alpha (7), then Beta (3), then the external row with id 0.
            if (ext) rows.add(new PagesetListRow(0, getResources().getString(R.string.externalWebsites), ""));
        }
        else {
            TextView msg = (TextView)findViewById(R.id.message);
            msg.setText("There are no items in your History");
        }
    
        PagesetListAdapter listAdapter = new PagesetListAdapter(this, rows);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Object o = listView.getItemAtPosition(position);
                PagesetListRow selected = (PagesetListRow)o;
                // The external row carries id 0, and that makes ListPages list external entries
                // instead of pages.
                int pageset = selected.pageset;
                Intent intent = new Intent(ListPagesets.this, ListPages.class);
                intent.putExtra("pageset", pageset);
                startActivityForResult(intent, 1, new ActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
                        // The result is ignored; every return from ListPages triggers
                        // requestRefresh.
                        requestRefresh(null);
                    }
                });
            }
        });  
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                Object o = listView.getItemAtPosition(position);
                PagesetListRow selected = (PagesetListRow)o;
                // For the external row, the id passed to PagesetOptions is 0.
                Intent intent = new Intent(ListPagesets.this, PagesetOptions.class);
                intent.putExtra("pageset", selected.pageset);
                startActivityForResult(intent, 1, new ActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
                        requestRefresh(null);
                    }
                });                
                return true;
            }
        });
    }
    
    @Override
    public void refresh() {
        createUI();
    }    
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    
        // This runs each time the menu is about to show, so the menu is cleared first; otherwise
        // the three entries would pile up.
        menu.clear();
        menu.add(0, OPTION_OPTIONS, 0, getResources().getString(R.string.settings));
        menu.add(0, OPTION_ADVANCED, 0, getResources().getString(R.string.advanced));
        menu.add(0, OPTION_HELP, 0, getResources().getString(R.string.help));
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the first chance. Only items it doesn't handle are matched against
        // the three ids added in onPrepareOptionsMenu. Unknown ids fall through to the final
        // return.
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            switch (item.getItemId()) { 
            case OPTION_HELP:
                runShortcodePage(HISTORY_PAGE);
                return true;
            case OPTION_ADVANCED:
                startActivity(new Intent(ListPagesets.this, AdvancedOptions.class));
                return true;
            case OPTION_OPTIONS:
                startActivity(new Intent(ListPagesets.this, MyPreferences.class));
                return true;
            default:
                break;
            }
        }
        return false;
    }
    
    /**
     * One pageset entry. Sorting by name uses String.compareTo, which is case-sensitive.
     */
    class PagesetListRow implements Comparable<PagesetListRow> {
        int pageset;
        String name;
        String section;
        
        PagesetListRow(int pageset, String name, String section) {
            this.pageset = pageset;
            this.name = name;
            this.section = section;
        }    
        
        @Override
        public int compareTo(PagesetListRow other) {
            return name.compareTo(other.name);
        }        
    }
    
    /**
     * Uses the same view-holder reuse as the page list, with an extra section line and the
     * barcodelogo icon.
     */
    class PagesetListAdapter extends BaseAdapter implements Constants {
        private Context context;
        private LayoutInflater mInflater;        
        private List<PagesetListRow> pagesetList;
        private PagesetViewHolder holder;
        
        public PagesetListAdapter(Context context, List<PagesetListRow> pagesetList) {
            this.context = context;
            this.pagesetList = pagesetList;
            this.mInflater = LayoutInflater.from(context);
        }
    
        @Override
        public int getCount() {
            return pagesetList.size();
        }
    
        @Override
        public Object getItem(int position) {
            return pagesetList.get(position);
        }
    
        @Override
        public long getItemId(int position) {
            return position;
        }
    
        @Override
        public View getView(int position, View convertView, ViewGroup parent)  {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.pageset_list_row, null);
                holder = new PagesetViewHolder();
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.section = (TextView)convertView.findViewById(R.id.section);
                holder.icon = (ImageView)convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } 
            else {
                holder = (PagesetViewHolder)convertView.getTag();
            }
        
            PagesetListRow row = pagesetList.get(position);
            holder.name.setText(row.name);
            // The section can be empty, as it is for the external row, which leaves the second
            // line blank.
            holder.section.setText(row.section);
    
            // Every row gets the same icon as a square of dip2px(100) per side, loaded again on
            // every bind.
            int iconSize = dip2px(100);
            holder.bitmap = Tools.getResizedResourceBitmap(ListPagesets.this, R.drawable.barcodelogo, iconSize, iconSize);
            if (holder.bitmap != null) holder.icon.setImageBitmap(holder.bitmap);            
    
            return convertView;
        }

    }
    
    class PagesetViewHolder {        
        ImageView icon;
        TextView name;
        TextView section;
        Bitmap bitmap;
    }    
}
