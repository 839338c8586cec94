package com.alterio.lovedance;

import com.alterio.common.activity.BaseActivity;
import com.alterio.common.inface.SDKInterface;

/** The program's start: the game's launcher activity. */
public class MainActivity extends BaseActivity {

	@Override
	public Class<? extends SDKInterface> getSDKInterface() {
		return GameSDK.class;
	}
}
