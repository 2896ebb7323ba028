/*
 * Drives the cart tab of MainActivity through its XListView, using ShopCase helpers to create
 * users and cart items and to read a user's stored cart back. One test ticks rows, adjusts them
 * and deletes them while following the total. Another loads a second page by pulling up at the
 * end. The third covers being logged out and a token that no longer passes.
 */
package com.zalsatra.vegetablefruitstore;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.zalsatra.vegetablefruitstore.cart.DetermineOrderActivity;
import com.zalsatra.vegetablefruitstore.personal.LoginActivity;
import com.zalsatra.vegetablefruitstore.xListview.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The cart tab. */
public class CartTest extends ShopCase {

	/**
	 * Also used by other tests. It clicks the cart tab button and returns its list without waiting
	 * for rows.
	 */
	public static XListView openCart(MainActivity main) {
		click(main, R.id.btn_main_cart);
		return (XListView) main.findViewById(R.id.lv_cart_list);
	}

	@Test
	public void ticksPlusMinusAndSelectAllSumTheTotalAndTickedRowsAreDeleted() throws Exception {
		String[] user = newUser();
		// Product 5 twice, then 6 and 7 once each. The asserts below show product 5 as potato at
		// 2.50, so its row price is 2 × 2.50 = 5.00.
		addToCart(user, 5, 2);
		addToCart(user, 6, 1);
		addToCart(user, 7, 1);
		MainActivity main = launch();
		XListView list = openCart(main);
		// Rows arrive from a request, so the test waits for them before reading.
		waitFor(() -> rows(list) == 3);
		assertEquals("土豆", text(list, 0, R.id.tv_item_cart_vegetable_name));
		assertEquals("￥5.00", text(list, 0, R.id.btn_item_cart_countprice));
		// The clicks go to rows built fresh by getView rather than the on-screen ones. The total
		// changing shows they still reach the shared item data.
		adapter(list).getView(0, null, list).findViewById(R.id.cb_cart_cheak).performClick();
		waitFor(() -> text(main, R.id.tv_cart_Total).equals("5.0"));
		adapter(list).getView(0, null, list).findViewById(R.id.btn_main_cart_item_plus).performClick();
		// One plus on potato gives 3 × 2.50 = 7.5, and its row price then reads ￥7.50.
		waitFor(() -> text(main, R.id.tv_cart_Total).equals("7.5"));
		assertEquals("￥7.50", text(list, 0, R.id.btn_item_cart_countprice));
		View tomato = adapter(list).getView(2, null, list);
		((EditText) tomato.findViewById(R.id.tv_main_cart_item_number)).setText("");
		// An emptied quantity field becomes 1 after plus instead of failing.
		tomato.findViewById(R.id.btn_main_cart_item_plus).performClick();
		assertEquals("1", text(tomato, R.id.tv_main_cart_item_number));
		// Row 1 is minused and then ticked, yet the total stays 7.5, and the delete below removes
		// it together with potato.
		adapter(list).getView(1, null, list).findViewById(R.id.btn_main_cart_item_reduction).performClick();
		adapter(list).getView(1, null, list).findViewById(R.id.cb_cart_cheak).performClick();
		waitFor(() -> text(main, R.id.tv_cart_Total).equals("7.5"));

		// Checkout opens DetermineOrderActivity with the ticked total, shown there as ￥7.5.
		click(main, R.id.btn_cart_accounts);
		DetermineOrderActivity order = follow(main, DetermineOrderActivity.class);
		assertEquals("￥7.5", text(order, R.id.tv_count_price));

		// Deletion is checked in the user's stored cart: only the unticked tomato remains.
		click(main, R.id.tv_cart_del);
		waitFor(() -> cart(user).equals("西红柿×1"));
		assertEquals(1, rows(list));
		// Select all ticks the lone tomato row, giving a total of 3.5.
		main.findViewById(R.id.cb_cart_select_all).performClick();
		waitFor(() -> text(main, R.id.tv_cart_Total).equals("3.5"));
		click(main, R.id.tv_cart_del);
		waitFor(() -> cart(user).isEmpty());
		assertEquals(0, rows(list));
	}

	@Test
	public void pullingUpAtTheEndLoadsTheRowsAfterTheFirstPage() throws Exception {
		String[] user = newUser();
		for (int id = 1; id <= 22; id++) {
			addToCart(user, id, 1);
		}
		MainActivity main = launch();
		XListView list = openCart(main);
		waitFor(() -> rows(list) == 20);
		// The pull only counts while the last row is visible, matching the check in
		// XListView.onTouchEvent.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		drag(list, 300, 10);
		waitFor(() -> rows(list) == 22);
		assertEquals("大蒜", text(list, 19, R.id.tv_item_cart_vegetable_name));
		assertEquals("豆角", text(list, 21, R.id.tv_item_cart_vegetable_name));
	}

	@Test
	public void loggedOutTheCartOpensTheLoginScreenAndAStaleTokenIsToldApart() throws Exception {
		// When logged out, opening the cart shows a toast and moves on to LoginActivity.
		MainActivity main = launch();
		openCart(main);
		waitForToast("亲！你还没有登录哦，请先登录！");
		follow(main, LoginActivity.class);

		String[] user = newUser();
		addToCart(user, 5, 1);
		// A second login is made outside the app before the relaunch. The cart must then answer
		// with the user-id message, not the logged-out one.
		post("users/userLogin", "u_tel", user[2], "u_psw", user[3]);
		XListView list = openCart(launch());
		waitForToast("亲！用户ID值出问题啦，请重新注册吧！");
		int toasts = ShadowToast.shownToastCount();
		// Dragging down from 10 to 400 at the top asks for a refresh, and another toast is
		// expected while the held token is still rejected.
		drag(list, 10, 400);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		// logged in again, pulling down refreshes once more
		String token = post("users/userLogin", "u_tel", user[2], "u_psw", user[3]).getJSONObject("res").getString("token");
		// Storing the fresh token under user/token in the shared preferences lets the next refresh
		// show the one cart row.
		list.getContext().getSharedPreferences("user", 0).edit().putString("token", token).commit();
		drag(list, 10, 400);
		waitFor(() -> rows(list) == 1);
	}
}
