// Stand-in for the QQ app-wall SDK's FinishAnimationListener: finishes QQAppWallActivity when its
// closing animation ends.
package unnamed;

import android.view.animation.Animation;

import com.tencent.appwallsdk.activity.QQAppWallActivity;

public class FinishAnimationListener implements Animation.AnimationListener {

	private QQAppWallActivity activity;

	public FinishAnimationListener(QQAppWallActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		QQAppWallActivity.finishActivity(activity);
	}
}
