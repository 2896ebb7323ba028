/*
 * Checks the guess-you-like screen reached from the home search button. Its grid lists the user's
 * earlier search keys, and a tapped key opens the search screen already filled in and searched.
 * With no keys, or with no network, six default keys appear.
 */
package com.zalsatra.vegetablefruitstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.zalsatra.vegetablefruitstore.xListview.XListView;

import org.junit.Test;

/** Guess you like. */
public class LikeTest extends ShopCase {

	static LikeVegetableActivity openLike() {
		MainActivity main = launch();
		click(main, R.id.btn_vegetable_search);
		return follow(main, LikeVegetableActivity.class);
	}

	@Test
	public void theUsersSearchKeysAreOfferedAndAKeySearchesIt() throws Exception {
		String[] user = newUser();
		// One search for 茄子 made beforehand is what the grid then shows as the user's single key.
		post("products/getSearchPros", "u_id", user[0], "namepro", "茄子", "pageCurrent", "1", "pageSize", "20");
		LikeVegetableActivity like = openLike();
		GridView grid = (GridView) like.findViewById(R.id.gv_like_list);
		waitFor(() -> rows(grid) == 1);
		assertEquals("茄子", text(grid, 0, R.id.like_vegetable_name));
		// performItemClick with a null view still reaches the grid's item listener for position 0.
		grid.performItemClick(null, 0, 0);
		VegettableSearchActivity search = follow(like, VegettableSearchActivity.class);
		assertEquals("茄子", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
		XListView list = (XListView) search.findViewById(R.id.lv_search_list);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
		assertEquals(1, rows(list));
		assertEquals("￥3.00/斤", text(list, 0, R.id.tv_item_vegetable_price));
	}

	@Test
	public void withoutKeysOrOfflineTheSixDefaultKeysShow() {
		LikeVegetableActivity like = openLike();
		GridView grid = (GridView) like.findViewById(R.id.gv_like_list);
		waitFor(() -> rows(grid) == 6);
		assertEquals("四季豆", text(grid, 5, R.id.like_vegetable_name));

		// Offline, the toast appears and the grid still holds the six defaults.
		offline();
		GridView offlineGrid = (GridView) openLike().findViewById(R.id.gv_like_list);
		waitForToast("世界最远的距离就是没有网，请检查你的网络设置！");
		assertEquals(6, rows(offlineGrid));
		// The back button finishes the first screen opened in this test.
		click(like, R.id.btn_like_vegetable_back);
		assertTrue(like.isFinishing());
	}
}
