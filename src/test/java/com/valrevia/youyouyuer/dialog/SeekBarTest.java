/*
 * Exercises SeekBarPop's previous and next buttons at both ends of a three-page range, then checks
 * that DialogSeekBar lays out its label. The listener logs every page callback into heard, so the
 * final list shows which clicks reached it. Clicks past either end only raise a toast and add
 * nothing to the list.
 */
package com.valrevia.youyouyuer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.dialog.seekbar.DialogSeekBar;
import com.valrevia.youyouyuer.dialog.seekbar.SeekBarPop;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SeekBarTest extends AppTest {

	@Test
	public void thePagePopupStepsBetweenTheFirstAndTheLastPage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> heard = new ArrayList<String>();
		SeekBarPop pop = new SeekBarPop(activity, 480, new SeekBarPop.GoPageListener() {
			public void goPageIndex(int pageIndex) {
				heard.add("go " + pageIndex);
			}

			public void nextPage(int pageIndex) {
				heard.add("next " + pageIndex);
			}

			public void prePage(int pageIndex) {
				heard.add("pre " + pageIndex);
			}
		});
		// After this the popup is on page 1 of 3: two next clicks later the label reads 3/3.
		pop.initdata(0, 1, 3);
		pop.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
		ViewGroup view = (ViewGroup) pop.getContentView();
		// Already at the first page, so this click only shows a toast and makes no prePage call.
		view.findViewById(R.id.dialog_seekbar_line_pre_page_tv).performClick();
		assertEquals("您已经到达第一页", ShadowToast.getTextOfLatestToast());
		view.findViewById(R.id.dialog_seekbar_line_next_page_tv).performClick();
		view.findViewById(R.id.dialog_seekbar_line_next_page_tv).performClick();
		assertEquals("3/3页", pop.getText().getText().toString());
		// Progress is zero-based while the label counts from 1. The listener also gets the new
		// zero-based index, hence "next 1" and "next 2".
		assertEquals(2, ((SeekBar) view.findViewById(R.id.dialog_seekbar)).getProgress());
		view.findViewById(R.id.dialog_seekbar_line_next_page_tv).performClick();
		assertEquals("您已经到达最后一页", ShadowToast.getTextOfLatestToast());
		view.findViewById(R.id.dialog_seekbar_line_pre_page_tv).performClick();
		assertEquals("[next 1, next 2, pre 1]", heard.toString());
		assertEquals("2/3页", pop.getText().getText().toString());

		DialogSeekBar dialog = new DialogSeekBar.Builder(activity).create();
		dialog.show();
		ViewGroup label = (ViewGroup) dialog.findViewById(R.id.textLayout);
		// A positive width shows the dialog's first label child was measured and laid out once the
		// dialog was shown.
		assertTrue(label.getChildAt(0).getWidth() > 0);
	}
}
