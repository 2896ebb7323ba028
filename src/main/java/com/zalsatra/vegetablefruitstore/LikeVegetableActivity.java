/*
 * Shows a grid of saved search keywords for the user whose id is stored in the "user" preferences,
 * and opens the search screen from it. onCreate builds the grid on the shared likeList and then
 * calls getLikeInfo, whose callbacks append to that same list and then notify the adapter. Tapping
 * a keyword starts the search screen with that keyword and islike=true. The search button starts
 * it with islike=false and no keyword. If the server reports null, the reply cannot be parsed, or
 * the request fails, a fixed set of six vegetable names is appended instead.
 */
package com.zalsatra.vegetablefruitstore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeVegetableActivity extends Activity {
	private GridView gv_like_list;
	private ArrayList<String> likeList;
	private LikeVegetableAdapte adapte;
	private final String URL_LIKE="http://203.0.113.10:8080/caiyunlai/products/getMySearchKeys";
	private int pageCurrent=1;
	private int pageSize=20;
	private final String USER_FILE="user";
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		likeList=new ArrayList<String>();
		setContentView(R.layout.layout_like_vegetable);
		gv_like_list=(GridView)findViewById(R.id.gv_like_list);
		adapte=new LikeVegetableAdapte(LikeVegetableActivity.this, likeList);
		gv_like_list.setAdapter(adapte);
		gv_like_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//1、弹进入
				Intent intent=new Intent(LikeVegetableActivity.this,VegettableSearchActivity.class);
				//1-1 传递关键词
				intent.putExtra("v_name", likeList.get(position));
				intent.putExtra("islike", true);
				startActivity(intent);
			}
		});
		// The id is read under key "id" and falls back to an empty string when absent; that value
		// is sent unchanged as u_id.
		SharedPreferences sPreferences=getSharedPreferences(USER_FILE, MODE_PRIVATE);
		String u_id=sPreferences.getString("id", "");
		getLikeInfo(u_id);
	}
	
	/**
	 * Fallback content: appends six fixed names. It does not clear the list, so it adds to
	 * whatever keys are already there.
	 */
	public void addData(){
		likeList.add("土豆");
		likeList.add("青椒");
		likeList.add("花椰菜");
		likeList.add("西红柿");
		likeList.add("茄子");
		likeList.add("四季豆");
	}

	public void myClick(View view){
		switch (view.getId()) {
		case R.id.btn_like_vegetable_back:
			finish();
			break;
		case R.id.btn_like_search:
			Intent intent=new Intent(LikeVegetableActivity.this,VegettableSearchActivity.class);
			intent.putExtra("islike", false);
			startActivity(intent);
			break;
		}
	}
	
	//请求数据、解析数据、设置适配器
	public void getLikeInfo(final String u_id){
		// The worker thread only builds and enqueues the request; the parsing and grid updates run
		// in the Volley callbacks.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestQueue reQueue=VegetableApplication.getRequestQueue(LikeVegetableActivity.this);
				StringRequest stringRequest=new StringRequest(Request.Method.POST, URL_LIKE, 
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject=new JSONObject(response);
									String res=jsonObject.get("res").toString();
									// An empty "res" leaves the list untouched, so the grid stays
									// empty. A JSON null prints as "null" through toString and
									// takes the fallback branch.
									if(!"".equals(res)){
										if(!"null".equals(res)){
											JSONObject jsonObject2=(JSONObject) jsonObject.get("res");
											JSONArray jsonArray=(JSONArray) jsonObject2.get("Listdates");
											for (int i = 0; i < jsonArray.length(); i++) {
												// Each element of Listdates contributes its s_keys
												// value as one grid entry.
												String key=((JSONObject)jsonArray.get(i)).get("s_keys").toString();
												
												likeList.add(key);
											}
											adapte.notifyDataSetChanged();
										}else{
											addData();
											adapte.notifyDataSetChanged();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Keys parsed before the exception stay in the list. For
									// example, three keys followed by a bad element show 3 + 6 = 9
									// entries.
									addData();
									adapte.notifyDataSetChanged();
								}
						}
					},new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							addData();
							adapte.notifyDataSetChanged();
							Toast.makeText(LikeVegetableActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
						}
					}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map=new HashMap<String, String>();
						map.put("u_id", u_id);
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
