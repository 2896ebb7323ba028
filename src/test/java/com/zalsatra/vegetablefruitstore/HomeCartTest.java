/*
 * Adds products to a logged-in user's cart from the home page, through the quantity controls on
 * list rows and the two new-product buttons, and checks the stored cart after each add. It also
 * checks that no extra Volley dispatcher threads appear, and that adding while logged out leads to
 * LoginActivity.
 */
package com.zalsatra.vegetablefruitstore;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.android.volley.NetworkDispatcher;
import com.zalsatra.vegetablefruitstore.personal.LoginActivity;
import com.zalsatra.vegetablefruitstore.xListview.XListView;

import org.junit.Test;

/** Adding to the cart from the home page. */
public class HomeCartTest extends ShopCase {

	@Test
	public void rowsAndNewProductButtonsAddWhatTheyShowInTheChosenQuantity() throws Exception {
		String[] user = newUser();
		MainActivity main = launch();
		XListView list = (XListView) main.findViewById(R.id.lv_vegetable_list);
		waitFor(() -> rows(list) == 20 && text(main, R.id.tv_main_new_name2).length() > 0);
		// Counts Volley's NetworkDispatcher threads before any add. A queue created per request
		// would start new dispatchers and change this count.
		long dispatchers = dispatchers();
		View potato = adapter(list).getView(4, null, list);
		EditText number = (EditText) potato.findViewById(R.id.tv_main_item_number);
		// Plus, plus, then minus from the starting 1 leaves 2.
		potato.findViewById(R.id.btn_main_item_plus).performClick();
		potato.findViewById(R.id.btn_main_item_plus).performClick();
		potato.findViewById(R.id.btn_main_item_reduction).performClick();
		assertEquals("2", number.getText().toString());
		potato.findViewById(R.id.btn_item_addcart).performClick();
		waitFor(() -> cart(user).equals("土豆×2"));
		// After a successful add the field goes back to 1.
		assertEquals("1", number.getText().toString());
		// An over-large number followed by plus ends at 2, as if it had been 1.
		number.setText("99999999999");
		potato.findViewById(R.id.btn_main_item_plus).performClick();
		assertEquals("2", number.getText().toString());

		View pepper = adapter(list).getView(5, null, list);
		((EditText) pepper.findViewById(R.id.tv_main_item_number)).setText("7");
		// A typed quantity of 7 is added as it stands.
		pepper.findViewById(R.id.btn_item_addcart).performClick();
		waitFor(() -> cart(user).equals("土豆×2,青椒×7"));

		click(main, R.id.btn_main_add_cart_1);
		waitFor(() -> cart(user).equals("土豆×2,青椒×7,丝瓜×1"));
		click(main, R.id.btn_main_add_cart_2);
		waitFor(() -> cart(user).equals("土豆×2,青椒×7,丝瓜×1,苦瓜×1"));
		waitForToast("加入购物车成功！");
		assertEquals("every request goes through the app's one queue", dispatchers, dispatchers());
	}

	static long dispatchers() {
		// Counts live threads of Volley's dispatcher class across the whole JVM.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void loggedOutAddingOpensTheLoginScreen() {
		MainActivity main = launch();
		XListView list = (XListView) main.findViewById(R.id.lv_vegetable_list);
		waitFor(() -> rows(list) == 20);
		adapter(list).getView(0, null, list).findViewById(R.id.btn_item_addcart).performClick();
		waitForToast("亲,你没有登录不能加入购物车哦！");
		follow(main, LoginActivity.class);
		click(main, R.id.btn_main_add_cart_1);
		follow(main, LoginActivity.class);
	}
}
