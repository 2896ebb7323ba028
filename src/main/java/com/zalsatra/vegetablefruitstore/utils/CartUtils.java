/*
 * Sends the cart operations to the server as Volley POST string requests on the queue returned by
 * VegetableApplication. Each constructor fills only the fields one operation needs, so the
 * constructor must match the method called: the five-argument one for addCart, the four-argument
 * String one for removeCart, and the three-argument or paged one for myCart and removeAllCart.
 * Each method builds a request whose getParams reads the instance fields, queues it and returns at
 * once. Results reach the user only as Toasts on the stored context.
 */
package com.zalsatra.vegetablefruitstore.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalsatra.vegetablefruitstore.VegetableApplication;
import com.zalsatra.vegetablefruitstore.postresours.StaticMember;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartUtils {

	/**
	 * Used both to obtain the request queue and to show the Toasts.
	 */
	private Context context;
	private String c_id;
	private String u_id;
	/**
	 * c_nums, pageCurrent and pageSize are kept as strings because they go straight into the form
	 * parameters; the constructors convert the int arguments with + "".
	 */
	private String c_nums;
	private String token;
	private String pageCurrent;
	private String pageSize;
	/** 加入购物车 */
	private final String addCart = StaticMember.URL+StaticMember.AddCart;
	/** 清空购物车 */
	private final String removeAllCart = StaticMember.URL+StaticMember.RemoveAllCart;
	/** 删除购物车中的一条记录 */
	private final String removeCart = StaticMember.URL+StaticMember.RemoveCart;
	/** 拿到购物车的数据 */
	private final String allCart = StaticMember.URL+StaticMember.GetAllCart;

	/** 利用带2个整型的构造方法拿到页面分页 */
	public CartUtils(Context context, String u_id, String token,
			int pageCurrent, int pageSize) {
		super();
		this.context = context;
		this.u_id = u_id;
		this.token = token;
		// For example, pageCurrent 1 and pageSize 10 become "1" and "10". Only this constructor
		// sets them, and myCart checks pageCurrent for null to decide whether to send paging.
		this.pageCurrent = pageCurrent + "";
		this.pageSize = pageSize + "";
	}

	/** 拿到所有购物车的构造方法，给他u_id 和 token 参数 */
	public CartUtils(Context context, String u_id, String token) {
		super();
		// Leaves c_id, c_nums and the paging fields null, which fits myCart for the whole cart and
		// removeAllCart.
		this.context = context;
		this.u_id = u_id;
		this.token = token;
	}

	/** 拿到好增加购物车的构造方 */
	public CartUtils(Context context, String c_id, String u_id, int c_nums,
			String token) {
		super();
		this.context = context;
		this.c_id = c_id;
		this.u_id = u_id;
		// The only constructor that sets c_nums, so addCart needs an instance built here.
		this.c_nums = c_nums + "";
		this.token = token;
	}

	/** 删除购物车中的参数 */
	public CartUtils(Context context, String c_id, String u_id, String token) {
		super();
		this.context = context;
		// For removeCart; c_nums and the paging fields stay null.
		this.c_id = c_id;
		this.u_id = u_id;
		this.token = token;
	}

	/** 执行方法进行添加购物车操作 */
	public void addCart() {

		// The request runs asynchronously once added, so addCart returns before any Toast appears.
		RequestQueue reQueue = VegetableApplication.getRequestQueue(context);
		//// 用volley是一个字符串请求（string request）给请求加上路由地址
		StringRequest stringRequest = new StringRequest(Request.Method.POST, addCart,
		// 监听响应，当服务器请求成功并且作出了响应会自动执行，其参数response就是服务器返回过来的字符串
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// get throws JSONException when the key is missing, and new JSONObject
							// throws when the body is not JSON; both land in the catch and show no
							// Toast. Using toString means a JSON boolean true and the string
							// "true" both compare equal to "true".
							String res = jsonObject.get("res").toString();
							String state = jsonObject.get("state").toString();
							if (!"".equals(res) && "true".equals(res)
									&& "true".equals(state)) {
								Toast.makeText(context, "加入购物车成功！", 300)
										.show();
							} else {
								Toast.makeText(context, "加入购物车失败！", 300)
										.show();
							}
						} catch (JSONException e) {
							// Parse failures are only logged; the user sees neither Toast.
							e.printStackTrace();
						}
					}
				},
				// 监听响应，当服务器请求失败，会给参数volleyError 赋值
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley error, such as a timeout, no connection or an error status,
						// shows this same network message.
						Toast.makeText(context, "世界最远的距离就是没有网，请检查你的网络设置！", 300)
								.show();
					}
				}) {
			// 获得需要给服务器请求的参数
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 建立Map集合
				Map<String, String> map = new HashMap<String, String>();
				// 加入商品id
				map.put("c_id", c_id);
				// 加入用户id
				map.put("u_id", u_id);
				// 加入商品数量
				map.put("c_nums", c_nums);
				// 加入token验证
				map.put("token", token);
				// Volley reads these values when it sends the request, so they come from the field
				// values at that moment.
				return map;
			}
		};
		reQueue.add(stringRequest);
	}

	/** 拿到我的购物车 */
	public void myCart() {

		RequestQueue reQueue = VegetableApplication.getRequestQueue(context);
		// 用volley是一个字符串请求（string request）
		// 给请求加上路由地址
		StringRequest stringRequest = new StringRequest(Request.Method.POST, allCart,
				//// 监听响应，当服务器请求成功并且作出了响应会自动执行，其参数response就是服务器返回过来的字符串
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String res = jsonObject.get("res").toString();
							if (!"".equals(res)) {
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				// 监听响应，当服务器请求失败，会给参数volleyError 赋值
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "世界最远的距离就是没有网，请检查你的网络设置！", 300)
								.show();
					}
				}) {
			// 获得需要给服务器请求的参数
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 建立Map集合
				Map<String, String> map = new HashMap<String, String>();
				// 加入用户id
				map.put("u_id", u_id);
				// 加入token验证
				map.put("token", token);
				// 用不分页的构造方法时不传分页参数，拿全部购物车
				if (pageCurrent != null) {
					// The paged constructor sets pageSize together with pageCurrent, so checking
					// pageCurrent covers both.
					map.put("pageCurrent", pageCurrent);
					map.put("pageSize", pageSize);
				}
				return map;
			}
		};
		reQueue.add(stringRequest);
	}

	/** 清空购物车 */
	public void removeAllCart() {

		RequestQueue reQueue = VegetableApplication.getRequestQueue(context);
		// 用volley是一个字符串请求（string request）
		// 给请求加上路由地址
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				removeAllCart,
				//// 监听响应，当服务器请求成功并且作出了响应会自动执行，其参数response就是服务器返回过来的字符串
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String res = jsonObject.get("res").toString();
							String state = jsonObject.get("state").toString();
							// Only success shows a Toast here; a false res or state is silent,
							// unlike addCart.
							if (!"".equals(res) && "true".equals(res)
									&& "true".equals(state)) {
								Toast.makeText(context, "清空购物车成功！", 300)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				// 监听响应，当服务器请求失败，会给参数volleyError 赋值
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "世界最远的距离就是没有网，请检查你的网络设置！", 300)
								.show();
					}
				}) {
			// 获得需要给服务器请求的参数
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 建立Map集合
				Map<String, String> map = new HashMap<String, String>();
				// 加入用户id
				map.put("u_id", u_id);
				// 加入token验证
				map.put("token", token);
				// Sends no c_id, so an instance from any constructor can clear the cart.
				return map;
			}
		};
		reQueue.add(stringRequest);
	}

	/** 删除购物车中的一条记录 */
	public void removeCart() {
		RequestQueue reQueue = VegetableApplication.getRequestQueue(context);
		// 用volley是一个字符串请求（string request）
		// 给请求加上路由地址
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				removeCart,
				//// 监听响应，当服务器请求成功并且作出了响应会自动执行，其参数response就是服务器返回过来的字符串
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String res = jsonObject.get("res").toString();
							String state = jsonObject.get("state").toString();
							// As with removeAllCart, a false res or state shows nothing.
							if (!"".equals(res) && "true".equals(res)
									&& "true".equals(state)) {
								Toast.makeText(context, "删除成功！", 300).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				// 监听响应，当服务器请求失败，会给参数volleyError 赋值
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "世界最远的距离就是没有网，请检查你的网络设置！", 300)
								.show();
					}
				}) {
			// 获得需要给服务器请求的参数
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 建立Map集合
				Map<String, String> map = new HashMap<String, String>();
				// 加入商品id
				map.put("c_id", c_id);
				// 加入用户id
				map.put("u_id", u_id);
				// 加入token验证
				map.put("token", token);
				return map;
			}
		};
		reQueue.add(stringRequest);
	}
}
