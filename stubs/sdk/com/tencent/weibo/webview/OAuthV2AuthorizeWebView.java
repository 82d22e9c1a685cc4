// Stand-in for the Tencent Weibo SDK's OAuthV2AuthorizeWebView: instead of the sign-in page it
// at once authorises the `oauth` extra (a token and openid made from the client id and the time)
// and returns it with result code 2.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

public class OAuthV2AuthorizeWebView extends Activity {

	public static final int RESULT_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		oAuth.setAccessToken(oAuth.getClientId() + "_" + System.currentTimeMillis());
		oAuth.setOpenid(String.format("%08X", oAuth.getClientId().hashCode()));
		Intent intent = new Intent();
		intent.putExtra("oauth", oAuth);
		setResult(RESULT_CODE, intent);
		finish();
	}
}
