package com.zalsatra.vegetablefruitstore.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.ShopCase;

import org.junit.Test;

/** Register from the login screen. */
public class RegTest extends ShopCase {

	static void type(RegActivity reg, String... values) {
		int[] ids = {R.id.et_user_phone_number, R.id.et_user_password, R.id.et_user_name, R.id.ed_user_tel,
				R.id.et_user_address};
		for (int i = 0; i < ids.length; i++) {
			((EditText) reg.findViewById(ids[i])).setText(values[i]);
		}
		click(reg, R.id.btn_user_reg);
	}

	@Test
	public void aNewNumberRegistersAndCanLogInATakenOneIsRefused() throws Exception {
		LoginActivity login = LoginTest.openLogin();
		click(login, R.id.btn_personal_reg);
		RegActivity reg = follow(login, RegActivity.class);
		type(reg, "13712345678", "abc123", "王五", "13712345678", "");
		assertEquals("亲！注册信息没有填完哦！", latestToast());
		type(reg, "2371234567", "abc123", "王五", "13712345678", "上海");
		assertEquals("亲！用户名不合法，账号是手机号码哦！", latestToast());
		type(reg, "13712345678", "abc123", "王五", "13712345678", "上海");
		waitFor(() -> reg.isFinishing());
		assertEquals("恭喜您，注册成功！请登录", latestToast());
		assertEquals("王五", post("users/userLogin", "u_tel", "13712345678", "u_psw", "abc123").getJSONObject("res")
				.getString("u_name"));

		click(login, R.id.btn_personal_reg);
		RegActivity again = follow(login, RegActivity.class);
		type(again, "13712345678", "other", "赵六", "13712345678", "上海");
		waitForToast("亲！该账号已被注册了哦！");
		click(again, R.id.btn_reg_back);
		assertTrue(again.isFinishing());
	}
}
