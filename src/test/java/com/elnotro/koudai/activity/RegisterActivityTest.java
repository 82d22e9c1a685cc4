/*
 * Fills the registration form, clicks register and checks either the label shown under a field or
 * what a successful registration leaves behind: the stored user, the application's current user
 * and an account the server accepts for login. label returns null for a hidden label, so a hidden
 * error reads as no error.
 */
package com.elnotro.koudai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnotro.koudai.R;
import com.elnotro.koudai.ScreenTest;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.User;

import org.junit.Test;

public class RegisterActivityTest extends ScreenTest {

	/**
	 * The fields are set before the click, and the screen returns without waiting for the server.
	 */
	private static RegisterActivity register(String email, String name, String pwd) {
		RegisterActivity screen = open(RegisterActivity.class);
		((EditText) screen.findViewById(R.id.register_email)).setText(email);
		((EditText) screen.findViewById(R.id.register_nickname)).setText(name);
		((EditText) screen.findViewById(R.id.register_pwd)).setText(pwd);
		screen.findViewById(R.id.rgt_regist_button).performClick();
		return screen;
	}

	/** The text of the label, or null while it is hidden. */
	private static String label(RegisterActivity screen, int id) {
		TextView label = (TextView) screen.findViewById(id);
		return label.getVisibility() == View.VISIBLE ? label.getText().toString() : null;
	}

	@Test
	public void aNewEmailRegistersAndLogsInATakenOneShowsTheServersReason() {
		RegisterActivity bad = register("fan.sportsapp.example", "新球迷", "secret1");
		// An address without @ is refused on the screen, with the message in the email label.
		assertEquals("请输入正确的邮箱地址", label(bad, R.id.rgt_username_exist));

		// nanoTime makes the address new on every run.
		String email = "new" + System.nanoTime() + "@sportsapp.example";
		RegisterActivity fresh = register(email, "新球迷", "secret1");
		waitUntil(fresh::isFinishing);
		assertEquals("注册成功", toast());
		User stored = DBUtils.getUser(app().getDB());
		assertEquals("新球迷", stored.getName());
		assertEquals(stored.getId(), app().getCurrentLoginUser().getId());
		// The server knows the account under the uid the app stored.
		assertTrue(HttpUtils.getURIData(Urls.LOGIN + "?email=" + email + "&passwd=secret1", null)
				.contains("\"uid\":\"" + stored.getId() + "\""));

		RegisterActivity taken = register(email, "别人", "secret2");
		waitForToast("该邮箱已被注册");
		// A taken address leaves the screen open, with the server's reason shown as a toast.
		assertFalse(taken.isFinishing());
	}

	@Test
	public void theFormIsCheckedBeforeAnythingIsSent() {
		// Each blank or short field has its own label; five characters is too short, and six is
		// the least accepted.
		assertEquals("邮箱不能为空", label(register(" ", "新球迷", "secret1"), R.id.rgt_username_exist));
		assertEquals("请输入昵称", label(register("a@sportsapp.example", "", "secret1"), R.id.rgt_must_moerthansix));
		assertEquals("请输入密码", label(register("a@sportsapp.example", "新球迷", ""), R.id.rgt_must_right_moblie));
		RegisterActivity shortPwd = register("a@sportsapp.example", "新球迷", "12345");
		assertEquals("密码不能少于6位", label(shortPwd, R.id.rgt_must_right_moblie));
		// After idle there is still no toast, so none of these forms got a reply from the server.
		idle();
		assertNull(toast());
	}
}
