/*
 * Checks MainActivity's home page: the three-page banner offline and online, the first rows and
 * new-product texts, automatic banner cycling, page-by-page loading through the footer, and
 * refresh on pulling down.
 */
package com.zalsatra.vegetablefruitstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.zalsatra.vegetablefruitstore.xListview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home page. */
public class HomeTest extends ShopCase {

	@Test
	public void offlineHomeShowsTheLocalBannerAndTheNoNetworkToast() {
		// With the network off, the no-network toast appears, yet the banner still shows three
		// pages and its first image gets a drawable.
		offline();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForToast("世界最远的距离就是没有网，请检查你的网络设置！");
		ViewPager pager = (ViewPager) main.findViewById(R.id.adv_pager);
		waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0
				&& ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		assertEquals(3, pager.getAdapter().getCount());
	}

	@Test
	public void homeShowsTheServersBannerNewProductsAndListWithTheFourGourdsFirst() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		XListView list = (XListView) main.findViewById(R.id.lv_vegetable_list);
		ViewPager pager = (ViewPager) main.findViewById(R.id.adv_pager);
		// Waits until the list, the banner and the new products have all filled.
		waitFor(() -> rows(list) == 20 && pager.getAdapter() != null && text(main, R.id.tv_main_new_name2).length() > 0);
		// There are three pages. ImageCycleView's timer then moves from page 0 to 1 after its 3 s
		// delay, which the final wait observes.
		assertEquals(3, pager.getAdapter().getCount());
		String[] first = {"小冬瓜", "青皮冬瓜", "老南瓜", "毛冬瓜", "土豆"};
		for (int i = 0; i < first.length; i++) {
			assertEquals(first[i], text(list, i, R.id.tv_item_vegetable_name));
		}
		assertEquals("约3-6斤/个", text(list, 0, R.id.tv_vagetable_num));
		assertEquals("￥2.50/斤", text(list, 4, R.id.tv_item_vegetable_price));
		assertEquals("丝瓜", text(main, R.id.tv_main_new_name1));
		assertEquals("苦瓜", text(main, R.id.tv_main_new_name2));
		assertEquals("￥3.80/斤", text(main, R.id.tv_main_new_price1));
		// 广告自动轮播
		waitFor(() -> pager.getCurrentItem() == 1);
	}

	@Test
	public void footerLoadsTheNextPageUntilNoneIsLeftAndPullingDownRefreshes() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		XListView list = (XListView) main.findViewById(R.id.lv_vegetable_list);
		waitFor(() -> rows(list) == 20);
		// Each load appends the next page, taking the list from 20 to 24 rows. A further load
		// leaves 24 rows and shows the nothing-more toast.
		loadMore(list);
		waitForToast("加载成功");
		waitFor(() -> rows(list) == 24);
		assertEquals("丝瓜", text(list, 23, R.id.tv_item_vegetable_name));
		loadMore(list);
		waitForToast("无更多加载内容");
		assertEquals(24, rows(list));

		// A refresh needs the first row visible, as in XListView's header check. After it the list
		// holds the first page of 20 again.
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		drag(list, 10, 400);
		waitFor(() -> rows(list) == 20);
	}
}
