/*
 * On each connectivity broadcast, rechecks the network through BaseActivity and shows a short
 * toast only when none is available; getting the network back shows nothing.
 */
package com.alterio.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alterio.common.activity.BaseActivity;
import com.alterio.lovedance.commonlibrary.R;

/** During play, tells the player when the network is lost. */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!BaseActivity.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.ddl_net_prompt, Toast.LENGTH_SHORT).show();
		}
	}
}
