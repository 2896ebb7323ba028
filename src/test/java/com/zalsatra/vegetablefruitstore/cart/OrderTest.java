/*
 * Follows a cart to a placed order. Three products go in the cart and one address is stored with
 * isdefault 0. Two of the three rows are ticked, and the confirm screen lists them with count and
 * price. The address chooser makes the stored address the default and returns, and submitting
 * sends the order. The server then holds an order for that address and amount with two detail
 * lines, and the cart keeps only the unticked product.
 */
package com.zalsatra.vegetablefruitstore.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zalsatra.vegetablefruitstore.CartTest;
import com.zalsatra.vegetablefruitstore.MainActivity;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.ShopCase;
import com.zalsatra.vegetablefruitstore.personal.AddressManagementActivity;
import com.zalsatra.vegetablefruitstore.xListview.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Confirm the order. */
public class OrderTest extends ShopCase {

	@Test
	public void theTickedItemsAreOrderedToTheChosenAddress() throws Exception {
		String[] user = newUser();
		addToCart(user, 5, 2);
		addToCart(user, 6, 1);
		addToCart(user, 7, 1);
		// The address is stored as not default, so the confirm screen gets it only through the
		// chooser below.
		post("users/addAddress", "u_id", user[0], "token", user[1], "username", "王五", "telephone", "13912345678",
				"proname", "北京", "cityname", "北京", "disname", "北京", "address", "朝阳路1号", "isdefault", "0");
		MainActivity main = launch();
		XListView list = CartTest.openCart(main);
		waitFor(() -> rows(list) == 3);
		// Ticking rows 0 and 1 selects products 5 and 6; the total must reach 9.0 before the
		// checkout button is pressed.
		adapter(list).getView(0, null, list).findViewById(R.id.cb_cart_cheak).performClick();
		adapter(list).getView(1, null, list).findViewById(R.id.cb_cart_cheak).performClick();
		waitFor(() -> text(main, R.id.tv_cart_Total).equals("9.0"));
		click(main, R.id.btn_cart_accounts);
		// open keeps the controller so the confirm screen can be paused and resumed after the
		// address changes.
		ActivityController<DetermineOrderActivity> controller = open(main, DetermineOrderActivity.class);
		DetermineOrderActivity order = controller.get();
		ListView items = (ListView) order.findViewById(R.id.lv_determine_order_list);
		assertEquals(2, rows(items));
		assertEquals("X2", text(items, 0, R.id.tv_determine_oder_number));
		// Three pieces: 2 of the first product plus 1 of the second.
		assertEquals("共计:3件", text(order, R.id.tv_count_shoping));
		assertEquals("￥9.0", text(order, R.id.tv_count_price));

		click(order, R.id.layout_determine_address);
		DetermineAddressActivity addresses = follow(order, DetermineAddressActivity.class);
		ListView choices = (ListView) addresses.findViewById(R.id.lv_determine_address_list);
		waitFor(() -> rows(choices) == 1);
		click(addresses, R.id.btn_management_address);
		follow(addresses, AddressManagementActivity.class);
		// Clicking the single row in the chooser makes it the default, shows a toast and finishes
		// the chooser.
		choices.performItemClick(null, 0, 0);
		assertEquals("默认地址切换成功！", latestToast());
		assertTrue(addresses.isFinishing());
		// Pausing and resuming the confirm screen runs its resume path, which shows the newly
		// chosen default address.
		controller.pause().resume();
		assertEquals("朝阳路1号", text(order, R.id.tv_address));

		click(order, R.id.btn_commit_list);
		waitForToast("提交订单成功！");
		JSONObject placed = post("products/getMyOrders", "u_id", user[0], "token", user[1], "o_type", "1")
				.getJSONObject("res").getJSONArray("shop_lists").getJSONObject(0);
		assertEquals("王五", placed.getString("username"));
		assertEquals("9.0", placed.getString("amount"));
		// Only the unticked product 7 remains in the cart.
		assertEquals("西红柿×1", cart(user));
		assertEquals(2, post("products/getShopDetail", "u_id", user[0], "token", user[1], "orderno",
				placed.getString("orderno")).getJSONObject("res").getJSONArray("detaillist").length());
	}
}
