/*
 * Opens the contact tab and waits for its page to fill from the server: app name, website, support
 * line and phone number. The second call button asks in a dialog, then dials the same number. The
 * website button starts a view intent with the site address. The app-name button opens a
 * server-info screen whose WebView gets HTML data and whose back button finishes it.
 */
package com.zalsatra.vegetablefruitstore.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.zalsatra.vegetablefruitstore.MainActivity;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.ShopCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Contact us. */
public class ContactTest extends ShopCase {

	@Test
	public void aboutUsFillsThePageAndPhoneWebsiteAndNameLeadOn() {
		MainActivity main = launch();
		click(main, R.id.btn_main_contact);
		// The fields are filled only once the server replies, so the first check waits for a
		// non-empty name.
		waitFor(() -> text(main, R.id.btn_app_name).length() > 0);
		assertEquals("蔬果商店", text(main, R.id.btn_app_name));
		assertEquals("http://www.example.com/", text(main, R.id.btn_app_website));
		assertEquals("技术支持：蔬果商店技术部", text(main, R.id.company_name));
		assertEquals("4008001234", text(main, R.id.btn_contact_max_call_1));

		// The second call button dials the number shown on the first.
		click(main, R.id.btn_contact_max_call_2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定和客服小王联系吗？", shadowOf(dialog).getMessage().toString());
		// The positive button's handler starts the call; idle runs anything it posted before the
		// started intent is read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());

		click(main, R.id.btn_app_website);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com/", web.getDataString());

		click(main, R.id.btn_app_name);
		ServerInfoActivity info = follow(main, ServerInfoActivity.class);
		WebView page = (WebView) info.findViewById(R.id.web_server_info);
		waitFor(() -> shadowOf(page).getLastLoadData() != null);
		assertTrue(shadowOf(page).getLastLoadData().data.startsWith("<h3>服务器信息</h3>"));
		click(info, R.id.btn_serverinfo_back);
		assertTrue(info.isFinishing());
	}
}
