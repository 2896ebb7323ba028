/*
 * Collects the account phone number, password, name, contact phone and address, checks them, and
 * posts them to the registration endpoint. myClick dispatches on the clicked view's id; the
 * register button runs cheakinfo, which either shows a toast or passes the five values to regUser.
 * regUser sends a form POST through the shared Volley queue and reads a state field from the JSON
 * reply. A state of true closes the screen, and anything else is reported as an already-registered
 * account.
 */
package com.zalsatra.vegetablefruitstore.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
import com.zalsatra.vegetablefruitstore.postresours.StaticMember;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegActivity extends Activity {
	private EditText et_user_phone_number;// 账号（手机号码）
	private EditText et_user_password;
	private EditText et_user_name;
	private EditText ed_user_tel;
	private EditText et_user_address;

	/**
	 * Built from StaticMember's base address and registration path when the activity instance is
	 * created.
	 */
	private final String URL_REG = StaticMember.URL + StaticMember.UserReg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reg_activity);
		et_user_phone_number = (EditText) findViewById(R.id.et_user_phone_number);
		et_user_password = (EditText) findViewById(R.id.et_user_password);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		ed_user_tel = (EditText) findViewById(R.id.ed_user_tel);
		et_user_address = (EditText) findViewById(R.id.et_user_address);
	}

	/**
	 * Dispatches by view id. Ids other than the two buttons are ignored.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_reg_back:
			finish();
			break;
		case R.id.btn_user_reg:
			cheakinfo();
			break;
		}
	}

	/**
	 * 注册校验，与登录相同：不能为空，账号是手机号码
	 */
	public void cheakinfo() {
		// Concatenating with an empty string turns the Editable into a String, so an empty field
		// yields an empty string.
		String username = et_user_phone_number.getText() + "";
		String password = et_user_password.getText() + "";
		String name = et_user_name.getText() + "";
		String tel = ed_user_tel.getText() + "";
		String address = et_user_address.getText() + "";
		// Any one blank field blocks registration. Whitespace-only input is not blank here and
		// passes this check.
		if ("".equals(username) || "".equals(password) || "".equals(name)
				|| "".equals(tel) || "".equals(address)) {
			Toast.makeText(this, "亲！注册信息没有填完哦！", 300).show();
		} else if (!LoginActivity.isMobileNum(username)) {
			Toast.makeText(this, "亲！用户名不合法，账号是手机号码哦！", 300).show();
			et_user_phone_number.setText("");
		} else {
			regUser(username, password, name, tel, address);
		}
	}

	public void regUser(final String user, final String psw, final String name,
			final String tel, final String address) {
		RequestQueue reQueue = VegetableApplication.getRequestQueue(this);
		// Volley delivers both listeners on the main thread, so the toasts and finish run there
		// directly.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				URL_REG, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// toString makes a JSON boolean true and the string "true" compare the
							// same. A reply without state, or one that is not JSON, lands in the
							// catch and is only printed.
							String state = jsonObject.get("state").toString();
							if ("true".equals(state)) {
								Toast.makeText(RegActivity.this, "恭喜您，注册成功！请登录", 300).show();
								finish();
							} else {
								Toast.makeText(RegActivity.this, "亲！该账号已被注册了哦！", 300).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure, including timeouts and HTTP error statuses, is shown
						// with the same network message.
						Toast.makeText(RegActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！",
								300).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("u_tel", user);
				map.put("u_psw", psw);
				map.put("u_name", name);
				map.put("telephone", tel);
				map.put("address", address);
				return map;
			}
		};
		reQueue.add(stringRequest);
	}
}
