/*
 * Tests sharing a match to the three bound accounts and the sina failure paths. Before each test
 * sdcard() makes /sdcard/koudai on the real file system and records each listed path that was
 * missing, so cleanUp() deletes only those. bindAll stores the three accounts in the database
 * through the same helpers the binding screens use.
 */
package com.elnotro.koudai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.elnotro.koudai.R;
import com.elnotro.koudai.ScreenTest;
import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.db.QQAccessInfoHelper;
import com.elnotro.koudai.db.SinaAccessInfoHelper;
import com.elnotro.koudai.model.QQKongJian;
import com.elnotro.weibo.qq.model.QQUserInfo;
import com.elnotro.weibo.sina.bean.SinaUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WeiboShareActivityTest extends ScreenTest {

	// The Sina and Tencent shares save the share image as /sdcard/koudai/share_weibo_image.png on the real disk.
	private final List<File> made = new ArrayList<File>();

	@Before
	public void sdcard() {
		// The image path is recorded before any share runs, so a file a share writes there is
		// removed afterwards.
		for (String path : new String[] { "/sdcard", "/sdcard/koudai", "/sdcard/koudai/share_weibo_image.png" }) {
			if (!new File(path).exists()) {
				made.add(0, new File(path));
			}
		}
		// mkdirs makes /sdcard and /sdcard/koudai in one call when either is missing.
		new File("/sdcard/koudai").mkdirs();
	}

	@After
	public void cleanUp() {
		for (File f : made) {
			f.delete();
		}
	}

	/** The three accounts, stored as the binding screens store them. */
	private static void bindAll() {
		SinaUserInfo sina = new SinaUserInfo();
		sina.setUserID("1");
		sina.setName("新浪用户");
		sina.setAccessToken("sina_token");
		sina.setExpiresIn("86400");
		new SinaAccessInfoHelper(app(), app().getDB()).create(sina);
		QQUserInfo qq = new QQUserInfo();
		qq.setOpenid("0A1B2C3D");
		qq.setUserName("腾讯用户");
		qq.setAccessToken("qq_token");
		new QQAccessInfoHelper(app(), app().getDB()).SaveUserInfo(qq);
		QQKongJian kj = new QQKongJian();
		kj.setAccessToken("kj_token");
		kj.setOpenID("0A1B2C3D");
		kj.setName("QQ用户");
		DBUtils.insertQQKJ(kj, app().getDB());
	}

	private static final String NAME = "广东宏远 vs 辽宁本钢";

	@Test
	public void sharesAMatchToEachAccountAndRefusesAnEmptyText() {
		bindAll();
		// A minimal finished-match Intent; the share text defaults to the realname extra, NAME.
		Intent match = new Intent(app(), SportVoteActivity.class).putExtra("mid", "1102").putExtra("status", "结束")
				.putExtra("realname", NAME);
		SportVoteActivity vote = open(SportVoteActivity.class, match);
		TextView team1 = (TextView) vote.findViewById(R.id.team1_name);
		waitUntil(() -> team1.length() > 0);
		String[] success = { "新浪分享成功", "腾讯微博分享成功", "分享到QQ空间成功" };
		for (int i = 0; i < 3; i++) {
			vote.findViewById(R.id.layout2).performClick();
			// Dialog item i starts WeiboShareActivity with weibo_type i + 1: 0 gives 1 (sina), 1
			// gives 2, 2 gives 3.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			Intent intent = nextStarted();
			assertEquals(i + 1, intent.getIntExtra("weibo_type", 0));
			WeiboShareActivity share = open(WeiboShareActivity.class, intent);
			EditText text = (EditText) share.findViewById(R.id.wb_zhuanfa_conmment);
			assertEquals(NAME, text.getText().toString());
			// Only the first pass checks refusal: empty text gets the 140-character message, then
			// real text is set.
			if (i == 0) {
				text.setText("");
				share.findViewById(R.id.submit).performClick();
				assertEquals("分享内容在140字以内", toast());
				text.setText("好比赛");
			}
			share.findViewById(R.id.submit).performClick();
			waitForToast(success[i]);
			// Each successful share closes its screen.
			assertTrue(share.isFinishing());
		}
	}

	@Test
	public void aSinaShareWithoutAStoredTokenEndsAsAFailure() {
		// The sina share saves the share image, so a 400 by 300 bitmap is set on the app before
		// the screen opens directly.
		app().share_bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Intent intent = new Intent(app(), WeiboShareActivity.class).putExtra("weibo_type", 1).putExtra("share_content", NAME);
		// No Sina account stored: the share fails on the missing token info.
		WeiboShareActivity unbound = open(WeiboShareActivity.class, intent);
		unbound.findViewById(R.id.submit).performClick();
		waitForToast("分享失败");
		// A failed share leaves the screen open.
		assertFalse(unbound.isFinishing());
		// A stored account with an empty token: the person is asked to sign in.
		SinaUserInfo sina = new SinaUserInfo();
		sina.setAccessToken("");
		new SinaAccessInfoHelper(app(), app().getDB()).create(sina);
		// Clears the recorded toasts, so showedToast below sees only this attempt's toasts.
		ShadowToast.reset();
		open(WeiboShareActivity.class, intent).findViewById(R.id.submit).performClick();
		waitForToast("分享失败");
		// With an empty stored token, both the sign-in prompt and the failure toast appear.
		assertTrue(ShadowToast.showedToast("请先登录微博账号"));
	}
}
