/*
 * Maps page ids to pages. getBeaconPageList collects the pages whose beacon is active, so every
 * page needs a beacon. It then sets Page's shared sort order and sorts, and that order stays in
 * place for later Page comparisons.
 */
package pro.zalmelio.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Pages extends HashMap<Long, Page> {

	public Pages() {
		super();
	}

	public List<Page> getBeaconPageList(int sortOrder) {
		List<Page> pages = new ArrayList<Page>();
		for (Page page : this.values()) {
			if (page.beacon.isActive()) {
				pages.add(page);
			}
		}		
		Page.setSortOrder(sortOrder);
		Collections.sort(pages);
		return pages;
	}
	
	@Override
	public String toString() {
		return this.size() + " pages";
	}
	
}
