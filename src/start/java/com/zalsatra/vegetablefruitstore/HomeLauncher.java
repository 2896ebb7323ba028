/*
 * Starts a ShopServer, launches MainActivity under Robolectric, waits for the home page to fill,
 * and prints the banner, the two new products and every list row to standard output. It runs as a
 * JUnit method so Robolectric can host the activity, and it asserts only that the list received
 * rows. Polling advances the main looper's clock in 100 ms steps so that posted and delayed
 * callbacks reach the views.
 */
package com.zalsatra.vegetablefruitstore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shop.ShopServer;

/**
 * The start: runs the server stand-in, launches MainActivity under Robolectric as the launcher
 * does, lets the home page load and prints what it shows. Not a test: `mvn test` leaves it out,
 * the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLauncher {

	@Test
	public void start() throws Exception {
		ShopServer server = new ShopServer(0);
		// Set before the activity is built, because requests may start as soon as it is created.
		// The port is read back from the server rather than written in here.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager banner = (ViewPager) main.findViewById(R.id.adv_pager);
		ListView list = (ListView) main.findViewById(R.id.lv_vegetable_list);
		// The wait gives up after 30 seconds. It ends early once the list has rows, the banner has
		// an adapter and the second new-product name is filled.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end && (rows(list).getCount() == 0 || banner.getAdapter() == null
				|| text(main.findViewById(R.id.tv_main_new_name2)).isEmpty())) {
			// idleFor runs main-looper tasks due within the next 100 ms, including delayed ones.
			// The short sleep gives other threads real time to answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue("the home page got nothing from the server", rows(list).getCount() > 0);
		System.out.println("== 首页 (stand-in on port " + server.port() + ")");
		System.out.println("广告: " + banner.getAdapter().getCount() + " 张");
		// The children are the pages the pager has instantiated so far. A null drawable means that
		// image has not arrived yet.
		for (int i = 0; i < banner.getChildCount(); i++) {
			Drawable d = ((ImageView) banner.getChildAt(i)).getDrawable();
			System.out.println("  图片 " + (i + 1) + ": " + (d == null ? "加载中" : "已显示"));
		}
		System.out.println("新品: " + text(main.findViewById(R.id.tv_main_new_name1)) + " "
				+ text(main.findViewById(R.id.tv_main_new_price1)) + " | "
				+ text(main.findViewById(R.id.tv_main_new_name2)) + " "
				+ text(main.findViewById(R.id.tv_main_new_price2)));
		System.out.println("蔬菜 (" + rows(list).getCount() + "):");
		for (int i = 0; i < rows(list).getCount(); i++) {
			// Each row is built fresh from the wrapped adapter, outside the ListView's layout, so
			// rows scrolled out of view print too.
			View row = rows(list).getView(i, null, list);
			System.out.println("  " + text(row.findViewById(R.id.tv_item_vegetable_name)) + " "
					+ text(row.findViewById(R.id.tv_item_vegetable_price)) + " "
					+ text(row.findViewById(R.id.tv_vagetable_num)));
		}
	}

	/** The list's own rows, its header and footer aside. */
	private static ListAdapter rows(ListView list) {
		// The cast holds because XListView always adds a header view, which makes ListView wrap
		// the adapter it was given.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Expects a TextView: any other view type fails with ClassCastException, and a missing id
	 * fails with NullPointerException.
	 */
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
