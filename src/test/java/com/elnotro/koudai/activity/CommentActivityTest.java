/*
 * Screen tests for commenting on match 1013. The first test opens the comment screen from the
 * match screen. It checks that an empty text is refused with a toast and the screen stays open,
 * then that a valid text is accepted and closes the screen. Finally it checks that the match
 * screen lists that text first, under the poster's name, after resuming. The second test checks
 * the 140-character limit on the counter and toast, and a blank text that waits for the refusal
 * toast.
 */
package com.elnotro.koudai.activity;

import static com.elnotro.koudai.activity.SportVoteActivityTest.matchIntent;
import static com.elnotro.koudai.activity.SportVoteActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnotro.koudai.R;
import com.elnotro.koudai.ScreenTest;
import com.elnotro.koudai.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CommentActivityTest extends ScreenTest {

	/** Opens the comment screen from the match screen's comment button, as a person does. */
	private static CommentActivity fromMatch(SportVoteActivity match) {
		// layout1 is the match screen's comment button; its intent must carry the match id.
		match.findViewById(R.id.layout1).performClick();
		Intent intent = nextStarted();
		assertEquals("1013", intent.getStringExtra("mid"));
		return open(CommentActivity.class, intent);
	}

	private static void send(CommentActivity c, String words) {
		((EditText) c.findViewById(R.id.wb_zhuanfa_conmment)).setText(words);
		c.findViewById(R.id.submit).performClick();
	}

	@Test
	public void refusesAnEmptyTextThenSendsOneThatTheMatchLists() throws Exception {
		User user = SportVoteActivityTest.newUser();
		ActivityController<SportVoteActivity> m = Robolectric.buildActivity(SportVoteActivity.class,
				matchIntent(SportVoteActivity.class, "1013")).setup();
		waitUntil(() -> text(m.get(), R.id.team1_name).length() > 0);
		CommentActivity c = fromMatch(m.get());
		send(c, "");
		assertEquals("评论内容不能为空", toast());
		assertFalse(c.isFinishing());

		// nanoTime makes the text unique, so a comment left by an earlier run can't satisfy the
		// check.
		String words = "勇士能赢 " + System.nanoTime();
		send(c, words);
		waitForToast("评论成功");
		assertTrue(c.isFinishing());

		// Pausing and resuming makes the match screen load its comments again.
		m.pause().resume();
		LinearLayout comments = m.get().findViewById(R.id.comment_showview);
		// The newest comment is expected at index 0.
		waitUntil(() -> comments.getChildCount() > 0 && words.equals(text(comments.getChildAt(0), R.id.comment_item_comment)));
		assertEquals(user.getName(), text(comments.getChildAt(0), R.id.comment_item_name));
	}

	@Test
	public void refusesOver140CharactersAndShowsTheServersReason() throws Exception {
		SportVoteActivityTest.newUser();
		CommentActivity c = open(CommentActivity.class, new Intent(app(), CommentActivity.class).putExtra("mid", "1013"));
		// 141 copies of 好, one over the limit: the counter reads 140 − 141 = −1.
		send(c, new String(new char[141]).replace('\0', '好'));
		assertEquals("还可以输入-1字", text(c, R.id.context_number));
		assertEquals("评论内容不能超过140字", toast());

		// Three spaces aren't empty, so the test waits for the toast.
		send(c, "   ");
		waitForToast("评论内容不能为空");
		assertFalse(c.isFinishing());
	}
}
