/*
 * Collects a new delivery address, validates it and posts it to the server with Volley. myClick
 * routes the layout's buttons: back and cancel finish the screen, and save runs cheakInfo.
 * cheakInfo requires all four fields, then checks the phone with isMobileNum and the name with
 * isName, clearing whichever field fails. Only when every check passes does it read the id and
 * token from the "user" preferences and call AddAddress. AddAddress shows a progress dialog and
 * posts the form. On a success reply it stores the address locally when the default box is ticked,
 * then closes the screen.
 */
package com.zalsatra.vegetablefruitstore.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.VegetableApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends Activity {

	private EditText et_addaddress_name, et_addaddress_tel, et_addaddress,
			et_addaddress_details;
	private CheckBox cb_ismoren_address;

	private final String URL_ADDADDRESS = "http://203.0.113.10:8080/caiyunlai/users/addAddress";
	/**
	 * Preferences file written by saveAddressInfo; AddressManagementActivity reads the same keys,
	 * username, tel and address, from it to show the default address.
	 */
	private final String ADDRESS_FILE = "address";

	/**
	 * Form field names that getParams sends in the POST body.
	 */
	private final String U_ID = "u_id";
	private final String USERNAME = "username";
	private final String TEL = "telephone";
	private final String PRO = "proname";
	private final String CITY = "cityname";
	private final String DIS = "disname";
	private final String ADDRESS = "address";
	private final String TOKEN = "token";
	private final String ISDEFAULT = "isdefault";

	private final String USER_FILE = "user";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_addaddress_activity);
		initView();
	}

	public void initView() {
		et_addaddress_name = (EditText) findViewById(R.id.et_addaddress_name);
		et_addaddress_tel = (EditText) findViewById(R.id.et_addaddress_tel);
		et_addaddress = (EditText) findViewById(R.id.et_addaddress);
		et_addaddress_details = (EditText) findViewById(R.id.et_addaddress_details);
		cb_ismoren_address = (CheckBox) findViewById(R.id.cb_ismoren_address);
	}

	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_addaddress_back:
			finish();
			break;
		case R.id.btn_addaddress_cancel:
			finish();
			break;
		case R.id.btn_btn_addaddress_save:
			cheakInfo();
			break;
		}
	}

	public void cheakInfo() {
		// Appending "" turns each Editable into a String; an empty field yields "", which the
		// check below catches.
		String name = et_addaddress_name.getText() + "";
		String tel = et_addaddress_tel.getText() + "";
		String address = et_addaddress.getText() + "";
		String addaddress_details = et_addaddress_details.getText() + "";
		// The checks run in order, emptiness first, then phone, then name, so each tap shows only
		// one message even when several fields are wrong.
		if ("".equals(name) || "".equals(tel) || "".equals(address)
				|| "".equals(addaddress_details)) {
			Toast.makeText(this, "亲！地址信息没有填完哦！", 300).show();
		} else if (!isMobileNum(tel)) {
			Toast.makeText(this, "亲！你的手机号码格式不正确哦！", 300).show();
			et_addaddress_tel.setText("");
		} else if (!isName(name)) {
			Toast.makeText(this, "亲！请输入正确的名字哦！", 300).show();
			et_addaddress_name.setText("");
		} else {
			SharedPreferences info = getSharedPreferences(USER_FILE, MODE_PRIVATE);
			// A missing id or token falls back to 暂无 and is sent as is; the server reply decides
			// the outcome.
			String u_id = info.getString("id", "暂无");
			String token = info.getString("token", "暂无");
			String isdefault;
			if (cb_ismoren_address.isChecked()) {
				isdefault = "1";
			} else {
				isdefault = "0";
			}
			// The single address field is passed as province, city and district, and the details
			// text is passed as the address.
			AddAddress(u_id, name, tel, address, address, address,
					addaddress_details, isdefault, token);
		}
	}

	/**
	 * 使用正则表达式来验证是否正确的手机号码格式
	 */
	public static boolean isMobileNum(String mobiles) {
		// Because matches() must cover the whole string, the input must be exactly 11 digits: a 1,
		// then 3 to 8, then nine more. For example, 13812345678 passes, while 12812345678 fails on
		// its second digit.
		Pattern p = Pattern.compile("^[1][3-8]\\d{9}");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static boolean isName(String name) {
		// Accepts 2 to 5 CJK ideographs, optionally followed by more 2-to-5 character groups, each
		// after a middle dot "·". A single character fails, and so do six characters with no dot.
		Pattern p = Pattern.compile("[\u4E00-\u9FA5]{2,5}(?:·[\u4E00-\u9FA5]{2,5})*");
		Matcher m = p.matcher(name);
		return m.matches();
	}

	/**
	 * 保存地址信息 缓存中姓名、电话、地址
	 */
	public void saveAddressInfo(String username, String tel, String address) {
		// Overwrites any earlier entry, so only the latest default address is kept locally; commit
		// writes synchronously.
		SharedPreferences config = getSharedPreferences(ADDRESS_FILE, MODE_PRIVATE);
		SharedPreferences.Editor edit = config.edit();
		edit.putString("username", username);
		edit.putString("tel", tel);
		edit.putString("address", address);
		edit.commit();
	}

	public void AddAddress(final String u_id, final String username,
			final String tel, final String pro, final String city,
			final String dis, final String address, final String isdefault,
			final String token) {

		final ProgressDialog pd = ProgressDialog.show(this, "添加地址",
				"正在为你添加地址....请稍后！");

		RequestQueue reQueue = VegetableApplication.getRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				URL_ADDADDRESS, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// get throws JSONException when res is absent; the catch below then
							// dismisses the dialog.
							String res = jsonObject.get("res").toString();
							String state = jsonObject.optString("state");
							// A blank res or a state of "false" only dismisses the dialog: no
							// message is shown, and the form stays open for another try.
							if ("".equals(res) || "false".equals(state)) {
								pd.dismiss();
							} else {
								// The checkbox is read when the reply arrives, not when save was
								// tapped.
								if (cb_ismoren_address.isChecked()) {
									saveAddressInfo(username, tel, address);
								}
								Thread.sleep(500);
								pd.dismiss();
								Toast.makeText(AddAddressActivity.this, "添加地址成功！",
										300).show();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							pd.dismiss();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP errors end here; the form keeps its input.
						pd.dismiss();
						Toast.makeText(AddAddressActivity.this,
								"世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put(U_ID, u_id);
				map.put(USERNAME, username);
				map.put(TEL, tel);
				map.put(PRO, pro);
				map.put(CITY, city);
				map.put(DIS, dis);
				map.put(ADDRESS, address);
				map.put(ISDEFAULT, isdefault);
				map.put(TOKEN, token);
				return map;
			}
		};
		// The request is queued on the shared queue from VegetableApplication, and Volley delivers
		// both callbacks on the main thread.
		reQueue.add(stringRequest);
	}
}
