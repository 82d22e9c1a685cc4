package com.elnotro.koudai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.elnotro.koudai.KoudaiAction;
import com.elnotro.koudai.ScreenTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ExitTest extends ScreenTest {

	@Test
	public void backOnATabScreenAsksAndSureSendsTheExitAllBroadcast() {
		logIn("2", "篮球迷");
		MyBagActivity bag = open(MyBagActivity.class);
		open(MyCareActivity.class);
		bag.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(ask).getTitle());
		assertEquals("确定要退出吗？", shadowOf(ask).getMessage());
		assertFalse(bag.isFinishing());
		idle();

		// BaseActivity's receiver finishes its screen and then calls System.exit(0), which would end
		// this JVM: so the click is run, the broadcast's delivery is not.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		for (int i = 0; i < 10 && sent.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(KoudaiAction.ACTION_EXIT_ALL, sent.get(0).getAction());
		assertTrue(bag.isFinishing());
		// Both open screens are registered for it.
		assertEquals(2, shadowOf(app()).getReceiversForIntent(sent.get(0)).size());
	}
}
