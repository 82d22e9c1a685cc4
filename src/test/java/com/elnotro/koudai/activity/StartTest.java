/*
 * Tests the app's first start. LoadingActivity leads to the guide, GuardActivity, whose start
 * button works only after the last page has been reached and then opens NewBagActivity. Reopening
 * the guide afterwards goes straight to NewBagActivity, and the guide still opens when
 * world-readable preferences are refused.
 */
package com.elnotro.koudai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.elnotro.koudai.R;
import com.elnotro.koudai.ScreenTest;
import com.elnotro.koudai.guard.GuardActivity;

import org.junit.Test;

public class StartTest extends ScreenTest {

	@Test
	public void firstStartShowsTheGuideThenHomeAndASecondStartSkipsIt() {
		open(LoadingActivity.class);
		// Loading moves on after a delay or background step, so the start is awaited.
		Intent guide = waitForStarted();
		assertEquals(GuardActivity.class.getName(), guide.getComponent().getClassName());

		GuardActivity guard = open(GuardActivity.class, guide);
		// The start button answers only once the guide has been turned to its last page.
		guard.findViewById(R.id.start_app).performClick();
		// Before the last page, tapping start opens nothing.
		assertNull(nextStarted());
		// Page 4 followed by scroll state 0 (idle) marks the last page as reached.
		guard.onPageScrolled(4, 0, 0);
		guard.onPageScrollStateChanged(0);
		guard.findViewById(R.id.start_app).performClick();
		assertEquals(NewBagActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The same guide Intent opened again goes straight home, so the finished guide is
		// remembered across openings.
		open(GuardActivity.class, guide);
		assertEquals(NewBagActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void theGuideOpensOnAPlatformThatRefusesWorldReadablePreferences() {
		// index_or_help "index" selects the first-start path, as against the help path
		// SettingActivityTest uses.
		Intent guide = new Intent(app(), GuardActivity.class).putExtra("index_or_help", "index");
		targeting(24, () -> assertFalse(open(GuardActivity.class, guide).isFinishing()));
	}
}
