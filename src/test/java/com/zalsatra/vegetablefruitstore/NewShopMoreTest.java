/*
 * Exercises the new-products list reached from the main screen's look-more button. With a
 * logged-in user the first page shows 20 rows and the footer loads 4 more. Row buttons adjust a
 * quantity that the add-to-cart button sends to the server, and back finishes the screen. A second
 * case starts offline, expects the grey panel in place of the list, then goes online and retries.
 */
package com.zalsatra.vegetablefruitstore;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zalsatra.vegetablefruitstore.xListview.XListView;

import org.junit.Test;

/** More new products. */
public class NewShopMoreTest extends ShopCase {

	@Test
	public void newestProductsPageOnAndAddToTheCart() throws Exception {
		String[] user = newUser();
		MainActivity main = launch();
		click(main, R.id.btn_main_look_more);
		NewShopMoreActivity more = follow(main, NewShopMoreActivity.class);
		XListView list = (XListView) more.findViewById(R.id.lv_newshop_list);
		waitFor(() -> list.getAdapter() != null && rows(list) == 20);
		assertEquals("丝瓜", text(list, 0, R.id.tv_item_new_vegetable_name));
		assertEquals("总量280斤", text(list, 0, R.id.tv_newshop_number));
		// Clicking the footer asks for the next page; the first 20 rows keep their positions, so
		// row 19 is unchanged and the new ones start at 20.
		loadMore(list);
		waitFor(() -> rows(list) == 24);
		assertEquals("土豆", text(list, 19, R.id.tv_item_new_vegetable_name));
		assertEquals("毛冬瓜", text(list, 20, R.id.tv_item_new_vegetable_name));
		assertEquals("小冬瓜", text(list, 23, R.id.tv_item_new_vegetable_name));

		View row = adapter(list).getView(0, null, list);
		row.findViewById(R.id.btn_main_item_new_plus).performClick();
		row.findViewById(R.id.btn_main_item_new_plus).performClick();
		row.findViewById(R.id.btn_main_item_new_reduction).performClick();
		// The row is drawn anew so the quantity is read from what the adapter now holds after two
		// presses of plus and one of minus.
		row = adapter(list).getView(0, null, list);
		assertEquals("2", text(row, R.id.tv_main_item_new_number));
		row.findViewById(R.id.btn_item_new_addcart).performClick();
		waitFor(() -> cart(user).equals("丝瓜×2"));
		click(more, R.id.btn_newshop_back);
		assertEquals(true, more.isFinishing());
	}

	@Test
	public void offlineShowsTheGreyPanelAndRetryLoads() throws Exception {
		// The proxy now points at a port where nothing listens, so the first load fails; the
		// @Before online() restores the real port for every other case.
		offline();
		MainActivity main = launch();
		click(main, R.id.btn_main_look_more);
		NewShopMoreActivity more = follow(main, NewShopMoreActivity.class);
		View grey = more.findViewById(R.id.layout_loading_crey);
		waitFor(() -> grey.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, more.findViewById(R.id.lv_newshop_list).getVisibility());
		// Going online only changes the proxy port; the list loads again only after the retry
		// button is clicked.
		online();
		click(more, R.id.btn_result);
		XListView list = (XListView) more.findViewById(R.id.lv_newshop_list);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && rows(list) == 20);
		assertEquals(View.GONE, grey.getVisibility());
	}
}
