// Stand-in for the Sina Weibo Android SDK's WeiboDialogListener: the outcome of authorize.
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {

	public void onComplete(Bundle values);

	public void onWeiboException(WeiboException e);

	public void onError(DialogError e);

	public void onCancel();
}
