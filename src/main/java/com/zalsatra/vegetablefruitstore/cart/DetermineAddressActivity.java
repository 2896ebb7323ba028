/*
 * Screen for choosing a delivery address. On creation it posts the stored user id and token to
 * fetch the first page of up to 30 addresses, appends them to the list behind the adapter and
 * redraws. Tapping an address saves its name, phone and address into the "address" preferences and
 * closes the screen. onResume reads those preferences back into the header, so the header shows
 * the address last saved whenever the screen comes to the front.
 */
package com.zalsatra.vegetablefruitstore.cart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.VegetableApplication;
import com.zalsatra.vegetablefruitstore.personal.AddressManagementActivity;
import com.zalsatra.vegetablefruitstore.utils.MyAddressBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认地址
 * 
 */
public class DetermineAddressActivity extends Activity {
	private TextView tv_determine_address_username;
	private TextView tv_determine_address_usertel;
	private TextView tv_determine_address_address;
	/**
	 * Backed by address_list, the same list instance that the network response fills.
	 */
	private DetermineAddressAdapte adapter;
	private ListView lv_determine_address_list;
	private ArrayList<MyAddressBean> address_list;
	private final String URL_ADDRESS = "http://203.0.113.10:8080/caiyunlai/users/getAllAddressMe";
	/**
	 * Preferences file that holds the chosen address; written by saveUserInfo and read in
	 * onResume.
	 */
	private final String ADDRESS_FILE = "address";
	/**
	 * Form parameter names sent with the address request.
	 */
	private final String U_ID = "u_id";
	private final String PAGE = "pageCurrent";
	private final String PAGESIZE = "pageSize";
	private final String TOKEN = "token";
	/**
	 * Preferences file that holds the login id and token.
	 */
	private final String USER_FILE = "user";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_determine_address);
		tv_determine_address_username = (TextView) findViewById(R.id.tv_determine_address_username);
		tv_determine_address_usertel = (TextView) findViewById(R.id.tv_determine_address_usertel);
		tv_determine_address_address = (TextView) findViewById(R.id.tv_determine_address_address);
		
		lv_determine_address_list = (ListView) findViewById(R.id.lv_determine_address_list);
		address_list = new ArrayList<MyAddressBean>();
		adapter = new DetermineAddressAdapte(this, address_list);
		lv_determine_address_list.setAdapter(adapter);
		lv_determine_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Copies the tapped entry's three fields into the address preferences before
				// closing.
				String name = address_list.get(position).getUsername();
				String tel = address_list.get(position).getTelephone();
				String address = address_list.get(position).getAddress();
				saveUserInfo(name,tel,address);
				Toast.makeText(DetermineAddressActivity.this, "默认地址切换成功！",300).show();
				finish();
			}
		});
		SharedPreferences sharedPreferences = getSharedPreferences(USER_FILE,
				MODE_PRIVATE);
		// If no one has logged in, "暂无" is sent as the id and token.
		String u_id = sharedPreferences.getString("id", "暂无");
		String token = sharedPreferences.getString("token", "暂无");
		//网络请求地址数据
		getCartAddress(u_id, "1", "30", token);
	}

	@Override
	protected void onResume() {
		// Runs on every return to the front, for example after address management. The header
		// changes only when all three saved values are non-empty; otherwise it keeps the layout's
		// text.
		SharedPreferences sharedPreferences = getSharedPreferences(
				ADDRESS_FILE, MODE_PRIVATE);
		String username = sharedPreferences.getString("username", "");
		String tel = sharedPreferences.getString("tel", "");
		String address = sharedPreferences.getString("address", "");
		// 动态获取地址数据
		if (!"".equals(username) && !"".equals(tel) && !"".equals(address)) {
			tv_determine_address_username.setText(username);
			tv_determine_address_usertel.setText(tel);
			tv_determine_address_address.setText(address);
		}
		super.onResume();
	}

	/**
	 * Dispatches by view id: the back button closes the screen, and the management button opens
	 * AddressManagementActivity.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_determine_address_back:
			finish();
			break;
		case R.id.btn_management_address:
			Intent intent = new Intent(this, AddressManagementActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 获取数据方法(用户id,页码,每页条数,用户token)
	 */
	public void getCartAddress(final String u_id, final String page,
			final String pageSize, final String token) {
		// The blocking dialog appears at once and is dismissed on success, on an empty "res", on a
		// JSON error and on a network error.
		final ProgressDialog pd = ProgressDialog.show(this, "加载中",
				"正为你拼命加载中....请稍后！");
		RequestQueue reQueue = VegetableApplication.getRequestQueue(this);
		final StringRequest stringRequest = new StringRequest(Request.Method.POST,
				URL_ADDRESS, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String res = jsonObject.get("res").toString();
							// An empty "res" string means there are no addresses; otherwise "res"
							// is read as an object holding the "Listdates" array.
							if (!"".equals(res)) {
								JSONArray array = (JSONArray) ((JSONObject) jsonObject
										.get("res")).get("Listdates");
								// A missing key throws JSONException, which ends the loop. Entries
								// added before it stay in the list, and the catch block still
								// redraws.
								for (int i = 0; i < array.length(); i++) {
									MyAddressBean bean = new MyAddressBean();
									JSONObject jsonObject2 = (JSONObject) array
											.get(i);
									String name = jsonObject2.get("username")
											.toString();
									String address = jsonObject2.get("address")
											.toString();
									String tel = jsonObject2.get("telephone")
											.toString();
									String id = jsonObject2.get("id")
											.toString();
									String proname = jsonObject2.get("proname")
											.toString();
									String isdefault = jsonObject2.get("isdefault")
											.toString();
									bean.setId(id);
									bean.setIsdefault(isdefault);
									bean.setPro(proname);
									bean.setUsername(name);
									bean.setTelephone(tel);
									bean.setAddress(address);
									// Appends rather than replaces, so a second call adds the same
									// addresses again.
									address_list.add(bean);
								}
								adapter.notifyDataSetChanged();
								Thread.sleep(500);  //等待0.5秒加载
								pd.dismiss();
							} else {
								pd.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							adapter.notifyDataSetChanged();
							pd.dismiss();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Reached on connection failures and on error responses from the server.
						pd.dismiss();
						Toast.makeText(DetermineAddressActivity.this,
								"世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley sends these as the form-encoded body of the POST.
				Map<String, String> map = new HashMap<String, String>();
				map.put(U_ID, u_id);
				map.put(PAGE, page);
				map.put(PAGESIZE, pageSize);
				map.put(TOKEN, token);
				return map;
			}
		};
		reQueue.add(stringRequest);
	}

	public void saveUserInfo(String username, String tel, String address) {
		SharedPreferences sharedPreferences = getSharedPreferences(ADDRESS_FILE,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("username", username);
		editor.putString("tel", tel);
		editor.putString("address", address);
		// commit writes synchronously, so the screen that resumes after finish reads the new
		// values.
		editor.commit();
	}

}
