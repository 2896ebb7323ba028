/*
 * Tests the login screen, reached from the personal tab's my-orders button while logged out. A
 * known account logs in, which finishes the screen and saves the account's id, number, name and a
 * 36-character token in the user preferences. Empty fields, a number that isn't a phone number and
 * a wrong password are each refused by a toast. The forgot-password popup either dials the contact
 * number or just closes, and back closes an open popup before a second back finishes the screen.
 */
package com.zalsatra.vegetablefruitstore.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zalsatra.vegetablefruitstore.MainActivity;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.ShopCase;
import com.zalsatra.vegetablefruitstore.fragment.PersonalFragment;

import org.junit.Test;

/** Log in. */
public class LoginTest extends ShopCase {

	/**
	 * Starts a new main screen and opens login from it.
	 */
	static LoginActivity openLogin() {
		return openLogin(launch());
	}

	/** The personal tab's buttons open the login screen while logged out. */
	static LoginActivity openLogin(MainActivity main) {
		// The personal tab must be shown before its my-orders button can be clicked; online()
		// cleared isLogin, so the button leads to login.
		click(main, R.id.btn_main_personal);
		click(main, R.id.btn_personal_myorder);
		return follow(main, LoginActivity.class);
	}

	static void type(LoginActivity login, String number, String password) {
		((EditText) login.findViewById(R.id.et_login_usernumber)).setText(number);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		click(login, R.id.btn_personal_login);
	}

	@Test
	public void theRightAccountIsSavedAndLoggedIn() {
		LoginActivity login = openLogin();
		// This account is already known to the server with id 1.
		type(login, "13800138000", "123456");
		waitFor(() -> login.isFinishing());
		assertEquals("恭喜您，登录成功！", latestToast());
		assertTrue(PersonalFragment.isLogin);
		SharedPreferences user = login.getSharedPreferences("user", 0);
		assertEquals("1", user.getString("id", ""));
		assertEquals("13800138000", user.getString("username", ""));
		assertEquals("张三", user.getString("name", ""));
		assertEquals(36, user.getString("token", "").length());
	}

	@Test
	public void emptyFieldsABadNumberAndAWrongPasswordAreRefused() {
		LoginActivity login = openLogin();
		type(login, "", "123456");
		assertEquals("亲！登录密码或账号不能为空哦！", latestToast());
		// An eleven-digit number starting with 2 is refused as not a phone number, and the number
		// field is emptied.
		type(login, "23800138000", "123456");
		assertEquals("亲！用户名不合法，账号是手机号码哦！", latestToast());
		assertEquals("", ((EditText) login.findViewById(R.id.et_login_usernumber)).getText().toString());
		type(login, "13800138000", "wrong");
		// Only the server can reject the password, so this toast is awaited rather than read at
		// once.
		waitForToast("登录异常！");
		assertFalse(login.isFinishing());
		assertFalse(PersonalFragment.isLogin);
	}

	@Test
	public void forgotPasswordCallsTheContactAndBackClosesThePopupFirst() {
		MainActivity main = launch();
		// The contact tab is loaded first so the popup's call button has a number to dial.
		click(main, R.id.btn_main_contact);
		waitFor(() -> text(main, R.id.btn_contact_max_call_1).length() > 0);
		LoginActivity login = openLogin(main);
		click(login, R.id.btn_Forget_password);
		PopupWindow popup = shadowOf(login.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(popup.getContentView().findViewById(R.id.btn_forget_password_call).performClick());
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
		// Dialing also dismisses the popup.
		assertFalse(popup.isShowing());

		click(login, R.id.btn_Forget_password);
		popup = shadowOf(login.getApplication()).getLatestPopupWindow();
		assertTrue(popup.getContentView().findViewById(R.id.btn_Retrieve_password).performClick());
		assertFalse(popup.isShowing());

		click(login, R.id.btn_Forget_password);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only dismisses the open popup; the second finishes the login screen.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(shadowOf(login.getApplication()).getLatestPopupWindow().isShowing());
		assertFalse(login.isFinishing());
		login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(login.isFinishing());
	}
}
