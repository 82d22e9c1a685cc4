// Stand-in for the QQ app-wall SDK's TriggerClickListener: a click on the trigger view opens the
// wall's recommendation page.
package unnamed;

import android.view.View;

import com.tencent.appwallsdk.activity.QQAppWallActivity;

public class TriggerClickListener implements View.OnClickListener {

	public static final String RECOMMEND_URL = "http://appwall.example/recommend";
	public static final String RECOMMEND_TITLE = "热门推荐";

	public void onClick(View v) {
		QQAppWallActivity.showBuildInBrowserActivity(v.getContext(), RECOMMEND_URL, RECOMMEND_TITLE);
	}
}
