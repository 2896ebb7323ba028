/*
 * Lets a user sign in with a phone number and password, and offers a forget-password popup that
 * can dial a contact number. onResume pre-fills the fields from the "user" preferences, and
 * myClick routes button clicks by view id. A login click runs cheakinfo, which validates the input
 * and calls loginUser; that posts the credentials with Volley. On success, saveUserInfo stores the
 * returned id, name and token with the credentials, PersonalFragment.isLogin is set, and the
 * activity finishes. The pw field is shared by show_Forget_password, myClick and onKeyDown.
 */
package com.zalsatra.vegetablefruitstore.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.VegetableApplication;
import com.zalsatra.vegetablefruitstore.fragment.PersonalFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity{
	/**
	 * Holds the forget-password popup; it stays null until show_Forget_password runs, which is why
	 * onKeyDown checks it before calling isShowing.
	 */
	private PopupWindow pw;

	private EditText et_login_usernumber;
	private EditText et_login_password;

	private final String URL_LOGIN = "http://203.0.113.10:8080/caiyunlai/users/userLogin";
	private final String USER_FILE = "user";
	private final String U_TEL = "u_tel";
	private final String U_PSW = "u_psw";
	private final String CONTACT = "contact";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_activity);

		et_login_usernumber = (EditText) findViewById(R.id.et_login_usernumber);
		et_login_password = (EditText) findViewById(R.id.et_login_password);

	}

	@Override
	protected void onResume() {
		// Reads the keys that saveUserInfo writes, so a returning user finds both fields filled in
		// again each time the activity resumes.
		SharedPreferences sp = getSharedPreferences(USER_FILE,
				Context.MODE_PRIVATE);
		String username = sp.getString("username", "");
		String password = sp.getString("password", "");
		// Fills the fields only when both stored values are non-empty, so a half-saved pair leaves
		// the form untouched.
		if (!"".equals(username) && !"".equals(password)) {
			et_login_usernumber.setText(username);
			et_login_password.setText(password);
		}
		super.onResume();
	}

	public void myClick(View view) {
		switch (view.getId()) {
		// 点击关闭当前Activity
		case R.id.btn_login_back:
			finish();
			break;
		// 点击忘记密码
		case R.id.btn_Forget_password:
			show_Forget_password();
			break;
		// 点击登录按钮
		case R.id.btn_personal_login:
			cheakinfo();
			break;
		//点击注册按钮逻辑跳转
		case R.id.btn_personal_reg:
			Intent it = new Intent(LoginActivity.this,RegActivity.class);
			startActivity(it);
			break;
		//点击通话按钮
		case R.id.btn_forget_password_call:
			// The dial number comes from the "contact" preferences; if it is empty, nothing is
			// called and the popup is not dismissed.
			SharedPreferences sp = getSharedPreferences(CONTACT, Context.MODE_PRIVATE);
			String a_tel = sp.getString("a_tel", "");
			if(!"".equals(a_tel)){
				call(a_tel);
				pw.dismiss();
			}
			break;
		//点击忘记密码中的取消按钮
		case R.id.btn_Retrieve_password:
			pw.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * 登录校验
	 */
	public void cheakinfo() {
		// Appending "" turns the Editable into a String.
		String username = et_login_usernumber.getText() + "";
		String password = et_login_password.getText() + "";
		// Both fields must be non-empty before the phone format is checked, so an empty form only
		// gets the "cannot be empty" toast.
		if (!"".equals(username) && !"".equals(password)) {
			boolean b = isMobileNum(username);
			if(!b){
				Toast.makeText(LoginActivity.this, "亲！用户名不合法，账号是手机号码哦！", 300).show();
				// Only the username is cleared on a bad format; the typed password is kept.
				et_login_usernumber.setText("");
			}else{
				loginUser(username, password);
			}
		} else {
			Toast.makeText(LoginActivity.this, "亲！登录密码或账号不能为空哦！", 300)
					.show();
		}
	}
	/**
	 * Whole-string match of 11 digits: a 1, then a digit from 3 to 8, then nine more. For example,
	 * "13812345678" passes, while "12812345678" fails at the second digit and a 10-digit string
	 * fails on length.
	 */
	public static boolean isMobileNum(String mobiles) {
		Pattern p = Pattern
				.compile("^[1][3-8]\\d{9}");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	/**
	 * 打电话
	 */
	public void call(String phone){
		Intent it = new Intent();
		it.setAction("android.intent.action.CALL");
		it.setData(Uri.parse("tel:"+phone));
		startActivity(it);
	}

	/**
	 * 忘记密码
	 */
	public void show_Forget_password() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_forget_password, null);

		// Each call builds a new PopupWindow and replaces the pw reference, so later dismiss calls
		// act on the newest one.
		pw = new PopupWindow(v);
		pw.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pw.setAnimationStyle(R.style.popwin_anim_style);
		pw.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup, otherwise it finishes the activity; returning true
		// stops the default back handling in both cases.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(pw!=null && pw.isShowing()){
				pw.dismiss();
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void loginUser(final String user, final String psw) {
		// The dialog stays up until one of the two listeners below dismisses it.
		final ProgressDialog pd = ProgressDialog.show(LoginActivity.this, "登录中",
				"正在为你拼命登录...请稍后！");
		// 1.取得应用共用的请求队列
		RequestQueue reQueue = VegetableApplication.getRequestQueue(this);
		// 2.创建请求
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				URL_LOGIN, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							//让dialog显示0.5秒
							Thread.sleep(500);
							pd.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							String res = jsonObject.get("res").toString();
							String state = jsonObject.get("state").toString();
							// Success requires a non-empty "res" and a "state" other than "false";
							// a missing key throws JSONException and reaches the same failure
							// toast.
							if(!"".equals(res)&&!"false".equals(state)){
								Toast.makeText(LoginActivity.this, "恭喜您，登录成功！", 300).show();
								// On success, "res" is read as an object holding u_name, u_id and
								// token.
								JSONObject jo = (JSONObject) jsonObject.get("res");
								String name = jo.get("u_name").toString();
								String id = jo.getString("u_id");
								String token = jo.getString("token");
								saveUserInfo(id,user,psw,name,token);
								// The static flag is set before finish(), so the personal screen
								// sees the logged-in state when it resumes.
								PersonalFragment.isLogin = true;
								LoginActivity.this.finish();
							}else{
								Toast.makeText(LoginActivity.this, "登录异常！", 300).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(LoginActivity.this, "登录异常！", 300).show();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or server errors also dismiss the dialog, so the user is never
						// left blocked by it.
						pd.dismiss();
						Toast.makeText(LoginActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！",
								300).show();
					}
				}) {
			// 提交post数据
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley sends these pairs as the POST form body: the phone number under u_tel and
				// the password under u_psw.
				Map<String, String> map = new HashMap<String, String>();
				map.put("u_tel", user);
				map.put("u_psw", psw);
				return map;
			};
		};
		// 3.将请求添加到队列中
		reQueue.add(stringRequest);
	}

	/**
	 * 保存用户信息
	 * @param id
	 * @param username
	 * @param password
	 */
	public void saveUserInfo(String id,String username,String password,String name,String token){
		// Writes all five values with one synchronous commit. "id" and "token" are what the order
		// screen reads back, and "username" and "password" are what onResume uses to refill the
		// form.
		SharedPreferences sp = getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("id", id);
		edit.putString("username", username);
		edit.putString("password", password);
		edit.putString("name", name);
		edit.putString("token", token);
		edit.commit();
	}
}
