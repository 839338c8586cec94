/*
 * On each connectivity broadcast, asks ConnectivityManager for the Wi-Fi network and stores
 * whether it is connected in a static flag.
 */
package com.alterio.autoupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Keeps isHasWifi current while a download runs (Downloader's weak-signal check reads it). */
public class WifiChangedReceiver extends BroadcastReceiver {

	/**
	 * Stays false until the receiver's first broadcast arrives.
	 */
	public static boolean isHasWifi;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device without Wi-Fi gives null here, which counts as not connected.
		isHasWifi = wifi != null && wifi.isConnected();
	}
}
