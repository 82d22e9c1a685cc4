package com.elnotro.weibo.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.elnotro.koudai.R;
import com.elnotro.koudai.ScreenTest;
import com.elnotro.koudai.activity.WeiboActivity;
import com.elnotro.weibo.qq.model.QQUserInfo;
import com.elnotro.weibo.qq.util.WeiboContext;
import com.elnotro.weibo.sina.common.InfoHelper;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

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
		// The user fetched with that token is stored with it and shows as the bound Tencent Weibo account.
		assertTrue(toast().startsWith("腾讯微博授权成功!"));
		QQUserInfo user = InfoHelper.getQQAccessInfo(activity, app().getDB());
		assertEquals("koudai_qq", user.getOpenid());
		assertEquals(WeiboContext.getInstance().getAccessTokenKey(), user.getAccessToken());
		WeiboActivity binding = open(WeiboActivity.class);
		assertEquals("口袋球迷", ((TextView) binding.findViewById(R.id.qq_weibo_name)).getText().toString());
	}
}
