package com.zalsatra.vegetablefruitstore.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalsatra.vegetablefruitstore.MainActivity;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.ShopCase;

import org.junit.Test;

/** Share. */
public class ShareTest extends ShopCase {

	@Test
	public void eachButtonHandsTheShareTextToSendAndExitCloses() throws Exception {
		newUser();
		MainActivity main = PersonalTest.openPersonal();
		click(main, R.id.btn_persoanl_share);
		ShareActivity share = follow(main, ShareActivity.class);
		String text = share.getString(R.string.share_title);
		int[] buttons = {R.id.btn_share_qq, R.id.btn_share_weixin};
		String[] apps = {"com.tencent.mobileqq", "com.tencent.mm"};
		for (int i = 0; i < buttons.length; i++) {
			click(share, buttons[i]);
			Intent sent = shadowOf(share).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals(apps[i], sent.getPackage());
			assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
		}
		click(share, R.id.btn_share_web);
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
		click(share, R.id.btn_share_exit);
		assertTrue(share.isFinishing());
	}
}
