/*
 * Shows the signed-in user's ordered items in a grid through MyOrderAdapte. onCreate reads the id
 * and token saved at login and calls getOrder, which fetches the order list. For each order
 * number, getOrder then fires a separate getOrderDetail request. Each detail response appends that
 * order's items to countList, the same list object the adapter was built with, and refreshes the
 * grid. Rows from different orders appear in whatever order their responses come back.
 */
package com.zalsatra.vegetablefruitstore.personal;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.VegetableApplication;
import com.zalsatra.vegetablefruitstore.utils.MyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends Activity {

	private GridView gv_myorder_list;
	private final String URL_MYORDER = "http://203.0.113.10:8080/caiyunlai/products/getMyOrders";
	private final String URL_ORDER_DETAIL = "http://203.0.113.10:8080/caiyunlai/products/getShopDetail";
	private final String USER_FILE = "user";
	private MyOrderAdapte adapte;
	/**
	 * Shared with the adapter by reference, so appending here and calling notifyDataSetChanged is
	 * how new rows reach the grid.
	 */
	private ArrayList<MyOrder> countList = new ArrayList<MyOrder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myorder);
		
		gv_myorder_list = (GridView) findViewById(R.id.gv_myorder_list);
		adapte = new MyOrderAdapte(this, countList);
		gv_myorder_list.setAdapter(adapte);
		SharedPreferences sp = getSharedPreferences(USER_FILE,
				MODE_PRIVATE);
		// If no login was saved, both values are empty strings and are sent as is.
		String u_id = sp.getString("id", "");
		String token = sp.getString("token", "");
		// Runs once per onCreate; recreating the activity starts from an empty list and fetches
		// everything again.
		getOrder(u_id, token);
	}

	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_myorder_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取用户订单
	 * 
	 * @param u_id
	 * @param token
	 */
	public void getOrder(final String u_id, final String token) {
		// 1.取得应用共用的请求队列
		RequestQueue reQueue = VegetableApplication.getRequestQueue(this);
		// 2.创建请求
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				URL_MYORDER, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String res = jsonObject.get("res").toString();
							// An empty "res" means no orders, so no detail requests are made and
							// the grid stays empty.
							if (!"".equals(res)) {
								JSONObject jo = (JSONObject) jsonObject
										.get("res");
								// Each entry of shop_lists must carry "orderno"; with N orders,
								// this makes N detail requests after the first one, N+1 in total.
								JSONArray ja = (JSONArray) jo.get("shop_lists");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject js = (JSONObject) ja.get(i);
									String orderno = js.get("orderno")
											.toString();
									// The user id and token are passed on so every detail request
									// is authorised the same way as the list request.
									getOrderDetail(u_id, token, orderno);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MyOrderActivity.this,
								"世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
					}
				}) {
			// 提交post数据
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("u_id", u_id);
				map.put("token", token);
				// o_type is always sent with the fixed value "1".
				map.put("o_type", "1");
				return map;
			};
		};
		// 3.将请求添加到队列中
		reQueue.add(stringRequest);
	}

	/**
	 * 获取订单详细列表
	 * 
	 * @param u_id
	 * @param token
	 * @param orderno
	 */
	public void getOrderDetail(final String u_id, final String token,final String orderno) {
		// 1.取得应用共用的请求队列
		RequestQueue reQueue = VegetableApplication.getRequestQueue(this);
		// 2.创建请求
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				URL_ORDER_DETAIL, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String res = jsonObject.get("res").toString();
							if (!"".equals(res)) {
								JSONObject jo = (JSONObject) jsonObject
										.get("res");
								JSONArray ja = (JSONArray) jo.get("detaillist");
								// Builds one order's rows in a local list first, so the adapter
								// sees the whole order added in a single step.
								ArrayList<MyOrder> list = new ArrayList<MyOrder>();
								for(int i=0;i<ja.length();i++){
									MyOrder order = new MyOrder();
									JSONObject js = (JSONObject) ja.get(i);
									String pic = js.get("p_pic").toString();
									String price = js.get("price").toString();
									String title = js.get("p_title").toString();
									String num = js.get("num").toString();
									order.setPic(pic);
									order.setPrice(price);
									order.setTitle(title);
									order.setNum(num);
									list.add(order);
								}
								// Items accumulate across responses. For example, two orders with
								// 3 and 2 items give 5 rows, since nothing is ever cleared.
								countList.addAll(list);
								adapte.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							// A malformed detail response is only logged; that order adds no rows
							// and the others still display.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Each failed detail request shows its own toast, so several failures
						// produce several toasts.
						Toast.makeText(MyOrderActivity.this,
								"世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
					}
				}) {
			// 提交post数据
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("u_id", u_id);
				map.put("token", token);
				map.put("orderno", orderno);
				return map;
			};
		};
		// 3.将请求添加到队列中
		reQueue.add(stringRequest);
	}
}
