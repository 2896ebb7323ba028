/*
 * Drives the my-orders screen against the ShopServer. A new user places two orders of two products
 * each through the server's order endpoint. The test then walks from the main tabs to the orders
 * grid and checks that each ordered item gets its own cell, with items of one order side by side.
 * It also checks that a cell's call button asks in a dialog before dialing the contact number.
 */
package com.zalsatra.vegetablefruitstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;

import com.zalsatra.vegetablefruitstore.personal.MyOrderActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** My orders. */
public class MyOrderTest extends ShopCase {

	/**
	 * Puts each product in the user's cart with a count of one, then posts one order under the
	 * given number with a JSON array of one entry per id; for ids 1 and 2 the list becomes [{id 1
	 * entry},{id 2 entry}].
	 */
	static void order(String[] user, String orderno, int... ids) throws Exception {
		StringBuilder list = new StringBuilder("[");
		for (int id : ids) {
			addToCart(user, id, 1);
			// The builder holds only "[" before the first entry, so a comma is written before
			// every entry except the first.
			list.append(list.length() > 1 ? "," : "").append("{\"id\":\"" + id + "\",\"c_nums\":\"1\",\"price\":\"2.0\"}");
		}
		post("products/addOrdersFormCart", "u_id", user[0], "token", user[1], "orderno", orderno, "orderList", list + "]");
	}

	@Test
	public void everyItemOfEveryOrderShowsWithItsOrderAndTheCallButtonDialsTheContact() throws Exception {
		String[] user = newUser();
		order(user, "A1", 1, 2);
		order(user, "B2", 3, 4);
		MainActivity main = launch();
		// The contact tab is opened and its first call number is awaited before any order screen,
		// since the call placed from an order cell is checked against that same number.
		click(main, R.id.btn_main_contact);
		waitFor(() -> text(main, R.id.btn_contact_max_call_1).length() > 0);
		click(main, R.id.btn_main_personal);
		click(main, R.id.btn_personal_myorder);
		MyOrderActivity orders = follow(main, MyOrderActivity.class);
		GridView grid = (GridView) orders.findViewById(R.id.gv_myorder_list);
		// Two orders of two items each give four cells.
		waitFor(() -> rows(grid) == 4);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			titles.add(text(grid, i, R.id.tv_main_myoder_name));
		}
		// Items placed in one order must sit in adjacent cells, the later one directly after the
		// earlier; which of the two orders comes first is left open.
		assertEquals(1, titles.indexOf("青皮冬瓜") - titles.indexOf("小冬瓜"));
		assertEquals(1, titles.indexOf("毛冬瓜") - titles.indexOf("老南瓜"));
		assertEquals("  x1", text(grid, 0, R.id.tv_myshop_number));

		adapter(grid).getView(0, null, grid).findViewById(R.id.btn_myoder_cell).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定和客服小王联系吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = shadowOf(orders).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
	}
}
