/*
 * Tests the address screens reached from the personal tab. One case adds an address through the
 * add screen, whose save runs its checks in turn (all fields filled, phone format, name form)
 * before a checked default address is sent. The list screen, paused and resumed, then shows that
 * address as its one row and in the default header. The other case stores two addresses on the
 * server and edits the non-default one past the editor's checks. It then shows the default address
 * can't be deleted while the other can.
 */
package com.zalsatra.vegetablefruitstore.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zalsatra.vegetablefruitstore.MainActivity;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.ShopCase;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The address list, adding, editing and deleting. */
public class AddressTest extends ShopCase {

	/**
	 * Opens the personal tab through PersonalTest, then the address list, and returns its
	 * controller so a case can pause and resume the list to make it load again.
	 */
	static ActivityController<AddressManagementActivity> openList() {
		MainActivity main = PersonalTest.openPersonal();
		click(main, R.id.btn_address_management);
		return open(main, AddressManagementActivity.class);
	}

	/**
	 * Reads the first page of the user's addresses, up to 30, from the server in the server's own
	 * order.
	 */
	static JSONArray addresses(String[] user) throws Exception {
		return post("users/getAllAddressMe", "u_id", user[0], "token", user[1], "pageCurrent", "1", "pageSize", "30")
				.getJSONObject("res").getJSONArray("Listdates");
	}

	/**
	 * Stores an address straight on the server; its detail line is the name plus a fixed suffix,
	 * which the edit screen later shows.
	 */
	static void add(String[] user, String name, String isdefault) throws Exception {
		post("users/addAddress", "u_id", user[0], "token", user[1], "username", name, "telephone", "13912345678",
				"proname", "北京", "cityname", "北京", "disname", "北京", "address", name + "家", "isdefault", isdefault);
	}

	/**
	 * Puts values[i] into the field with ids[i]; values needs at least as many entries as ids.
	 */
	static void type(android.app.Activity screen, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			((EditText) screen.findViewById(ids[i])).setText(values[i]);
		}
	}

	@Test
	public void anAddressIsCheckedThenSavedAsTheDefaultAndTheListShowsIt() throws Exception {
		String[] user = newUser();
		ActivityController<AddressManagementActivity> list = openList();
		click(list.get(), R.id.btn_address_management);
		AddAddressActivity add = follow(list.get(), AddAddressActivity.class);
		int[] ids = {R.id.et_addaddress_name, R.id.et_addaddress_tel, R.id.et_addaddress, R.id.et_addaddress_details};
		// The empty detail field trips the completeness check first.
		type(add, ids, "王小明", "13912345678", "北京市", "");
		click(add, R.id.btn_btn_addaddress_save);
		assertEquals("亲！地址信息没有填完哦！", latestToast());
		// A seven-digit phone number fails the format check.
		type(add, ids, "王小明", "1391234", "北京市", "朝阳路8号");
		click(add, R.id.btn_btn_addaddress_save);
		assertEquals("亲！你的手机号码格式不正确哦！", latestToast());
		// With every other field valid, a Latin-letter name fails the name check.
		type(add, ids, "Tom", "13912345678", "北京市", "朝阳路8号");
		click(add, R.id.btn_btn_addaddress_save);
		assertEquals("亲！请输入正确的名字哦！", latestToast());
		type(add, ids, "王小明", "13912345678", "北京市", "朝阳路8号");
		((CheckBox) add.findViewById(R.id.cb_ismoren_address)).setChecked(true);
		click(add, R.id.btn_btn_addaddress_save);
		waitFor(() -> add.isFinishing());
		assertEquals("添加地址成功！", latestToast());
		// Checking the default box makes the server store isdefault as 1.
		assertEquals("1", addresses(user).getJSONObject(0).getString("isdefault"));

		// Pausing and resuming the list screen makes it fetch the addresses again.
		list.pause().resume();
		ListView rows = (ListView) list.get().findViewById(R.id.lv_address_management_list);
		waitFor(() -> rows(rows) == 1);
		assertEquals("朝阳路8号", text(rows, 0, R.id.tv_determine_address_item_address));
		assertEquals("王小明", text(list.get(), R.id.tv_address_management_username));
		assertEquals("朝阳路8号", text(list.get(), R.id.tv_address_management_address));
	}

	@Test
	public void aRowOpensItsEditorWhichSavesOrDeletesButKeepsTheDefault() throws Exception {
		String[] user = newUser();
		add(user, "张大山", "1");
		add(user, "李小红", "0");
		ActivityController<AddressManagementActivity> list = openList();
		ListView rows = (ListView) list.get().findViewById(R.id.lv_address_management_list);
		waitFor(() -> rows(rows) == 2);
		// Position 1 is the second stored address, the non-default one.
		rows.performItemClick(null, 1, 0);
		EditAddressActivity edit = follow(list.get(), EditAddressActivity.class);
		assertEquals("李小红家", text(edit, R.id.et_editaddress_address_details));
		assertFalse(((CheckBox) edit.findViewById(R.id.cb_editaddress_ismoren)).isChecked());
		int[] ids = {R.id.et_editaddress_username};
		type(edit, ids, "");
		click(edit, R.id.btn_editaddress_save);
		assertEquals("亲！编辑的信息不能为空哦！", latestToast());
		// A six-character name is refused, while the two-character one below is accepted.
		type(edit, ids, "李小红红红红");
		click(edit, R.id.btn_editaddress_save);
		assertEquals("亲！请输入正确的名字哦！", latestToast());
		type(edit, ids, "李红");
		click(edit, R.id.btn_editaddress_save);
		waitFor(() -> edit.isFinishing());
		assertEquals("恭喜你,地址修改成功！", latestToast());
		assertEquals("李红", addresses(user).getJSONObject(1).getString("username"));

		rows.performItemClick(null, 0, 0);
		EditAddressActivity theDefault = follow(list.get(), EditAddressActivity.class);
		// The editor disables the default checkbox when it shows the default address.
		assertFalse(theDefault.findViewById(R.id.cb_editaddress_ismoren).isEnabled());
		click(theDefault, R.id.btn_editaddress_del);
		assertEquals("亲！此地址为默认地址不能删除哦！", latestToast());
		rows.performItemClick(null, 1, 0);
		EditAddressActivity other = follow(list.get(), EditAddressActivity.class);
		click(other, R.id.btn_editaddress_del);
		waitFor(() -> other.isFinishing());
		assertEquals("恭喜你,地址删除成功！", latestToast());
		// Only the default address remains.
		assertEquals(1, addresses(user).length());
	}
}
