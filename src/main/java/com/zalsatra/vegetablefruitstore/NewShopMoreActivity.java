/*
 * Shows new products page by page in an XListView that supports pull-to-refresh and load-more.
 * Each fetch runs on a worker thread, waits 1.5 s, then POSTs pageCurrent and pageSize. The reply
 * is parsed into Vegetable items, each starting with a buy count of "1", and a fresh adapter is
 * bound to show them. isReash and isAddMore block a second refresh or load-more while one is in
 * flight. Load-more keeps the shown list in cont_list so the new page is appended to it. A failed
 * request shows the retry layout and, for load-more, steps pageCurrent back.
 */
package com.zalsatra.vegetablefruitstore;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalsatra.vegetablefruitstore.utils.Vegetable;
import com.zalsatra.vegetablefruitstore.utils.VegetableBean;
import com.zalsatra.vegetablefruitstore.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewShopMoreActivity extends Activity implements XListView.IXListViewListener {
	private XListView lv_newshop_list;
	private VegetableBean vegetableBean;
	private ArrayList<Vegetable> vegetableList;
	private Handler mHandler;
	private final String URL_NEW_VEGETABLE_MORE="http://203.0.113.10:8080/caiyunlai/products/getNewPros";
	private int pageCurrent=1;
	private int pageSize=20;
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;
	/**
	 * True from the start of a load-more until its response or error arrives; it tells the
	 * response to append rather than replace.
	 */
	private boolean isAddMore;	
	/**
	 * True while a refresh request is in flight; every response path clears it.
	 */
	private boolean isReash;
	/**
	 * Holds the list shown before a load-more; the response appends the new page to this same list
	 * object.
	 */
	private ArrayList<Vegetable> cont_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_newshop_moreactivity);
		lv_newshop_list=(XListView)findViewById(R.id.lv_newshop_list);
		layout_loading=(LinearLayout)findViewById(R.id.layout_loading);
		layout_loading_crey=(LinearLayout)findViewById(R.id.layout_loading_crey);
		// 加载逐帧动画的方法
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		// The cast needs the loading image's background to be an AnimationDrawable.
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();
		
		mHandler=new Handler();
		lv_newshop_list.setXListViewListener(NewShopMoreActivity.this);
		lv_newshop_list.setPullLoadEnable(true);
		
		getNewVagetableMore();
	}
	
	public void myClick(View view){
		switch (view.getId()) {
		// Retry shows the spinner, hides the error and list layouts, and refetches the current
		// pageCurrent.
		case R.id.btn_result:
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			lv_newshop_list.setVisibility(View.GONE);
			getNewVagetableMore();
			break;
		case R.id.btn_newshop_back:
			finish();
			break;
		}
	}
	
	/**
	 * Stops both list indicators and stamps the refresh label with the current HH:mm:ss time.
	 */
	private void onLoad() {
		lv_newshop_list.stopRefresh();
		lv_newshop_list.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(System.currentTimeMillis());
		lv_newshop_list.setRefreshTime(time);
	}
	
	@Override
	public void onRefresh() {
		// After 2 s, starts a refresh from page 1 unless one is already running. onLoad runs as
		// soon as the fetch starts, not when it finishes, and the fetch waits another 1.5 s, so
		// the request goes out about 3.5 s after the pull.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isReash){
					isReash=true;
					pageCurrent=1;
					getNewVagetableMore();
				}
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isAddMore){
					// Moves to the next page, for example 1 → 2. The error listener undoes this if
					// the request fails.
					pageCurrent++;
					cont_list=vegetableList;
					isAddMore=true;
					getNewVagetableMore();
				} 
				onLoad();
			}
		}, 2000);
	}
	
	public void getNewVagetableMore(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				//在这个地方让线程等一下
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RequestQueue reQueue=VegetableApplication.getRequestQueue(NewShopMoreActivity.this);
				StringRequest stringRequest=new StringRequest(Request.Method.POST, URL_NEW_VEGETABLE_MORE, 
						 new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject=new JSONObject(response);
									String res=jsonObject.get("res").toString();
									// An empty or null "res" hides the spinner, clears both flags
									// and returns. The list and pageCurrent are left unchanged.
									if("".equals(res)||"null".equals(res)){//没有新品
										layout_loading.setVisibility(View.GONE);
										isAddMore=false;
										isReash=false;
										return;
									}
									JSONObject jsonObject2=(JSONObject) jsonObject.get("res");
									JSONArray jsonArray=(JSONArray) jsonObject2.get("Listdates");
									// Each reply builds a new list; the load-more branch below
									// merges it with the earlier pages.
									vegetableList=new ArrayList<Vegetable>();
									for (int i = 0; i < jsonArray.length(); i++) {
										Vegetable vegetable=new Vegetable();
										JSONObject jsonObject3=(JSONObject) jsonArray.get(i);
										vegetable.setP_title(jsonObject3.get("p_title").toString());
										vegetable.setP_pic(jsonObject3.get("p_pic").toString());
										vegetable.setP_price(jsonObject3.get("p_price").toString());
										vegetable.setP_nums(jsonObject3.get("p_nums").toString());
										vegetable.setP_id(jsonObject3.get("p_id").toString());
										vegetable.setP_buy_num("1");
										
										vegetableList.add(vegetable);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Load-more merges pages. For example, 20 items already shown plus
								// a page of 20 gives 40 items in cont_list, which becomes
								// vegetableList.
								if(isAddMore){
									cont_list.addAll(vegetableList);
									vegetableList=cont_list;
													}
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								lv_newshop_list.setVisibility(View.VISIBLE);
								// A new adapter is bound on every successful reply instead of
								// updating an existing one.
								NewShopMoreAdapte adapte=new NewShopMoreAdapte(NewShopMoreActivity.this, vegetableList);
								lv_newshop_list.setAdapter(adapte);
								adapte.notifyDataSetChanged();
								isAddMore=false;
								isReash=false;
						}
					},new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// The failed page is rolled back. For example, pageCurrent 3 becomes
							// 2, so the next load-more asks for page 3 again.
							if(isAddMore){//这一页没有拿到，下次再加载它
								pageCurrent--;
							}
							layout_loading.setVisibility(View.GONE);
							// The error layout replaces the list; its retry button is handled by
							// myClick.
							layout_loading_crey.setVisibility(View.VISIBLE);
							lv_newshop_list.setVisibility(View.GONE);
							Toast.makeText(NewShopMoreActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
							isAddMore=false;
							isReash=false;
						}
					}
				){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map=new HashMap<String, String>();
						map.put("pageCurrent", pageCurrent+"");
						map.put("pageSize", pageSize+"");
						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}
}
