package com.zalsatra.vegetablefruitstore.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalsatra.vegetablefruitstore.MainActivity;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.ShopCase;
import com.zalsatra.vegetablefruitstore.fragment.PersonalFragment;

import org.junit.Test;

/** The personal tab. */
public class PersonalTest extends ShopCase {

	static MainActivity openPersonal() {
		MainActivity main = launch();
		click(main, R.id.btn_main_personal);
		return main;
	}

	@Test
	public void loggedOutItShowsNothingAndEveryButtonAsksToLogIn() {
		MainActivity main = openPersonal();
		assertEquals("暂无", text(main, R.id.tv_uers_number));
		assertEquals("暂无", text(main, R.id.tv_uers_name));
		for (int id : new int[] {R.id.btn_change_password, R.id.btn_personal_myorder, R.id.btn_address_management,
				R.id.btn_persoanl_share, R.id.btn_personal_exit_number}) {
			click(main, id);
			assertEquals("亲你还没有登录，请先登录！", latestToast());
			follow(main, LoginActivity.class);
		}
	}

	@Test
	public void loggedInItShowsTheAccountOpensEachPageAndExitLogsOut() throws Exception {
		String[] user = newUser();
		MainActivity main = openPersonal();
		assertEquals(user[2], text(main, R.id.tv_uers_number));
		assertEquals("李四", text(main, R.id.tv_uers_name));
		click(main, R.id.btn_change_password);
		follow(main, ChangePasswordActivity.class);
		click(main, R.id.btn_personal_myorder);
		follow(main, MyOrderActivity.class);
		click(main, R.id.btn_address_management);
		follow(main, AddressManagementActivity.class);
		click(main, R.id.btn_persoanl_share);
		follow(main, ShareActivity.class);
		click(main, R.id.btn_personal_exit_number);
		assertFalse(PersonalFragment.isLogin);
		assertEquals("", text(main, R.id.tv_uers_number));
	}
}
