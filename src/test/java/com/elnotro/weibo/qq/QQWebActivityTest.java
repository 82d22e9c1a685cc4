package com.elnotro.weibo.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.elnotro.koudai.R;
import com.elnotro.koudai.ScreenTest;
import com.elnotro.weibo.qq.util.WeiboContext;
import com.elnotro.weibo.sina.common.InfoHelper;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class QQWebActivityTest extends ScreenTest {

	@Test
	public void exchangesTheVerifierForATokenWhenTheWebViewReachesTheCallback() throws Exception {
		QQWebActivity activity = open(QQWebActivity.class);
		WebView web = (WebView) activity.findViewById(R.id.webview);
		// The person signs in on the authorize page the web view shows; the service redirects to the callback.
		HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		conn.setInstanceFollowRedirects(false);
		String callback = conn.getHeaderField("Location");
		conn.disconnect();
		assertTrue(callback.startsWith(QQWeibo.CALLBACK_URL));

		shadowOf(web).getWebViewClient().onPageStarted(web, callback, null);
		assertTrue(activity.isFinishing());
		assertTrue(WeiboContext.getInstance().getAccessTokenKey() != null);
		// The user info fetched with that token is read and logged; the code stores no account from it.
		String userInfo = ShadowLog.getLogsForTag("AuthorizeActivity").get(0).msg;
		assertEquals("口袋球迷", new JSONObject(userInfo).getJSONObject("data").getString("nick"));
		assertNull(InfoHelper.getQQAccessInfo(activity, app().getDB()));
	}
}
