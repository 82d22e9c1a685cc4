// Stand-in for the Umeng statistics SDK's MobclickAgent: writes a log line, records nothing.
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
		Log.d("MobclickAgent", "onEvent " + eventId);
	}
}
