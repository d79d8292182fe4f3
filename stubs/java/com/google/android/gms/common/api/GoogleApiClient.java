// Stand-in for Google Play services: an API client that is connected as soon as it is asked to connect.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

public final class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private boolean connected;

	private GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Tells the callbacks at once that the client is connected.
	 */
	public void connect() {
		connected = true;
		if (callbacks != null) callbacks.onConnected(null);
	}

	/**
	 * Lets the connection go; the callbacks are not told.
	 */
	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public static final class Builder {
		private final Context context;
		private ConnectionCallbacks callbacks;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		/**
		 * Every API is there at once, so the choice is not kept.
		 */
		public Builder addApi(Object api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}
}
