/*
 * Checks the bottom tabs of the main screen. The checked tab is drawn green and the others black.
 * The fruit tab shows a coming-soon toast and a running loading animation instead of the vegetable
 * list, while the contact, personal and home tabs each show their own views. The back key finishes
 * the screen only on its second press, the first showing a toast, and unhandled keys return false.
 */
package com.zalsatra.vegetablefruitstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The bottom tabs, and back twice to exit. */
public class TabsTest extends ShopCase {

	@Test
	public void tabsSwitchFragmentsInGreenTheFruitTabIsComingAndBackTwiceExits() {
		MainActivity main = launch();
		int green = main.getResources().getColor(R.color.Green);
		CheckedTextView home = (CheckedTextView) main.findViewById(R.id.btn_main);
		CheckedTextView fruit = (CheckedTextView) main.findViewById(R.id.btn_main_fruit);
		assertTrue(home.isChecked());
		assertEquals(green, home.getCurrentTextColor());

		click(main, R.id.btn_main_fruit);
		assertEquals("功能筹备中，敬请期待！", ShadowToast.getTextOfLatestToast());
		assertTrue(fruit.isChecked());
		assertFalse(home.isChecked());
		assertEquals(green, fruit.getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.Black), home.getCurrentTextColor());
		ImageView loading = (ImageView) main.findViewById(R.id.im_loding);
		// The fruit tab's loading image has an AnimationDrawable background that must be running.
		assertTrue(((AnimationDrawable) loading.getBackground()).isRunning());
		assertFalse(main.findViewById(R.id.lv_vegetable_list).isShown());

		click(main, R.id.btn_main_contact);
		assertTrue(main.findViewById(R.id.btn_app_name).isShown());
		// Once the contact tab is shown, the fruit tab's loading image is no longer visible.
		assertFalse(loading.isShown());
		click(main, R.id.btn_main_personal);
		assertTrue(main.findViewById(R.id.tv_uers_number).isShown());
		click(main, R.id.btn_main);
		assertTrue(main.findViewById(R.id.lv_vegetable_list).isShown());
		assertFalse(main.findViewById(R.id.tv_uers_number).isShown());

		// onKeyDown leaves keys it does not handle, such as volume up, unconsumed.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// The first back press only warns with a toast; the second, right after it, finishes the
		// screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("在点击一次退出程序！", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
