/*
 * Builds login prompts and a prize notice as AlertDialogs that callers must show. The dialog is
 * built with the given context while the next screen is launched from the given activity, so both
 * must still be valid when the user taps the button.
 */
package com.elnotro.koudai.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elnotro.koudai.R;
import com.elnotro.koudai.activity.LoginActivity;
import com.elnotro.koudai.activity.LogintoMyGuessActivity;

/**
 * 各类dialog
 */

public class DialogUtil {
	/**
	 * @param context 上下文
	 * @param requestCode 登录成功后执行相关操作的requestCode
	 */
	public static AlertDialog getReloginDailog(final Context context, final int requestCode, final Activity activity) {
		// Confirming opens LoginActivity for a result via startRelogin; cancel only dismisses the
		// dialog.
		return new AlertDialog.Builder(context).setTitle("用户登录").setMessage("您当前还未登录,确认登录吗?")
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// 去登录
						startRelogin(context, requestCode, activity);

					}
				}).setNegativeButton(R.string.cancel, null).create();
	}
	
	public static AlertDialog getLoginDailog(final Context context, final int requestCode, final Activity activity) {
		// Same prompt, but confirming opens LogintoMyGuessActivity with plain startActivity, so
		// requestCode plays no part and no result comes back.
		return new AlertDialog.Builder(context).setTitle("用户登录").setMessage("您当前还未登录,确认登录吗?")
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent intent = new Intent();
						intent.setClass(context, LogintoMyGuessActivity.class);
						activity.startActivity(intent);
					}
				}).setNegativeButton(R.string.cancel, null).create();
	}

	public static void startRelogin(Context context, int request_code, Activity activity) {
		Intent intent = new Intent();
		// The code is sent both as a string extra and as the request code, so the login screen can
		// read it and the activity's onActivityResult receives the same number.
		intent.putExtra("requestCode", request_code + "");
		intent.setClass(context, LoginActivity.class);
		activity.startActivityForResult(intent, request_code);
	}

	public static AlertDialog getGoldMessage(Context context, String username, String num) {
		// The dialog shows num as its message, and its single confirm button only dismisses it.
		return  new AlertDialog.Builder(context).setTitle("获奖提醒").setMessage(num).setPositiveButton(R.string.sure, null).create();
		
	}

}
