/*
 * Runs the change-password screen with a fresh user. Its checks come in order (empty field, wrong
 * old password, mismatched new passwords), each answered by a toast. A valid change finishes the
 * screen, logs the user out, clears the saved password and opens login, after which the server
 * accepts the new password. A second login on the server makes the screen's token stale, which
 * also leads to login.
 */
package com.zalsatra.vegetablefruitstore.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.zalsatra.vegetablefruitstore.MainActivity;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.ShopCase;
import com.zalsatra.vegetablefruitstore.fragment.PersonalFragment;

import org.junit.Test;

/** Change the password. */
public class ChangePasswordTest extends ShopCase {

	static ChangePasswordActivity openChange() {
		MainActivity main = PersonalTest.openPersonal();
		click(main, R.id.btn_change_password);
		return follow(main, ChangePasswordActivity.class);
	}

	/**
	 * Fills all three fields and presses change, so each call is one attempt.
	 */
	static void type(ChangePasswordActivity change, String old, String new1, String new2) {
		((EditText) change.findViewById(R.id.et_channge_old_password)).setText(old);
		((EditText) change.findViewById(R.id.et_channge_new_password)).setText(new1);
		((EditText) change.findViewById(R.id.et_channge_new2_password)).setText(new2);
		click(change, R.id.btn_change_password);
	}

	@Test
	public void theChecksComeFirstThenTheNewPasswordHoldsAndTheUserLogsInAgain() throws Exception {
		String[] user = newUser();
		ChangePasswordActivity change = openChange();
		type(change, "", "new1", "new1");
		assertEquals("亲！你有信息忘记填了哦！", latestToast());
		type(change, "bad", "new1", "new1");
		assertEquals("亲！你旧密码不对哦！", latestToast());
		type(change, user[3], "new1", "new2");
		assertEquals("亲！你两次新密码不匹配哦！", latestToast());
		type(change, user[3], "new1", "new1");
		waitFor(() -> change.isFinishing());
		assertEquals("恭喜您，修改密码成功。请重新登录", latestToast());
		// The successful change logs the user out in the app as well as finishing the screen.
		assertFalse(PersonalFragment.isLogin);
		assertEquals("", change.getSharedPreferences("user", 0).getString("password", "?"));
		follow(change, LoginActivity.class);
		assertEquals("true", post("users/userLogin", "u_tel", user[2], "u_psw", "new1").getString("state"));
	}

	@Test
	public void aStaleTokenSendsTheUserToLogIn() throws Exception {
		String[] user = newUser();
		// Logging the same user in again on the server makes the token saved by newUser stale.
		post("users/userLogin", "u_tel", user[2], "u_psw", user[3]);
		ChangePasswordActivity change = openChange();
		type(change, user[3], "new1", "new1");
		waitForToast("token失效请重新登录！");
		follow(change, LoginActivity.class);
	}
}
