package com.alterio.lovedance;

import android.app.Activity;

import com.alterio.common.inface.SDKInterface;
import com.valraren.gamesdk.core.ScoinGameSDK;

import unnamed.AssetReader;

/** The platform SDK of this game. */
public class GameSDK implements SDKInterface {

	@Override
	public void init(Activity activity) {
		ScoinGameSDK.getInstance().init(activity, true, AssetReader.getSetting(activity, "sdk_app_id"),
				AssetReader.getSetting(activity, "sdk_secret_key"));
	}
}
