/*
 * Searches products by name and shows the results in a paged XListView that supports
 * pull-to-refresh and load-more. A search starts from the search button or, when the "islike"
 * extra is true, from the "v_name" extra at creation. searchVagetable waits on a worker thread,
 * then queues a Volley POST with user id, query, page number and page size. The response either
 * sends the user to login (empty "res") or is parsed by Gson into a new adapter. For load-more,
 * the new page is appended to the earlier list. The isReash and isAddMore flags keep refresh and
 * load-more from overlapping, and every response path clears them. Three views take turns:
 * loading, error and list.
 */
package com.zalsatra.vegetablefruitstore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zalsatra.vegetablefruitstore.personal.LoginActivity;
import com.zalsatra.vegetablefruitstore.utils.VegetableBean;
import com.zalsatra.vegetablefruitstore.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VegettableSearchActivity extends Activity implements XListView.IXListViewListener{
	private XListView lv_search_list;
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;
	private VegetableBean vegetableBean;
	/**
	 * The list on screen. Each response replaces it, and after a load-more it is the earlier list
	 * with the new page appended.
	 */
	private ArrayList<VegetableBean.Res.ListDate> vegetableList;
	private String namepro;
	private Handler mHandler;
	private ArrayList<VegetableBean.Res.ListDate> cont_list;// 上一页面存储的数据
	private boolean isReash;// 是否正在刷新
	private boolean isAddMore;// 是否正在加载更多
	private EditText et_search;
	private String u_id;
	/**
	 * Page number sent to the server. It starts at 1, is reset by refresh, raised by load-more,
	 * and lowered again if that page fails.
	 */
	private int pageCurrent = 1;
	private int pageSize = 20;
	private final String URL_SEARCH = "http://203.0.113.10:8080/caiyunlai/products/getSearchPros";
	private final String USER_FILE = "user";
	private LinearLayout layout_loading_count;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_search);
		
		lv_search_list = (XListView) findViewById(R.id.lv_search_list);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		et_search = (EditText) findViewById(R.id.et_search);
		mHandler = new Handler();
		lv_search_list.setXListViewListener(this);
		// 开启上拉加载
		lv_search_list.setPullLoadEnable(true);
		
		// All three panels stay hidden until a search starts.
		layout_loading.setVisibility(View.GONE);
		layout_loading_crey.setVisibility(View.GONE);
		lv_search_list.setVisibility(View.GONE);
		
		// The ImageView's background must be an AnimationDrawable for this cast; the animation
		// runs for the life of the screen.
		ImageView img=(ImageView) findViewById(R.id.im_loding);
		Drawable dra=img.getBackground();
		AnimationDrawable ad=(AnimationDrawable) dra;
		ad.start();
		
		Intent intent = getIntent();
		// The starting Intent must carry extras. When islike is false, the screen stays blank
		// until the user searches.
		boolean islike = intent.getExtras().getBoolean("islike");
		SharedPreferences userinfo = getSharedPreferences(USER_FILE, MODE_PRIVATE);
		// Falls back to "" when no user id is stored.
		u_id = userinfo.getString("id", "");
		if (islike) {
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_search_list.setVisibility(View.GONE);
			String v_name = intent.getExtras().getString("v_name");
			et_search.setText(v_name);
			// Kept in the field so refresh and load-more repeat the same query.
			namepro = v_name;
			searchVagetable(v_name, u_id);
			
		}
	}

	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search_back:
			finish();
			break;
		case R.id.btn_search:
			// Concatenating with "" turns the Editable into a String for the empty check.
			namepro = ""+et_search.getText();
			// A blank query only shows a toast; the screen stays as it was because no request
			// goes out.
			if (!"".equals(namepro)) {
				layout_loading.setVisibility(View.VISIBLE);
				layout_loading_crey.setVisibility(View.GONE);
				lv_search_list.setVisibility(View.GONE);
				searchVagetable(namepro, u_id);
			}
			else {
				Toast.makeText(this, "查询的内容不能为空！", 300).show();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Ends both XListView indicators and stamps the refresh time, for example "14:05:09".
	 */
	private void onLoad() {
		lv_search_list.stopRefresh();
		lv_search_list.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(System.currentTimeMillis());
		lv_search_list.setRefreshTime(time);
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Runs after 2 s on the main thread. onLoad runs whether or not a new search was started.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isReash) {
					isReash = true;
					// Page 1 with isAddMore false means the response replaces the list instead of
					// appending to it.
					pageCurrent=1;
					searchVagetable(namepro, u_id);
				}
				onLoad();
			}
		}, 2000);
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isAddMore) {
					// Example: with page 1 showing, pageCurrent becomes 2 and cont_list points at
					// the shown list, so the response appends page 2 to it.
					pageCurrent++;
					cont_list = vegetableList;
					isAddMore = true;
					searchVagetable(namepro, u_id);
				}
				onLoad();
			}
		}, 2000);

	}
	
	/**
	 * The parameters hide the fields of the same name. pageCurrent and pageSize come from the
	 * fields when Volley asks for the request body.
	 */
	public void searchVagetable(final String namepro,final String u_id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The pause runs on the worker thread. Volley delivers the callbacks below on
					// the main thread, so they can change views.
					Thread.sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				RequestQueue reQueue = VegetableApplication.getRequestQueue(VegettableSearchActivity.this);
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_SEARCH, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject json = new JSONObject(response);
									// json.get throws JSONException when there is no "res" key,
									// which leads to the catch below.
									String res = json.get("res").toString();
									// An empty "res" means the server gave no data without login,
									// so the user is sent to LoginActivity and this screen closes.
									if ("".equals(res)) {
										Toast.makeText(VegettableSearchActivity.this, "亲要登录后才能查询到数据哦！", 300).show();
										Intent intent = new Intent(VegettableSearchActivity.this, LoginActivity.class);
										startActivity(intent);
										finish();
										return;
									}
								} catch (JSONException e) {
									// On unparseable JSON, only the spinner is hidden and the
									// flags are cleared; the list stays as it was.
									e.printStackTrace();
									layout_loading.setVisibility(View.GONE);
									isAddMore = false;
									isReash = false;
									return;
								}
								
								Gson gson = new Gson();
								// Gson maps the whole response into VegetableBean, and its list
								// becomes the new page.
								vegetableBean = gson.fromJson(response,
										VegetableBean.class);
								vegetableList = (ArrayList<VegetableBean.Res.ListDate>) vegetableBean.getRes()
										.getListdates();
								
								if (isAddMore) {
									// 将新一页的数据追加到上一页数据之后
									cont_list.addAll(vegetableList);
									vegetableList = cont_list;
								}
								// A new adapter is set on every successful response, so the list
								// is rebuilt from vegetableList.
								VegettableSearchAdapte adapte = new VegettableSearchAdapte(VegettableSearchActivity.this,vegetableList);
								lv_search_list.setAdapter(adapte);
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey
										.setVisibility(View.GONE);
								lv_search_list
										.setVisibility(View.VISIBLE);
								isAddMore = false;
								isReash = false;
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (isAddMore) {// 这一页没有拿到，下次再加载它
									// Example: if page 3 fails, pageCurrent goes back to 2, so the
									// next load-more asks for page 3 again.
									pageCurrent--;
								}
								// On error, the error panel is shown instead of the list.
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey
										.setVisibility(View.VISIBLE);
								lv_search_list.setVisibility(View.GONE);
								
								isAddMore = false;
								isReash = false;
								
								Toast.makeText(VegettableSearchActivity.this,
										"世界最远的距离就是没有网，请检查你的网络设置！",
										300).show();
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// Built when Volley sends the request, so pageCurrent is read at that
						// moment.
						Map<String, String> map = new HashMap<String, String>();

						map.put("u_id", u_id);// 用户id
						map.put("namepro", namepro);
						map.put("pageCurrent", pageCurrent + "");
						map.put("pageSize", pageSize + "");
						return map;
					}
				};

				reQueue.add(stringRequest);
			}
		}).start();
	}
}
