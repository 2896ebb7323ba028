/*
 * Lists the user's saved delivery addresses and shows the locally stored default address above the
 * list. onCreate binds the views and ties the list to an AddressManagementAdapte backed by
 * address_list; tapping a row passes that row's MyAddressBean to EditAddressActivity. Each
 * onResume re-reads the default from the "address" preferences, which AddAddressActivity writes.
 * It then calls getAddress with the id and token from the "user" preferences, so the list
 * refreshes when the user returns from the add or edit screens. getAddress posts the request and,
 * on a reply, refills address_list in place and notifies the adapter.
 */
package com.zalsatra.vegetablefruitstore.personal;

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
import com.zalsatra.vegetablefruitstore.utils.MyAddressBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagementActivity extends Activity {

	private TextView tv_address_management_username,
			tv_address_management_usertel, tv_address_management_address;
	private ListView lv_address_management_list;
	/**
	 * The adapter holds this same list object, so it must be changed in place rather than
	 * reassigned; otherwise the list view would keep showing the old contents.
	 */
	private ArrayList<MyAddressBean> address_list;
	private AddressManagementAdapte adapte;

	private final String URL_MANAGE_ADDRESS = "http://203.0.113.10:8080/caiyunlai/users/getAllAddressMe";
	private final String ADDRESS_FILE = "address";

	private final String U_ID = "u_id";
	private final String PAGE = "pageCurrent";
	private final String PAGESIZE = "pageSize";
	private final String TOKEN = "token";

	private final String USER_FILE = "user";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_address_management_activity);
		tv_address_management_username = (TextView) findViewById(R.id.tv_address_management_username);
		tv_address_management_usertel = (TextView) findViewById(R.id.tv_address_management_usertel);
		tv_address_management_address = (TextView) findViewById(R.id.tv_address_management_address);
		lv_address_management_list = (ListView) findViewById(R.id.lv_address_management_list);
		address_list = new ArrayList<MyAddressBean>();
		adapte = new AddressManagementAdapte(this, address_list);
		lv_address_management_list.setAdapter(adapte);
		lv_address_management_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent = new Intent(AddressManagementActivity.this,
								EditAddressActivity.class);
						Bundle bundle = new Bundle();
						// position indexes address_list directly, which lines up with the rows
						// because the adapter's getCount returns this list's size; the bean
						// travels under the key "address".
						bundle.putSerializable("address", address_list.get(position));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
	}

	@Override
	protected void onResume() {

		SharedPreferences info = getSharedPreferences(ADDRESS_FILE, MODE_PRIVATE);
		String username = info.getString("username", "");
		String tel = info.getString("tel", "");
		String address = info.getString("address", "");

		// All three values must be non-empty; otherwise the header keeps its previous text, such
		// as the layout default or a value from an earlier resume.
		if (!"".equals(username) && !"".equals(tel) && !"".equals(address)) {
			tv_address_management_username.setText(username);
			tv_address_management_usertel.setText(tel);
			tv_address_management_address.setText(address);
		}
		info = getSharedPreferences(USER_FILE, MODE_PRIVATE);
		String u_id = info.getString("id", "暂无");
		String token = info.getString("token", "暂无");
		// Asks for at most 30 addresses on page 1; no later page is ever requested.
		getAddress(u_id, "1", "30", token);

		super.onResume();
	}

	public void myClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.btn_address_management_back:
			finish();
			break;
		// Editing happens by tapping a row in the list, so this button only shows a hint.
		case R.id.btn_address_edit:
			Toast.makeText(this, "亲！请点击下面列表中的地址可进行编辑哦！", 300).show();
			break;
		case R.id.btn_address_management:
			intent = new Intent(this, AddAddressActivity.class);
			break;

		default:
			break;
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

	public void getAddress(final String u_id, final String page,
			final String pageSize, final String token) {

		final ProgressDialog pd = ProgressDialog.show(this, "加载中",
				"正为你拼命加载中....请稍后！");

		RequestQueue reQueue = VegetableApplication.getRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				URL_MANAGE_ADDRESS, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String res = jsonObject.get("res").toString();
							if ("".equals(res)) {
								pd.dismiss();
							} else {
								// A non-empty res is expected to be an object holding a Listdates
								// array of address records.
								JSONObject res_json = (JSONObject) jsonObject.get("res");
								JSONArray array = (JSONArray) res_json.get("Listdates");
								// Clears every element before refilling, so repeated resumes
								// replace the list rather than append to it.
								address_list.removeAll(address_list);
								for (int i = 0; i < array.length(); i++) {
									MyAddressBean addressBean = new MyAddressBean();
									JSONObject jsonObject2 = (JSONObject) array.get(i);
									String name = jsonObject2.get("username").toString();
									String address = jsonObject2.get("address").toString();
									String tel = jsonObject2.get("telephone").toString();
									String id = jsonObject2.get("id").toString();
									String pro = jsonObject2.get("proname").toString();
									// Each record must carry all six keys. A missing key throws
									// JSONException, which stops the loop and keeps the entries
									// parsed so far; the catch below still refreshes the adapter,
									// so those partial rows appear.
									String isdefault = jsonObject2.get("isdefault").toString();

									addressBean.setId(id);
									addressBean.setIsdefault(isdefault);
									addressBean.setPro(pro);
									addressBean.setUsername(name);
									addressBean.setTelephone(tel);
									addressBean.setAddress(address);
									address_list.add(addressBean);
								}
								adapte.notifyDataSetChanged();
								Thread.sleep(500);
								pd.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							adapte.notifyDataSetChanged();
							pd.dismiss();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pd.dismiss();
						Toast.makeText(AddressManagementActivity.this,
								"世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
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
}
