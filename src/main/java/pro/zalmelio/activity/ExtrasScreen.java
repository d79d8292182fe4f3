/*
 * Lists scrapps that arrive as a flat string array in the intent's "scrapps" extra, sorted by
 * Scrapp's own ordering. Tapping a row fetches that page from the server and opens it in
 * PageViewer unless a page is already showing. Each row's options icon opens a popup menu. Its
 * share item, offered only for scrapps with the source flag, fetches the script and passes its
 * fields to shareScript, which sends the code through the system share chooser after downloading
 * it when it is a link.
 */
package pro.zalmelio.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.zalmelio.R;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.Tools;
import pro.zalmelio.domain.Scrapp;
import pro.zalmelio.listeners.ActionCompletedListener;

/**
 * An ExtrasScreen lists the scrapps passed in with the intent and lets you open them
 * or share their source code.
 * 
 *
 */
public class ExtrasScreen extends ZalmelioActivity
{
	/**
	 * Filled once in setupActivity; the adapter and the click handler read this same list, so row
	 * positions map straight to entries.
	 */
	private List<Scrapp> scrappList;
	
	public ExtrasScreen()
	{
		scrappList = new ArrayList<Scrapp>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupActivity()
	{
		String[] scrapps = getIntent().getStringArrayExtra("scrapps");
		if (scrapps != null)
		{
			// Each scrapp takes five entries: id, name, description, owner flag, source flag
			for (int i = 0; i < scrapps.length; )
			{
				scrappList.add(new Scrapp(
					Long.parseLong(scrapps[i++]),
					Tools.urlDecode(scrapps[i++].substring(1)),
					Tools.urlDecode(scrapps[i++].substring(1)),
					"Y".equals(scrapps[i++]),
					"Y".equals(scrapps[i++])
				));
			}
		}
        setContentView(R.layout.extras);
		ListView listView = (ListView) findViewById(R.id.beaconList);
		// Sorting comes before the adapter is built, so positions seen by the click handler match
		// the sorted order.
		Collections.sort(scrappList);
		ScrappListAdapter scrappsAdapter = new ScrappListAdapter(this, scrappList);
		listView.setAdapter(scrappsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				final Scrapp data = scrappList.get(position);
				app.toast("Loading "+data.name+" from ExtrasScreen");
				// The page is fetched by id and its reply is passed unchanged as "pagedata" to
				// PageViewer; if a page is already showing, the reply is dropped.
				HttpSender.getPage(data.pageId, false, new ActionCompletedListener<String>()
				{
					@Override
					public void actionCompleted(String message)
					{
						if (!isShowingPage())
						{
							Intent intent = new Intent(ExtrasScreen.this, PageViewer.class);
							intent.putExtra("pagedata", message);
							startActivity(intent);
							new Thread()
							{
								public void run()
								{
									try
									{
										Thread.sleep(2000);
									}
									catch(InterruptedException e) {}
								}
							}.start();
						}
					}
				});
			}
		});
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		menu.add(0, OPTION_HELP, 0, getResources().getString(R.string.help));
    	return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		/* Handle item selection */
		if (!super.onOptionsItemSelected(item))
		{
			switch (item.getItemId())
			{
				case OPTION_HELP:
					runShortcodePage(EXTRAS_PAGE);
					return true;
			}
		}
		return false;
	}
	
	///////////////////////////////////////////////////////////
	// ACTIONS
	///////////////////////////////////////////////////////////

	public void shareScript(String[] values) throws IOException
	{
		// values[0] is the title. values[1] is either the script text or an https URL ending in
		// ".ecs". In the URL case the script is downloaded on the calling thread and each line is
		// rejoined with "\n", including the last. Read errors propagate as IOException.
		// Each value carries a prefix character, as in the reply PageListAdapter reads
		String title = Tools.urlDecode(values[0].substring(1));
		String zalmelioCode = Tools.urlDecode(values[1].substring(1));
		if (zalmelioCode.startsWith("https://") && zalmelioCode.endsWith(".ecs"))
		{
		    URL url = new URL(zalmelioCode);
		    BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
		    StringBuilder builder = new StringBuilder();
		    String inputLine;
		    while ((inputLine = in.readLine()) != null)
		    	builder.append(inputLine+"\n");
		    in.close();
		    zalmelioCode = builder.toString();
		}
		// The code goes out as plain text with subject "Source of <title>" through the system
		// chooser titled "Share via".
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Source of "+title);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, zalmelioCode);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	///////////////////////////////////////////////////////////
	// LIST ADAPTER
	///////////////////////////////////////////////////////////

	class ScrappListAdapter extends BaseAdapter
	{
		private List<Scrapp> scrappList;
		private LayoutInflater mInflater;
		/**
		 * Latest row holder bound for each scrapp id, updated on every getView.
		 */
		private Map<Long, ViewHolder> holders;

		public ScrappListAdapter(Context context, List<Scrapp> scrappList)
		{
			this.scrappList = scrappList;
			mInflater = LayoutInflater.from(context);
			holders = new HashMap<Long, ViewHolder>();
		}

		@Override
		public int getCount()
		{
			return scrappList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return scrappList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The id is the row position, not the scrapp's pageId.
			return position;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(final int position, View selectedView, ViewGroup parent)
		{
			final Scrapp scrapp = scrappList.get(position);
			final ViewHolder holder; 
			// A row is inflated only when the list has no recycled view; otherwise the holder
			// stored in the view's tag is reused.
			if (selectedView == null)
			{
				selectedView = mInflater.inflate(R.layout.scrapp_list_row, null);
				holder = new ViewHolder();
				holder.name = (TextView) selectedView.findViewById(R.id.name);
				holder.description = (TextView) selectedView.findViewById(R.id.descriptionText);
				holder.icon = (ImageView) selectedView.findViewById(R.id.icon);
				holder.options = (ImageView) selectedView.findViewById(R.id.options);
				holder.position = position;
				selectedView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) selectedView.getTag();		
			}
			holders.put(scrapp.pageId, holder);
			holder.name.setText(scrapp.name);
			holder.description.setText(scrapp.description);
			// The listener is replaced on every bind so it refers to the scrapp now shown in this
			// row.
			holder.options.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					PopupMenu popupMenu = new PopupMenu(ExtrasScreen.this, view);
					Menu menu = popupMenu.getMenu();
					// The share item is added only for scrapps with the source flag; otherwise the
					// menu opens with no items.
					if (scrapp.source)
					{
						menu.add(0, MENU_SHARE_SOURCE, 0, "Share the source code");
					}
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
					{
						@Override
						public boolean onMenuItemClick(MenuItem item)
						{
							switch (item.getItemId())
							{
							case MENU_SHARE_SOURCE:
								HttpSender.getScript(scrapp.pageId, new ActionCompletedListener<String>()
								{
									public void actionCompleted(String message)
									{
										// The script reply is space-separated; shareScript reads
										// the first two values, title then code.
										String[] values = message.split(" ");
										try
										{
											shareScript(values);
										}
										catch (IOException e)
										{
											// Ignore
										}									
									}
								});
								break;
							}
							// false is returned for every item, the handled share item included.
							return false;
						}
					});
					
					//displaying the popup
					popupMenu.show();
				}
			});

			return selectedView;
		}
	}

	/**
	 * Row view references kept in each row's tag, so the findViewById lookups happen once per
	 * inflated row.
	 */
	static class ViewHolder
	{
		TextView name;
		TextView description;
		ImageView icon;
		ImageView options;
		int position;
	}
	
}
