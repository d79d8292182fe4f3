/*
 * Lists saved history entries sorted by title and lets the user open or manage them. When pageset
 * is positive, each row is a page of that pageset with its title from DBHistory. Otherwise each
 * row is an external entry built from the title-to-URL map. A tap on a page row fetches the page
 * through HttpSender and opens PageViewer with the response, while a tap on an external row opens
 * its URL. A long press opens PageOptions with the row's fields. Every return from PageOptions
 * requests a refresh, and refresh rebuilds the whole screen through createUI.
 */
package pro.zalmelio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import java.util.Map;

import pro.zalmelio.R;
import pro.zalmelio.common.ActivityResult;
import pro.zalmelio.common.Constants;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Tools;
import pro.zalmelio.data.DBHistory;
import pro.zalmelio.listeners.ActionCompletedListener;

public class ListPages extends ZalmelioActivity {
    
    /**
     * The pageset whose pages are listed. A value of 0 or less switches the list to external
     * titles and URLs.
     */
    private int pageset;
    private DBHistory dbHistory;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        dbHistory = new DBHistory();
        
        if (savedInstanceState != null) {
            this.pageset = savedInstanceState.getInt("pageset");
        }
        // The "pageset" extra takes priority. The saved value, or 0, is used only when the extra
        // is absent.
        this.pageset = getIntent().getIntExtra("pageset", this.pageset);
    }
    
    @Override
    protected void setupActivity() {
        // Setup can run inside super.onCreate, before onCreate has set these
        dbHistory = new DBHistory();
        this.pageset = getIntent().getIntExtra("pageset", this.pageset);
        createUI();
    }
    
    /**
     * Rebuilds the layout, the rows and both listeners from scratch, which is why refresh can
     * simply call it again.
     */
    public void createUI() {
        setContentView(R.layout.list_pages);
        ListView listView = (ListView)findViewById(R.id.list);
        List<PageListRow> rows = new ArrayList<PageListRow>();
        if (this.pageset > 0) {
            for (long page : dbHistory.getPages(this.pageset)) {
                String title = dbHistory.getTitle(page);
                // A page with an empty title still gets a row, labelled with the unknown string,
                // so it sorts among the named ones.
                if (title.isEmpty()) title = getResources().getString(R.string.unknown);
                rows.add(new PageListRow(this.pageset, page, title, ""));
            } 
        }
        else {
            Map<String, String> map = dbHistory.getTitles();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Each key becomes the title and its value the URL. Page and pageset are 0, and
                // the click handler relies on that to tell these rows apart.
                rows.add(new PageListRow(0, 0, entry.getKey(), entry.getValue()));
            }            
        }
        // Sorts through PageListRow.compareTo, so the list is in title order and the database
        // order is dropped.
        Collections.sort(rows);
    
        PageListAdapter pageListAdapter = new PageListAdapter(this, rows);
        listView.setAdapter(pageListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Object o = listView.getItemAtPosition(position);
                PageListRow selected = (PageListRow)o;
                // Rows with a positive page id are fetched from the server; the rest are external
                // links.
                if (selected.page > 0) {
                    HttpSender.getPage(selected.page, false, new ActionCompletedListener<String>() {
                        @Override
                        public void actionCompleted(String response) {
                            // PageViewer starts only when isShowingPage returns false, so a
                            // response that arrives while a page is shown opens nothing.
                            if (!isShowingPage()) {                             
                                Intent intent = new Intent(ListPages.this, PageViewer.class);
                                // The response string is passed on as it is, under the "pagedata"
                                // extra.
                                intent.putExtra("pagedata", response);
                                startActivity(intent);
                                
                                new Thread() {
                                    public void run() {
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) { }
                                    }
                                }.start();
                            }
                        }
                    });
                } 
                else {
                    app.toast(getResources().getString(R.string.loadingImages));
                    // For a row with an empty URL, only the toast appears and no activity starts.
                    if (!selected.url.isEmpty()) startActivity(new Intent("android.intent.action.VIEW", Uri.parse(selected.url)));
                }
            }
        });    
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                Object o = listView.getItemAtPosition(position);
                PageListRow selected = (PageListRow)o;
                // All four row fields are passed, so the same options screen serves page rows and
                // external rows (page 0).
                Intent intent = new Intent(ListPages.this, PageOptions.class);
                intent.putExtra("pageset", selected.pageset);
                intent.putExtra("page", selected.page);
                intent.putExtra("title", selected.title);
                intent.putExtra("url", selected.url);
                startActivityForResult(intent, 1, new ActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
                        // The result code and data are ignored; every return triggers
                        // requestRefresh.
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
    
    /**
     * One list entry. For external entries pageset and page are 0 and url holds the link.
     */
    class PageListRow implements Comparable<PageListRow> {

        int pageset;
        long page;
        String title;
        String url;
        
        PageListRow(int pageset, long page, String title, String url) {
            this.pageset = pageset;
            this.page = page;
            this.title = title;
            this.url = url;
        }       
        
        @Override
        public int compareTo(PageListRow other) {
            // String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
            return title.compareTo(other.title);
        }
    }
    
    /**
     * Binds the sorted rows to page_list_row views. Item ids are just the positions.
     */
    class PageListAdapter extends BaseAdapter implements Constants {

        private List<PageListRow> guideList;
        private LayoutInflater mInflater;
        /**
         * Holds whichever holder getView bound last; it is read only inside that call.
         */
        private PageViewHolder holder;
        
        public PageListAdapter(Context context, List<PageListRow> guideList) {
            this.guideList = guideList;
            this.mInflater = LayoutInflater.from(context);
        }
        
        public int getCount() {
            return guideList.size();
        }
    
        public Object getItem(int position) {
            return guideList.get(position);
        }
    
        public long getItemId(int position) {
            return position;
        }
    
        public View getView(int position, View convertView, ViewGroup parent)  {
            // A new view gets a holder stored as its tag, and a recycled view reuses that holder,
            // so the findViewById lookups run once per view.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.page_list_row, null);
                holder = new PageViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.icon = (ImageView)convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } 
            else {
                holder = (PageViewHolder)convertView.getTag();
            }
                    
            PageListRow row = guideList.get(position);
            holder.title.setText(row.title);
            
            // Every row shows the same logo as a square of dip2px(100) per side. The bitmap is
            // loaded again on every bind, recycled views included.
            int iconSize = dip2px(100);
            holder.bitmap = Tools.getResizedResourceBitmap(ListPages.this, R.drawable.logo, iconSize, iconSize);
            if (holder.bitmap != null) holder.icon.setImageBitmap(holder.bitmap);            
            
            return convertView;
        }
    }
    
    /**
     * The cached child views of one row, kept as the row view's tag.
     */
    class PageViewHolder {
        ImageView icon;
        TextView title;
        Bitmap bitmap;
    }    
}
