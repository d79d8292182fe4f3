/*
 * Bundles five mutable values that are passed around together: an int type, an int pageset, a URL
 * string, a force flag and an ActionCompletedListener, each with a getter and setter. The
 * constructor takes all five at once. toString yields only the URL string, so a printed spec shows
 * just its address.
 */
package pro.zalmelio.domain;

import pro.zalmelio.listeners.ActionCompletedListener;

public class FileSpec {

	private int type;
	private int pageset;
	private String urlString;
	private boolean force;
	private ActionCompletedListener listener;
	
	public FileSpec(int type,int pageset, String urlString, boolean force, ActionCompletedListener listener) {
		this.type = type;
		this.pageset = pageset;
		this.urlString = urlString;
		this.force = force;
		this.listener = listener;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPageset() {
		return pageset;
	}

	public void setPageset(int pageset) {
		this.pageset = pageset;
	}
	
	public String getUrlString() {
		return urlString;
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public ActionCompletedListener getListener() {
		return listener;
	}

	public void setListener(ActionCompletedListener listener) {
		this.listener = listener;
	}


	public String toString() {
		return this.urlString;
	}
}
