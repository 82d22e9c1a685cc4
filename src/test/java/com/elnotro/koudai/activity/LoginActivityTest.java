/*
 * Drives the two login screens by filling their account and password fields and clicking login,
 * then checks the message each shows, the user stored in the local database and in the
 * application, and the screen started next. Results are read either from the message label, which
 * counts only while visible, or from the stored user. A wrong password must store nothing, while
 * the right one must store the user with id 2.
 */
package com.elnotro.koudai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnotro.koudai.R;
import com.elnotro.koudai.ScreenTest;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.User;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class LoginActivityTest extends ScreenTest {

	private static final String FAN = "fan@sportsapp.example";

	/**
	 * Generic so each test gets back the concrete screen type it opened. The fields are filled
	 * before the click because the click reads them. The screen is returned without waiting, so
	 * callers poll for any outcome that depends on the server's reply.
	 */
	private static <T extends Activity> T logIn(Class<T> cls, String account, String pwd) {
		T screen = open(cls);
		((EditText) screen.findViewById(R.id.lg_account_edittext)).setText(account);
		((EditText) screen.findViewById(R.id.lg_pwd_edittext)).setText(pwd);
		screen.findViewById(R.id.lg_login_button).performClick();
		return screen;
	}

	/** The login message, or null while it is hidden. */
	private static String message(Activity screen) {
		TextView message = (TextView) screen.findViewById(R.id.login_message);
		// Returning null for a hidden label lets an absent message be told apart from an empty
		// one.
		return message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
	}

	private static void assertFanStored() {
		User stored = DBUtils.getUser(app().getDB());
		assertEquals("2", stored.getId());
		assertEquals("篮球迷", stored.getName());
		assertEquals("2", app().getCurrentLoginUser().getId());
	}

	@Test
	public void loginChecksTheAccountThenStoresTheUser() {
		// A one-space account counts as empty, and these field checks report at once with no wait,
		// unlike the wrong-password case, which needs the server's reply.
		assertEquals("请输入账号", message(logIn(LoginActivity.class, " ", "123456")));
		assertEquals("请输入密码", message(logIn(LoginActivity.class, FAN, "")));
		LoginActivity wrong = logIn(LoginActivity.class, FAN, "654321");
		waitUntil(() -> "邮箱或密码错误".equals(message(wrong)));
		// A rejected password must leave no user in the database.
		assertNull(DBUtils.getUser(app().getDB()));

		LoginActivity right = logIn(LoginActivity.class, FAN, "123456");
		waitUntil(right::isFinishing);
		assertEquals("登录成功", toast());
		assertFanStored();
	}

	@Test
	public void loginToMyPocketOpensMyBagOnceLoggedIn() {
		LogintoMyGuessActivity wrong = logIn(LogintoMyGuessActivity.class, FAN, "654321");
		waitUntil(() -> "邮箱或密码错误".equals(message(wrong)));
		assertNull(nextStarted());

		// The leading space must not stop the login, so the account is matched without its
		// surrounding blanks.
		logIn(LogintoMyGuessActivity.class, " " + FAN, "123456");
		Intent next = waitForStarted();
		assertEquals(MyBagActivity.class.getName(), next.getComponent().getClassName());
		assertFanStored();
		MyBagActivity bag = open(MyBagActivity.class, next);
		assertEquals("篮球迷，你好！", ((TextView) bag.findViewById(R.id.mybag_username)).getText().toString());
	}

	@Test
	public void aPasswordWithUrlCharactersLogsInOnBothScreens() {
		// The nanoTime suffix makes the address new on every run. The password holds &, = and +,
		// which would change meaning in a query string if sent unencoded.
		String email = "signs" + System.nanoTime() + "@sportsapp.example", pwd = "a&b=c+d";
		assertTrue(HttpUtils.getURIData(Urls.REGISTER, Arrays.asList(new BasicNameValuePair("email", email),
				new BasicNameValuePair("name", "符号迷"), new BasicNameValuePair("passwd", pwd))).contains("succ"));
		LoginActivity login = logIn(LoginActivity.class, email, pwd);
		waitUntil(login::isFinishing);
		assertEquals("符号迷", app().getCurrentLoginUser().getName());
		logIn(LogintoMyGuessActivity.class, email, pwd);
		assertEquals(MyBagActivity.class.getName(), waitForStarted().getComponent().getClassName());
	}
}
