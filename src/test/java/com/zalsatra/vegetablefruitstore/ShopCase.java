package com.zalsatra.vegetablefruitstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.zalsatra.vegetablefruitstore.fragment.PersonalFragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

/** Base of the tests: the app talks to the stand-in of stubs/ through the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopCase {
	/**
	 * Static, so one server serves every test in the JVM. It is created on first use.
	 */
	protected static ShopServer server;
	/**
	 * Each newUser() takes the next number, so phone numbers and passwords never repeat within a
	 * run.
	 */
	static int users;

	@Before
	public void online() throws Exception {
		if (server == null) {
			server = new ShopServer(0);
		}
		// This also undoes a port that an earlier offline() call set.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		PersonalFragment.isLogin = false;
	}

	/** Points the app at a port where nothing listens, as when there is no network. */
	public static void offline() {
		System.setProperty("http.proxyPort", "9");
	}

	/** Runs the main looper, its clock included, until the condition holds (15 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline uses the wall clock, because idleFor only moves the looper's clock.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each turn moves the looper clock on by 100 ms so delayed posts run. The short sleep
			// gives background threads, such as HTTP calls, real time to answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A final idle runs whatever was posted while the condition turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Posts a form straight to the stand-in, as the app's server calls go. */
	public static JSONObject post(String path, String... keyValues) throws Exception {
		// NO_PROXY makes test requests go straight to the server, even while offline() points the
		// app's proxy elsewhere.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/shop/" + path).openConnection(java.net.Proxy.NO_PROXY);
		c.setDoOutput(true);
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			// Arguments alternate key, value. Only values are URL-encoded. An odd count throws on
			// the last key.
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			// The body must be a JSON object. A non-2xx status makes getInputStream throw.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A new account on the stand-in, logged in as LoginActivity leaves it: the user file and isLogin. */
	public static String[] newUser() throws Exception {
		// For example, the third user gets 13900000003 and password pw3.
		String tel = "1390000" + String.format("%04d", ++users);
		post("users/userReg", "u_tel", tel, "u_psw", "pw" + users, "u_name", "李四", "telephone", tel, "address", "北京");
		JSONObject res = post("users/userLogin", "u_tel", tel, "u_psw", "pw" + users).getJSONObject("res");
		// All tests rely on this layout: id, token, phone, password.
		String[] user = {res.getString("u_id"), res.getString("token"), tel, "pw" + users};
		// commit() writes synchronously, so the app sees the login at once.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("id", user[0]).putString("token", user[1]).putString("username", tel)
				.putString("password", user[3]).putString("name", "李四").commit();
		PersonalFragment.isLogin = true;
		return user;
	}

	/** The user's cart on the stand-in, as "title×count" in its order. */
	public static String cart(String[] user) {
		try {
			JSONArray rows = post("products/getAllCart", "u_id", user[0], "token", user[1], "pageCurrent", "1",
					"pageSize", "50").getJSONObject("res").getJSONArray("Listdates");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < rows.length(); i++) {
				// For example, "小冬瓜×4,青皮冬瓜×2".
				sb.append(i == 0 ? "" : ",").append(rows.getJSONObject(i).getString("p_title")).append('×')
						.append(rows.getJSONObject(i).getString("c_nums"));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void addToCart(String[] user, int productId, int count) throws Exception {
		post("products/addCart", "c_id", "" + productId, "u_id", user[0], "c_nums", "" + count, "token", user[1]);
	}

	public static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Fails when the view takes no click. The idle then runs what the click posted.
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the list's footer, "查看更多". */
	public static void loadMore(View list) {
		// The click goes to the hint text's parent view.
		assertTrue(((View) list.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick());
	}

	/** Drags a finger over the list from one height to another and lets go. */
	public static void drag(View list, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// The drag moves in eight equal integer steps, all stamped with time t. For example, from
		// 0 to 400 it moves 50 per step.
		for (int i = 1; i <= 8; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 8, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** How many rows the list's own adapter holds, headers and footer aside. */
	public static int rows(AdapterView<?> list) {
		return adapter(list).getCount();
	}

	/** The text of a view in one row, as the list's adapter draws it. */
	public static String text(AdapterView<?> list, int row, int id) {
		// A null convertView builds a fresh row, so the text reflects the adapter's current data.
		return ((TextView) adapter(list).getView(row, null, (ViewGroup) list).findViewById(id)).getText().toString();
	}

	public static Adapter adapter(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		// Unwrapping the header/footer wrapper keeps row indexes and counts on the data rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens the screen the given activity started last, as Android would. */
	public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity consumes the intent, so each started screen can be followed once.
		// It fails if the last start was for another screen.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return open(from, screen).get();
	}
}
