/*
 * Shows the logged-in user's shopping cart as a pull-to-refresh list filled page by page from a
 * server. onCreateView wires the views and listeners, then either asks for page one with the id
 * and token saved in the "user" preferences or sends the user to the login screen. Refresh and
 * load-more each run after a two-second delay on a Handler and are guarded by the isReash and
 * isAddMore flags, which myCart's callbacks clear again. Load-more keeps the current list in
 * cont_list so the next page is appended to it. Delete and checkout work from the adapter's check
 * map and the shared total label.
 */
package com.zalsatra.vegetablefruitstore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.zalsatra.vegetablefruitstore.cart.CartAdapte;
import com.zalsatra.vegetablefruitstore.cart.DetermineOrderActivity;
import com.zalsatra.vegetablefruitstore.personal.LoginActivity;
import com.zalsatra.vegetablefruitstore.utils.CartBean;
import com.zalsatra.vegetablefruitstore.utils.CartUtils;
import com.zalsatra.vegetablefruitstore.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends Fragment implements XListView.IXListViewListener {
	private XListView lv_cart_list;
	private CartAdapte cartAdapte;
	private Activity activity;
	private View view;
	/**
	 * Public and static; each successful load assigns a new list object rather than clearing this
	 * one, so anything holding an older reference keeps the old list.
	 */
	public static ArrayList<CartBean> demoDatas;
	private Handler mHandler;// 异步线程的Handler
	private boolean isAddMore;// 是否添加，分页
	private ArrayList<CartBean> cont_list; // 临时变量，分页

	private TextView btn_cart_accounts; // 结算
	/**
	 * Public and static; it is reset to 0.0 when the selection is cleared or rows are deleted, and
	 * its text is sent as the price at checkout.
	 */
	public static TextView tv_cart_Total; // 总价
	private TextView tv_cart_del; // 删除
	private CheckBox cb_cart_select_all;// 全选

	/**
	 * Endpoint that myCart posts the user id, token and paging values to.
	 */
	private final String URL_CATR = "http://203.0.113.10:8080/caiyunlai/products/getAllCart";
	private final String USER_FILE = "user"; // 记录登录状态
	/**
	 * Pages start at 1: refresh resets to 1, load-more increments before asking, and a failed
	 * load-more steps back so the same page is asked for again.
	 */
	private int pageCurrent = 1;
	private int pageSize = 20;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the root's layout parameters from the XML are not
		// resolved against the container.
		view = inflater.inflate(R.layout.layout_main_cartfragment, null);
		initView(view);
		addAction();
		if (PersonalFragment.isLogin) {// 如果用户登录，就显示自己存储的购物车内容
			SharedPreferences sharedPreferences = activity
					.getSharedPreferences(USER_FILE, activity.MODE_PRIVATE);
			String u_id = sharedPreferences.getString("id", "");
			String token = sharedPreferences.getString("token", "");
			// Both values must be non-empty to query; otherwise the list stays empty.
			if (!"".equals(u_id) && !"".equals(token)) {
				myCart(u_id, token, pageCurrent + "", pageSize + ""); // 查询用户的购物车数据
			}

		} else {// 用户没有登录，提示登录
			Toast.makeText(activity, "亲！你还没有登录哦，请先登录！",
					300).show();
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept for every later preference read, toast, intent and request; onAttach runs before
		// onCreateView, so it is set by the time initView builds the adapter.
		this.activity = activity;
		super.onAttach(activity);
	}

	// 初始化试图
	public void initView(View view) {
		lv_cart_list = (XListView) view.findViewById(R.id.lv_cart_list);
		btn_cart_accounts = (TextView) view
				.findViewById(R.id.btn_cart_accounts);
		tv_cart_del = (TextView) view.findViewById(R.id.tv_cart_del);
		cb_cart_select_all = (CheckBox) view
				.findViewById(R.id.cb_cart_select_all);
		tv_cart_Total = (TextView) view.findViewById(R.id.tv_cart_Total);

		// Created on the thread running initView, so the delayed refresh and load-more runnables
		// run on that same thread and may touch the views.
		mHandler = new Handler();

		lv_cart_list.setXListViewListener(this); // 设置监听事件
		lv_cart_list.setPullLoadEnable(true); // 设置刷新

		// An empty list and adapter are attached first, so the list has an adapter before the
		// first response replaces both.
		demoDatas = new ArrayList<CartBean>();
		cartAdapte = new CartAdapte(activity, demoDatas);
		lv_cart_list.setAdapter(cartAdapte);

		// 点击监听事件 -paramenter:return->视图
		lv_cart_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only rows whose tag is a CartAdapte.ViewHolder react; for those, tapping
				// anywhere on the row flips its check box.
				if (view.getTag() instanceof CartAdapte.ViewHolder) {
					CartAdapte.ViewHolder holder = (CartAdapte.ViewHolder) view
							.getTag();
					holder.cbCheck.toggle();// 选择状态切换
				}
			}
		});

		cb_cart_select_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Sets every entry of the adapter's check map to the new state and
						// redraws; only unchecking zeros the total here.
						if (isChecked) {
							cartAdapte.configCheckMap(true);
							cartAdapte.notifyDataSetChanged();
						} else {
							cartAdapte.configCheckMap(false);
							cartAdapte.notifyDataSetChanged();
							tv_cart_Total.setText("0.0");
						}

					}

				});

	}

	// 注册事件
	public void addAction() {
		btn_cart_accounts.setOnClickListener(myClick);
		tv_cart_del.setOnClickListener(myClick);

	}

	// 定义事件
	View.OnClickListener myClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_cart_del:

				SharedPreferences sharedPreferences = activity
						.getSharedPreferences("user", activity.MODE_PRIVATE);
				// The defaults here are a non-empty placeholder text, so unlike onCreateView no
				// emptiness check stands before the server calls.
				String u_id = sharedPreferences.getString("id", "暂无");
				String token = sharedPreferences.getString("token", "暂无");

				// With select-all checked, the whole cart is removed through CartUtils; otherwise
				// the adapter removes its checked items. In both cases delItem then drops the
				// checked rows from the list on screen.
				if (cb_cart_select_all.isChecked()) {// 全选删除
					// 操作数据库：删掉所有
				
					CartUtils cartUtils = new CartUtils(activity, u_id, token);
					cartUtils.removeAllCart();
					
					tv_cart_Total.setText("0.0");

				} else {// 选择删除
						// 操作数据库：删除指定
					if (cartAdapte != null) {
						cartAdapte.delCart(u_id, token);
					}

					tv_cart_Total.setText("0.0");

				}
				// 本地页面显示删除
				delItem();
				break;

			case R.id.btn_cart_accounts:// 用户购买
				if (!PersonalFragment.isLogin) {
					Toast.makeText(activity, "亲！你需要登录后才能结算哦！",
							300).show();
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivity(intent);
				} else {
					// demoDatas is set in initView, so it is non-null once the view exists; the
					// checkout screen gets the total label's current text as its price.
					if (demoDatas != null) {
						Intent intent = new Intent(activity,
								DetermineOrderActivity.class);
						intent.putExtra("price", tv_cart_Total.getText() + "");
						startActivity(intent);
					}
				}
				break;
			}

		}
	};

	// 跟新数据显示方法
	private void onLoad() {
		// Stops both indicators and stamps the current time, for example 14:05:09, as the last
		// refresh time.
		lv_cart_list.stopRefresh();
		lv_cart_list.stopLoadMore();
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		String time = format.format(System.currentTimeMillis()); // 获取当前更新的时间
		lv_cart_list.setRefreshTime(time);
	}

	/**
	 * 下拉刷新 执行步骤 加载进度动画 -> 请求刷新 -> 等待等待
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A refresh that is already waiting for a response is not sent again; onLoad still
				// runs, so the spinner stops after two seconds either way.
				if (!isReash) {
					isReash = true;
					// With isAddMore false, the response replaces the list instead of appending,
					// so page one starts the list over.
					pageCurrent = 1;// 将分页设置为初始状态
					SharedPreferences sharedPreferences = activity
							.getSharedPreferences("user",
									activity.MODE_PRIVATE);
					String u_id = sharedPreferences.getString("id", "暂无");
					String token = sharedPreferences
							.getString("token", "暂无");

					myCart(u_id, token, pageCurrent + "", pageSize + "");

					cb_cart_select_all.setChecked(false);// 复原

				}
				onLoad();

			}
		}, 2000);
	}

	/**
	 * True from the moment a refresh request is sent until myCart's success or error callback
	 * clears it.
	 */
	private boolean isReash;

	/**
	 * 加载更多
	 */

	@Override
	public void onLoadMore() {

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isAddMore) {
					// Example: with page 1 shown (20 rows), this asks for page 2, and the response
					// appends up to 20 more rows to the list saved in cont_list.
					pageCurrent++;// 将分页变为下一个状态

					cont_list = demoDatas; // 加载进临时变量
					isAddMore = true; // 准备添加数据


					SharedPreferences sharedPreferences = activity
							.getSharedPreferences("user",
									activity.MODE_PRIVATE);
					String u_id = sharedPreferences.getString("id", "暂无");
					String token = sharedPreferences.getString("token", "暂无");

					myCart(u_id, token, pageCurrent + "", pageSize + "");
					cb_cart_select_all.setChecked(false);
				}
				onLoad();

			}
		}, 2000);

	}

	/**
	 * 初始化假数据
	 */
	private void initData() {

		demoDatas = new ArrayList<CartBean>();
		demoDatas.add(new CartBean("白菜", true));
		demoDatas.add(new CartBean("辣椒", true));
		demoDatas.add(new CartBean("花菜", true));
		demoDatas.add(new CartBean("豆腐", true));
		demoDatas.add(new CartBean("南瓜", true));
		demoDatas.add(new CartBean("冬瓜", true));
		demoDatas.add(new CartBean("西瓜", true));
		demoDatas.add(new CartBean("土豆", true));
		demoDatas.add(new CartBean("甜椒", true));
		demoDatas.add(new CartBean("蒜苗", true));
		demoDatas.add(new CartBean("黄瓜", true));
		demoDatas.add(new CartBean("茄子", true));

		cartAdapte = new CartAdapte(activity, demoDatas);
		lv_cart_list.setAdapter(cartAdapte);

	}

	/**
	 * 删除条目
	 */
	public void delItem() {
		// 获得ListView中的所有条目的boolean值
		Map<Integer, Boolean> map = cartAdapte.getCheckMap();
		// count is the size before deleting; getCount is read again on each pass, so count minus
		// it is the number of rows already removed, and position is where original row i now sits.
		int count = cartAdapte.getCount();
		for (int i = 0; i < count; i++) {
			int position = i - (count - cartAdapte.getCount());

			// A missing entry counts as unchecked; the null check keeps the unboxing from
			// throwing. Example: 5 rows with rows 1 and 3 checked: row 1 is removed at position 1,
			// then row 3 is found at position 3 - (5 - 4) = 2.
			if (map.get(i) != null && map.get(i)) {// 如果对应下标项的Item被选中，则删除
				CartBean item = (CartBean) cartAdapte.getItem(position);// 获得被点击的Item对象
				if (item.isCanRemove()) {// 判断被选中的Item是否可删除
					// Check-map keys are the original indices i, so the entry is removed by i
					// while the row itself is removed by its shifted position.
					cartAdapte.getCheckMap().remove(i);
					cartAdapte.remove(position);
				} else {
					map.put(position, false);
				}
			}
		}

		cartAdapte.notifyDataSetChanged();
	}

	// 查询购物车
	public void myCart(final String u_id, final String token,
			final String pageCurrent, final String pageSize) {
		// Sends a form POST; Volley delivers both callbacks on the main thread, so they can update
		// the list directly.
		RequestQueue reQueue = VegetableApplication.getRequestQueue(activity);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				URL_CATR, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A missing "res" key throws a JSONException, which the catch below
							// handles. An empty string leaves the list untouched, "4000" only
							// shows a toast, and any other value is read as an object holding the
							// Listdates array.
							String res = jsonObject.get("res").toString();
							if (!"".equals(res)) {
								if ("4000".equals(res)) { // 数据库查询为空，或者用户id值不对
									Toast.makeText(activity, "亲！用户ID值出问题啦，请重新注册吧！",
											300).show();
								} else {
									JSONArray jsonArray = (JSONArray) ((JSONObject) jsonObject
											.get("res")).get("Listdates");
									demoDatas = new ArrayList<CartBean>();
									for (int i = 0; i < jsonArray.length(); i++) {
										CartBean cartBean = new CartBean();
										JSONObject object = (JSONObject) jsonArray
												.get(i);
										String isShow = object.get("p_isshow")
												.toString();
										// Only items whose p_isshow is "1" are kept, so a page can
										// yield fewer rows than pageSize.
										if ("1".equals(isShow)) { // 蔬菜上架
											String title = object.get("p_title")
													.toString();
											String img = object.get("p_pic")
													.toString();
											String price = object
													.get("p_price").toString();
											String c_id = object.get("p_id")
													.toString();
											String c_nums = object
													.get("c_nums").toString();
											cartBean.setCart_vegetable_name(title);
											cartBean.setCart_vegetable_price(price);
											cartBean.setCart_id(c_id);
											cartBean.setCart_vegetable_img(img);
											cartBean.setCart_number(c_nums); 
											demoDatas.add(cartBean); 

										}
										
									}

									// On load-more, the new page is appended to the earlier rows
									// and that combined list becomes demoDatas.
									if (isAddMore) { // 执行加載更多
										cont_list.addAll(demoDatas);
										demoDatas = cont_list;
										
									}

									// A new adapter is built and attached on each load, so check
									// states from the previous adapter are not carried over.
									cartAdapte = new CartAdapte(activity,
											demoDatas);
									lv_cart_list.setAdapter(cartAdapte);
									cartAdapte.notifyDataSetChanged();

									isAddMore = false;// 从新设置，以防不重新获取数据列表不显示
									isReash = false;

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Cleared after the try as well, so a JSON parse failure still lets later
						// refreshes and loads run.
						isAddMore = false;// 查询失败时也复原，否则再也不能刷新和加载
						isReash = false;
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (isAddMore) {
							// Qualified with CartFragment.this because the pageCurrent parameter
							// hides the field.
							CartFragment.this.pageCurrent--;// 这一页没有拿到，下次再加载它
						}
						isAddMore = false;// 处理因为网络问题的刷新，非常重要，否则永远添加不了数据
						isReash = false;// 处理因为网络问题的刷新，非常重要，否则永远不能刷新数据
						Toast.makeText(activity, "世界最远的距离就是没有网，请检查你的网络设置！",
								300).show();
					}
				}) {
			protected java.util.Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("u_id", u_id);
				map.put("token", token);
				// Paging values are sent as decimal strings, for example "2" and "20".
				map.put("pageCurrent", pageCurrent);
				map.put("pageSize", pageSize);
				
				return map;
			};
		};
		reQueue.add(stringRequest);
	}

}
