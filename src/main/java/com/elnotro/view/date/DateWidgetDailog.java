/*
 * Draws a month calendar as nested LinearLayouts. The constructor parses the given yyyy-MM-dd
 * date, moves it to the first of its month, builds a header bar with a weekday row, and calls
 * showMonth. The month buttons shift the shared month Calendar and redraw the day grid. Each day
 * button formats its own date and reports it to the callback set through setBack.
 */
package com.elnotro.view.date;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A month of day buttons with previous/next month; a tapped day goes to the DateWidgetDailogBack
 * as yyyy-MM-dd and closes the dialog.
 */
public class DateWidgetDailog extends Dialog {

	public interface DateWidgetDailogBack {
		void back(String date);
	}

	/**
	 * The same pattern parses the constructor's date and formats the dates handed back, so the
	 * input and output forms match.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * After the constructor this always holds the first day of the shown month; showMonth relies
	 * on that to find the weekday the month starts on.
	 */
	private Calendar month = Calendar.getInstance();
	private DateWidgetDailogBack back;
	private TextView title;
	private LinearLayout days;

	public DateWidgetDailog(Activity activity, String today) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			month.setTime(format.parse(today));
		} catch (ParseException e) {
			// 无法解析时显示本月
		}
		// When parsing fails, month keeps the current time and still moves to the 1st.
		month.set(Calendar.DAY_OF_MONTH, 1);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(activity);
		title = new TextView(activity);
		title.setGravity(Gravity.CENTER);
		bar.addView(monthButton(activity, "上月", -1));
		bar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(monthButton(activity, "下月", 1));
		root.addView(bar);
		LinearLayout week = new LinearLayout(activity);
		// The columns start on Sunday, matching the offset that showMonth counts from
		// Calendar.SUNDAY.
		for (char c : "日一二三四五六".toCharArray())
			week.addView(cell(new TextView(activity), String.valueOf(c)), weight());
		root.addView(week);
		days = new LinearLayout(activity);
		days.setOrientation(LinearLayout.VERTICAL);
		root.addView(days);
		setContentView(root);
		showMonth();
	}

	public void setBack(DateWidgetDailogBack back) {
		this.back = back;
	}

	private Button monthButton(Context context, String text, final int step) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				month.add(Calendar.MONTH, step);
				showMonth();
			}
		});
		return button;
	}

	private TextView cell(TextView view, String text) {
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	private LinearLayout.LayoutParams weight() {
		return new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
	}

	private void showMonth() {
		title.setText(new SimpleDateFormat("yyyy年MM月").format(month.getTime()));
		days.removeAllViews();
		// The offset of the 1st from Sunday, 0 to 6.
		int first = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout row = null;
		// Pads the cells to whole weeks. Example: a 31-day month starting Wednesday (first = 3)
		// gives (3+31+6)/7*7 = 35 cells in five rows; cells 0 to 2 stay blank and cell 3 is day 1.
		for (int i = 0; i < (first + max + 6) / 7 * 7; i++) {
			if (i % 7 == 0) {
				row = new LinearLayout(getContext());
				days.addView(row);
			}
			int day = i - first + 1;
			if (day < 1 || day > max) {
				row.addView(new TextView(getContext()), weight());
				continue;
			}
			// Works on a clone so the shown month stays on its 1st.
			Calendar c = (Calendar) month.clone();
			c.set(Calendar.DAY_OF_MONTH, day);
			final String date = format.format(c.getTime());
			Button button = (Button) cell(new Button(getContext()), String.valueOf(day));
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// setBack must have been called before a day is tapped.
					back.back(date);
					dismiss();
				}
			});
			row.addView(button, weight());
		}
	}
}
