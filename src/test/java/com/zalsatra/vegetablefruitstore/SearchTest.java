/*
 * Covers the search screen, reached from the main screen through the like-vegetable screen. With a
 * logged-in user, a typed name lists its matching products, and the quantity typed or stepped in a
 * row is what add-to-cart sends. A recycled row view writes only to the product it now shows.
 * Logged out, an empty query gets a toast, while a non-empty one opens login and finishes search.
 */
package com.zalsatra.vegetablefruitstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.zalsatra.vegetablefruitstore.personal.LoginActivity;
import com.zalsatra.vegetablefruitstore.xListview.XListView;

import org.junit.Test;

/** Search. */
public class SearchTest extends ShopCase {

	/**
	 * Two hops: the main screen's search button opens the like-vegetable screen, whose own search
	 * button opens the search screen; each follow asserts the started intent's target.
	 */
	static VegettableSearchActivity openSearch() {
		MainActivity main = launch();
		click(main, R.id.btn_vegetable_search);
		LikeVegetableActivity like = follow(main, LikeVegetableActivity.class);
		click(like, R.id.btn_like_search);
		return follow(like, VegettableSearchActivity.class);
	}

	@Test
	public void aTypedNameFindsItsProductsAndATypedQuantityGoesToTheCart() throws Exception {
		String[] user = newUser();
		VegettableSearchActivity search = openSearch();
		((EditText) search.findViewById(R.id.et_search)).setText("冬瓜");
		click(search, R.id.btn_search);
		XListView list = (XListView) search.findViewById(R.id.lv_search_list);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
		// Three products match the typed name.
		assertEquals(3, rows(list));
		assertEquals("青皮冬瓜", text(list, 1, R.id.tv_item_vegetable_name));
		assertEquals("总量50斤", text(list, 0, R.id.tv_vagetable_num));

		View first = adapter(list).getView(0, null, list);
		View second = adapter(list).getView(1, null, list);
		((EditText) first.findViewById(R.id.tv_main_item_number)).setText("4");
		second.findViewById(R.id.btn_main_item_plus).performClick();
		first.findViewById(R.id.btn_item_addcart).performClick();
		waitFor(() -> cart(user).equals("小冬瓜×4"));
		second.findViewById(R.id.btn_item_addcart).performClick();
		// The second add appends to the cart and leaves the first product's count at 4.
		waitFor(() -> cart(user).equals("小冬瓜×4,青皮冬瓜×2"));

		// a recycled row no longer writes the quantity of the product it showed before
		adapter(list).getView(2, first, list);
		((EditText) first.findViewById(R.id.tv_main_item_number)).setText("6");
		// Drawing row 2 into the first row's view rebinds its field, so the 6 typed afterwards
		// lands on row 2 while row 0 keeps its 4.
		assertEquals("4", text(list, 0, R.id.tv_main_item_number));
		assertEquals("6", text(list, 2, R.id.tv_main_item_number));
	}

	@Test
	public void anEmptyQueryIsRefusedAndALoggedOutSearchOpensTheLoginScreen() {
		VegettableSearchActivity search = openSearch();
		// Nothing has been typed yet, so the query is empty.
		click(search, R.id.btn_search);
		waitForToast("查询的内容不能为空！");
		((EditText) search.findViewById(R.id.et_search)).setText("土豆");
		click(search, R.id.btn_search);
		waitForToast("亲要登录后才能查询到数据哦！");
		// No newUser call here and online() cleared isLogin, so the search leads to login.
		follow(search, LoginActivity.class);
		assertTrue(search.isFinishing());
	}
}
