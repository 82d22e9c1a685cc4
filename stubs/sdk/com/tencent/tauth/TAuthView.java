// Stand-in for the QQ Connect SDK's TAuthView: instead of the sign-in page it at once sends the
// com.tencent.auth.BROWSER broadcast with an access token made from client_id and the time.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TAuthView extends Activity {

	public static final String AUTH_BROADCAST = "com.tencent.auth.BROWSER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(AUTH_BROADCAST);
		intent.putExtra("access_token", getIntent().getStringExtra("client_id") + "_" + System.currentTimeMillis());
		sendBroadcast(intent);
		finish();
	}
}
