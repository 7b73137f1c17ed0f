package com.zendetix.painter.packing.tractor.bloodmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes every received broadcast to the callback, and ignores it when the callback is null.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

	/* Listener to notify */
	private final ReceiverCallback listener;

	/**
	 * Constructor.
	 *
	 * @param listener The listener to notify when the broadcast is received.
	 */
	public IabBroadcastReceiver(ReceiverCallback listener) {
		// The listener may be null; onReceive checks for that.
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.onBroadcast();
		}
	}

	/**
	 * Listener you must implement to handle the broadcast message.
	 */
	public interface ReceiverCallback {

		/**
		 * Called by the receiver when a broadcast is received.
		 */
		void onBroadcast();
	}
}
