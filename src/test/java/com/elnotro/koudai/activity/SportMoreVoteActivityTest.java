/*
 * Tests the multi-player vote screen for individual events, reusing SportVoteActivityTest's
 * helpers. matchIntent builds the launch Intent from the server's match record, newUser registers
 * and logs in, and assertLoginAsked checks the login request. Player rows sit in show_view with a
 * divider after each, so row() reads player i at child 2i.
 */
package com.elnotro.koudai.activity;

import static com.elnotro.koudai.activity.SportVoteActivityTest.assertLoginAsked;
import static com.elnotro.koudai.activity.SportVoteActivityTest.matchIntent;
import static com.elnotro.koudai.activity.SportVoteActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnotro.koudai.R;
import com.elnotro.koudai.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SportMoreVoteActivityTest extends ScreenTest {

	/** Each player row is followed by a divider. */
	private static View row(SportMoreVoteActivity a, int i) {
		// Player i is child 2i: player 1 is child 2, and odd children are dividers.
		return ((LinearLayout) a.findViewById(R.id.show_view)).getChildAt(2 * i);
	}

	private static int shown(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	@Test
	public void listsThePlayersAndVotesOnceLoggedIn() throws Exception {
		ActivityController<SportMoreVoteActivity> c = Robolectric.buildActivity(SportMoreVoteActivity.class,
				matchIntent(SportMoreVoteActivity.class, "1022")).setup();
		SportMoreVoteActivity a = c.get();
		LinearLayout rows = a.findViewById(R.id.show_view);
		// Eight children means four players, each followed by a divider.
		waitUntil(() -> rows.getChildCount() == 8);
		assertEquals("田径精英赛男子200米", text(a, R.id.header_text));
		assertEquals("孙浩", text(row(a, 1), R.id.player_name));
		row(a, 1).findViewById(R.id.user_guess).performClick();
		// Voting before login starts the login screen instead of sending a vote.
		assertLoginAsked();

		SportVoteActivityTest.newUser();
		// After logging in, a pause and resume cycle gives the screen the same lifecycle it would
		// get on returning from login.
		c.pause().resume();
		int before = Integer.parseInt(text(row(a, 1), R.id.player_vote));
		row(a, 1).findViewById(R.id.user_guess).performClick();
		waitForToast("投票成功");
		// The vote reaches the screen asynchronously; the voted row then shows sport_image and its
		// count rises by one.
		waitUntil(() -> shown(row(a, 1), R.id.sport_image) == View.VISIBLE);
		assertEquals(before + 1, Integer.parseInt(text(row(a, 1), R.id.player_vote)));
		// Only the voted row is marked: the first player's mark stays GONE.
		assertEquals(View.GONE, shown(row(a, 0), R.id.sport_image));
		// After a vote the guess button is hidden on all four rows.
		for (int i = 0; i < 4; i++)
			assertEquals(View.GONE, shown(row(a, i), R.id.user_guess));
	}

	@Test
	public void showsAFinishedEventsScoresMedalsAndComments() {
		// Event 1103 is finished, so scores, medals and comments are shown instead of vote
		// buttons.
		SportMoreVoteActivity a = open(SportMoreVoteActivity.class, matchIntent(SportMoreVoteActivity.class, "1103"));
		LinearLayout comments = a.findViewById(R.id.show_comment_view);
		waitUntil(() -> comments.getChildCount() > 0);
		assertEquals("9.98", text(row(a, 0), R.id.sport_score));
		int[] medals = { R.drawable.gold_icon, R.drawable.silver_icon, R.drawable.bronze_icon };
		// The top three rows carry gold, silver and bronze in that order, checked by the resource
		// each drawable was created from.
		for (int i = 0; i < 3; i++) {
			ImageView medal = row(a, i).findViewById(R.id.sport_rank_image);
			assertEquals(medals[i], shadowOf(medal.getDrawable()).getCreatedFromResId());
			assertEquals(View.GONE, shown(row(a, i), R.id.user_guess));
		}
		// The last child of the comment list is the one checked as the oldest.
		View oldest = comments.getChildAt(comments.getChildCount() - 1);
		assertEquals("差一点就猜中了", text(oldest, R.id.comment_item_comment));
		assertEquals("选择孙浩获胜", text(oldest, R.id.comment_item_pname));
	}
}
