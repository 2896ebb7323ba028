/*
 * Waits for the main screen's banner pager to fill, clicks its first page and checks that the
 * details screen shows that ad's title, date line and HTML body, loaded as data into a WebView,
 * and that clicking the body finishes the screen.
 */
package com.zalsatra.vegetablefruitstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import org.junit.Test;

/** A banner click opens the ad's details. */
public class NewsDetailsTest extends ShopCase {

	@Test
	public void aBannerClickShowsTheAdsTitleDateAndBody() {
		MainActivity main = launch();
		ViewPager pager = (ViewPager) main.findViewById(R.id.adv_pager);
		// Banner pages are added only once the ads arrive from the server, so the click must wait
		// for a child.
		waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		assertTrue(pager.getChildAt(0).performClick());
		MainNewsDetailsActivity details = follow(main, MainNewsDetailsActivity.class);
		assertEquals("新鲜蔬菜每日直送", text(details, R.id.tv_main_guanggao_title));
		assertEquals("发布日期：2026-12-01", text(details, R.id.tv_main_guanggao_time));
		WebView body = (WebView) details.findViewById(R.id.web_main_guanggao_content);
		assertEquals("<h3>新鲜蔬菜每日直送</h3><p>活动详情请咨询客服。</p>", shadowOf(body).getLastLoadData().data);
		details.myClick(body);
		assertTrue(details.isFinishing());
	}
}
