/*
 * Opens each tool from the tools tab of the main screen and checks its title and the page its
 * WebView loads. Each table row pairs a tool's view id with its activity, its title and the page
 * name that ends the URL. A click must start that activity, whose WebView is the second child of
 * the layout under the content frame.
 */
package com.valrevia.youyouyuer.ui.toolwebview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.ui.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PregnantToolFragmentTest extends AppTest {

	@Test
	public void eachToolOpensFromTheToolsTabWithItsTitleAndPage() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("工具");
		shadowOf(Looper.getMainLooper()).idle();
		// The expected title keeps the trailing space the tab's title text has.
		assertEquals("孕育工具 ", text(main, R.id.fragment_pregnant_tool_title_tv));
		Object[][] tools = {
				{ R.id.beiyunxiaotieshi, BeiyunxiaotieshiActivity.class, "备孕小贴士", "byxts" },
				{ R.id.taijiaoyinyue, TaijiaoyinyueActivity.class, "胎教音乐", "music" },
				{ R.id.yunqishipu, YunqishipuActivity.class, "孕期食谱", "kxcf" },
				{ R.id.yimiaoshijianbiao, YimiaoshijianbiaoActivity.class, "疫苗时间表", "yimiao" },
				{ R.id.chanjianshikebiao, ChanjianshikebiaoActivity.class, "产检时刻表", "cjsj" },
				{ R.id.daichanbao, DaichanbaoActivity.class, "待产包", "dcb" },
				{ R.id.yuezichan, YuezichanActivity.class, "月子餐", "yzsp" } };
		for (Object[] tool : tools) {
			click(main, (Integer) tool[0]);
			@SuppressWarnings("unchecked")
			Activity screen = next(main, (Class<Activity>) tool[1]);
			assertEquals(tool[2], text(screen, R.id.public_title_name));
			// The WebView is found by position rather than by id, so reordering the tool screen's
			// layout breaks this lookup.
			WebView web = (WebView) ((LinearLayout) ((FrameLayout) screen.findViewById(android.R.id.content))
					.getChildAt(0)).getChildAt(1);
			assertEquals("http://api.babycare.example/Tool/" + tool[3] + ".html", shadowOf(web).getLastLoadedUrl());
		}
	}
}
