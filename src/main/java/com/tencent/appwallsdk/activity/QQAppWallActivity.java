/*
 * Shows a recommended link in a BrowseWebView inside a layout that AppWallManager resolves by
 * name. The root slides in on create, and finish is overridden to play a slide-out animation
 * first. FinishAnimationListener later calls finishActivity, which reaches the real super.finish.
 * showBuildInBrowserActivity puts the URL and title into the intent. They are saved in
 * onSaveInstanceState and restored on recreation.
 */
package com.tencent.appwallsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.AppWallManager;
import unnamed.BrowseWebView;
import unnamed.FinishAnimationListener;

/**
 * 显示推荐内容的webview
 * 
 */
public class QQAppWallActivity extends Activity {

	private BrowseWebView browseView = null;

	private FrameLayout webviewContainer = null;

	private String linkUrl = "", linkTitle = "";

	private View webviewRoot;

	private TextView titleText = null;

	/**
	 * Set on the first finish() and never cleared, so later calls during the exit animation do not
	 * start it again.
	 */
	private boolean finishing = false;

	/**
	 * 供FinishAnimationListener调用
	 */
	public static void finishActivity(QQAppWallActivity activity) {
		activity.superFinish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 恢复链接和标题，防止意外关闭后丢失
		if (savedInstanceState == null) {
			// On first launch the values come from the extras set by showBuildInBrowserActivity,
			// using the same keys.
			linkUrl = getIntent().getExtras().getString("link_url");
			linkTitle = getIntent().getExtras().getString("link_title");
		} else {
			linkUrl = savedInstanceState.getString("link_url");
			linkTitle = savedInstanceState.getString("link_title");
		}
		// Layout, view and animation ids are looked up by resource name at run time, so these
		// names must exist in the host app's package.
		setContentView(AppWallManager.getInstance().getLayoutId(
				"qqappwall_browse_layout"));
		webviewRoot = findViewById(AppWallManager.getInstance().getViewId(
				"qqappwall_webview_root"));
		webviewRoot.setVisibility(View.VISIBLE);
		Animation animaiton = AnimationUtils.loadAnimation(this,
				AppWallManager.getInstance().getAnimId("qqappwall_push_up_in"));
		webviewRoot.startAnimation(animaiton);
		titleText = (TextView) findViewById(getResources().getIdentifier(
				"qqappwall_webview_title_text", "id", getPackageName()));
		titleText.setText(linkTitle);
		// If the web view cannot be built, finish() plays the exit animation and the method
		// returns early. browseView stays null, which onKeyDown and onDestroy check for.
		try {
			browseView = new BrowseWebView(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		webviewContainer = (FrameLayout) findViewById(getResources()
				.getIdentifier("qqappwall_framelayout_webview", "id",
						getPackageName()));
		webviewContainer.addView(browseView);
		browseView.loadLink(linkUrl);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		outState.putString("link_url", linkUrl);
		outState.putString("link_title", linkTitle);
		super.onSaveInstanceState(outState);
	}

	public static void showBuildInBrowserActivity(Context context, String url,
			String title) {
		Intent intent = new Intent();
		intent.putExtra("link_url", url);
		intent.putExtra("link_title", title);
		// Needed because the caller's context may not be an Activity, and starting an activity
		// from a non-Activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, QQAppWallActivity.class);
		context.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back first moves through the browse view's own history, and it closes the activity
			// only when there is nothing to go back to.
			if (null != browseView && browseView.canGoBackward()) {
				browseView.goBackward();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void finish() {
		if (!finishing) {
			finishing = true;
			// The root is looked up again and made visible so the exit animation has a visible
			// view to play on.
			webviewRoot = findViewById(AppWallManager.getInstance()
					.getViewId("qqappwall_webview_root"));
			webviewRoot.setVisibility(View.VISIBLE);
			Animation animaiton = AnimationUtils.loadAnimation(this,
					AppWallManager.getInstance().getAnimId(
							"qqappwall_push_up_out"));
			// The real close is deferred to this listener, which calls finishActivity once the
			// slide-out ends.
			animaiton.setAnimationListener(new FinishAnimationListener(this));
			webviewRoot.startAnimation(animaiton);
		}
	}

	private void superFinish() {
		super.finish();

	}

	@Override
	protected void onDestroy() {
		// Detaches the web view and its container and drops the references once the activity is
		// destroyed.
		if (null != browseView) {
			browseView.removeAllViews();
			browseView = null;
		}
		if (webviewContainer != null) {
			webviewContainer.removeAllViews();
			webviewContainer = null;
		}
		webviewRoot = null;
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
