/*
 * Builds the store's home screen: an ad carousel, two new-product slots with cart buttons in the
 * list header, and a paged product list with pull-to-refresh and load-more. When the view is
 * created, three network requests (ads, new products, product list) go through the shared Volley
 * request queue, and their responses fill the fields and views. Refresh and load-more each run
 * after a 2 second Handler delay and are guarded by the isReash and isAddMore flags, which the
 * list response or error clears. Load-more saves the current list and its size before requesting
 * the next page, and the list response appends to that saved list. The cart buttons read
 * PersonalFragment.isLogin and the new-product list filled by its response.
 */
package com.zalsatra.vegetablefruitstore.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalsatra.vegetablefruitstore.LikeVegetableActivity;
import com.zalsatra.vegetablefruitstore.MainNewsDetailsActivity;
import com.zalsatra.vegetablefruitstore.NewShopMoreActivity;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.VegetableAdapte;
import com.zalsatra.vegetablefruitstore.VegetableApplication;
import com.zalsatra.vegetablefruitstore.looppic.ImageCycleView;
import com.zalsatra.vegetablefruitstore.personal.LoginActivity;
import com.zalsatra.vegetablefruitstore.utils.AdsBean;
import com.zalsatra.vegetablefruitstore.utils.CartUtils;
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

/**
 * 功能描述：主界面布局
 */

public class MainFragment extends Fragment implements XListView.IXListViewListener{
	/**
	 * Set in onAttach, which runs before onCreateView, so it is available as the context for the
	 * adapter, request queue, toasts and intents.
	 */
	private Activity activity;
	private View view;
	private ImageCycleView lv_main_loopimg;//广告
	private TextView btn_vegetable_search;//搜索
	private TextView btn_main_look_more;//查看更多

	private LayoutInflater inflater;
	/**
	 * Filled only by initData, which the ads error path calls to supply local fallback images.
	 */
	private ArrayList<String> mImageUrls ;
	private XListView lv_vegetable_list;
	private VegetableAdapte adapte;
	private TextView tv_main_new_name1;
	private TextView tv_main_new_name2;
	private TextView tv_main_new_price1;
	private TextView tv_main_new_price2;
	private ImageView main_new_img_show1;
	private ImageView main_new_img_show2;
	
	private ImageButton btn_main_add_cart_1;
	private ImageButton btn_main_add_cart_2;
	/**
	 * 广告接口
	 */
	private final String URL_ADS = "http://203.0.113.10:8080/shop/ads/getAdsByPages";
	/**
	 * 新品接口
	 */
	private final String URL_NEWVEGTABLE = "http://203.0.113.10:8080/shop/products/getNewPros";
	/**
	 * 列表接口
	 */
	private final String URL_VEGTABLE = "http://203.0.113.10:8080/shop/products/getallpros";
	//Handler
	private Handler mHandler;
	//新品bean
	private VegetableBean vegetableBean;
	//广告bean
	private AdsBean ads;
	//新品集
	private ArrayList<VegetableBean.Res.ListDate> vegetableList;
	//广告集
	private ArrayList<AdsBean.Res.ListDate> adsList;
	//广告图片集
	private ArrayList<String> adsimg;
	//蔬菜集
	private ArrayList<Vegetable> vegetableListAll;
	/**
	 * One-based page number sent with the list request: refresh resets it to 1, load-more
	 * increments it, and a failed load-more decrements it.
	 */
	private int pageCurrent = 1;
	/**
	 * Number of products requested per page.
	 */
	private int pageSize = 20;
	//判断是否为刷新
	private boolean isReash;
	//判断是否为加载更多
	private boolean isAddMore;
	//加载前集合
	private ArrayList<Vegetable> cont_list;
	//加载前蔬菜集合的大小，用于加载更多后定位
	private int postion;
	private VegetableBean vegetableAllBean;
	/**
	 * Shown in initView and closed after a fixed 2 seconds, or earlier by an empty list response.
	 */
	private ProgressDialog pd;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// No parent is passed, so the view is not attached here; the fragment manager attaches the
		// returned view.
		view = inflater.inflate(R.layout.layout_main_fragment, null); 
		// Kept so that initView can inflate the list header with the same inflater.
		this.inflater = inflater;
		initView(view);
		addAction();
		return view;
	}
	//初始化
	public void initView(View view) {
		// Created on the thread running onCreateView, so the runnables posted by onRefresh and
		// onLoadMore run on that thread.
		mHandler = new Handler();
		lv_vegetable_list = (XListView) view.findViewById(R.id.lv_vegetable_list);
		//添加头部
		View v_head = inflater.inflate(R.layout.layout_main_head, null);
		lv_vegetable_list.addHeaderView(v_head);
		//设置适配器
		vegetableListAll = new ArrayList<Vegetable>();
		adapte = new VegetableAdapte(activity,vegetableListAll);
		lv_vegetable_list.setAdapter(adapte);
		//设置自定义脚布监听
		lv_vegetable_list.setXListViewListener(this);
		// Enables the pull-up footer that triggers onLoadMore.
		lv_vegetable_list.setPullLoadEnable(true);
		lv_main_loopimg = (ImageCycleView) view.findViewById(R.id.lv_main_loopimg);
		btn_vegetable_search = (TextView) view.findViewById(R.id.btn_vegetable_search);
		btn_main_look_more = (TextView) view.findViewById(R.id.btn_main_look_more);
		btn_main_add_cart_1 = (ImageButton) view.findViewById(R.id.btn_main_add_cart_1);	
		btn_main_add_cart_2 = (ImageButton) view.findViewById(R.id.btn_main_add_cart_2);	
		main_new_img_show1 = (ImageView) view.findViewById(R.id.main_new_img_show1);
		main_new_img_show2 = (ImageView) view.findViewById(R.id.main_new_img_show2);
		tv_main_new_name1 = (TextView) view.findViewById(R.id.tv_main_new_name1);
		tv_main_new_name2 = (TextView) view.findViewById(R.id.tv_main_new_name2);
		tv_main_new_price1 = (TextView) view.findViewById(R.id.tv_main_new_price1);
		tv_main_new_price2 = (TextView) view.findViewById(R.id.tv_main_new_price2);		
		// The three requests are sent independently, so their responses may arrive in any order.
		getAds();
		getNewVagetable();
		getVagetable();	
		//判断是否登陆
		SharedPreferences sharedPreferences = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
		String username = sharedPreferences.getString("username", "");
		String password = sharedPreferences.getString("password", "");
		
		if("".equals(username)||"".equals(password)){
				
		}else{
			PersonalFragment.isLogin = true;
		}
		// The dialog closes after a fixed 2 seconds, whether or not the three requests have
		// finished.
		pd = ProgressDialog.show(activity, "加载中", "正在为你加载首页面...请稍后");
		   new Thread(new Runnable(){
		    @Override
		    public void run() {
		    try 
		    {
		     Thread.sleep(2000);
		     
		     pd.dismiss();
		    } 
		    catch (InterruptedException e) 
		    {
		     e.printStackTrace();
		    }
		   }
		  }).start();
		
		
	}
	//给组件添加监听器
	public void addAction() {
		// All four views share myClick, which picks its action by view id.
		btn_vegetable_search.setOnClickListener(myClick);
		btn_main_look_more.setOnClickListener(myClick);
		btn_main_add_cart_1.setOnClickListener(myClick);
		btn_main_add_cart_2.setOnClickListener(myClick);
	}
	//获取当前组件所在Activity的引用
	@Override
	public void onAttach(Activity activity) {
		// Stores the reference before calling super.
		this.activity = activity;
		super.onAttach(activity);
	}
		
	/**
	 * 本地地址设置广告
	 */
	private void initData() { 
		mImageUrls = new ArrayList<String>(); 
		String mImageUrl = "drawable://" + R.drawable.main_img_show;
		mImageUrls.add(mImageUrl);

		mImageUrl =  "drawable://" + R.drawable.main_img_show1;
		mImageUrls.add(mImageUrl);
		mImageUrl = "drawable://" + R.drawable.main_img_show2;
		mImageUrls.add(mImageUrl);	

	} 
	/**
	 * 从网络加载广告条
	 */
	public void getAds(){
		// The background thread only enqueues the request; the carousel is updated in the response
		// callbacks.
		new Thread(new Runnable(){
			@Override
			public void run() {
				RequestQueue  reQueue = VegetableApplication.getRequestQueue(activity);
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						URL_ADS,
		                new Response.Listener<String>() {
		                     @Override
		                     public void onResponse(String response) {
		                    	try {
		             				// Response is first checked with org.json: an empty "res" or
		             				// unparsable JSON returns early and leaves the carousel
		             				// unchanged, and only then is it mapped with Gson.
		             				JSONObject j = new JSONObject(response);
		             				String res = j.get("res").toString();
		             				if("".equals(res)){
		             					return;
		             				}
		             			} catch (JSONException e) {
		             				e.printStackTrace();
		             				return;
		             			}
		                    	Gson gson = new Gson();
		               			ads = gson.fromJson(response, AdsBean.class);
		               			// Kept as a field so the carousel click listener can map a clicked
		               			// position back to its ad.
		               			adsList = (ArrayList<AdsBean.Res.ListDate>) ads.getRes().getListdates();
		               			adsimg = new ArrayList<String>();
		               			// Picture URLs are added in list order, so carousel position i
		               			// shows adsList entry i.
		               			for (int i = 0; i < adsList.size(); i++) {
									adsimg.add(adsList.get(i).getA_pic());
								}
		               			//设置广告图片地址
		               			lv_main_loopimg.setImageResources(adsimg, mAdCycleViewListener);	
		                     }
		                 }, new Response.ErrorListener() {  
		                     @Override
		                     public void onErrorResponse(VolleyError error) {
		                    	 // On failure the three local images are shown; adsList keeps its
		                    	 // earlier value, so while it is still null a click opens nothing.
		                    	 initData();
		                    	//配置我的图片
		                    	 lv_main_loopimg.setImageResources(mImageUrls, mAdCycleViewListener);	
		                    	 Toast.makeText(activity, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
		                     }  
		                 }) {  
		              @Override  
		              protected Map<String, String> getParams() throws AuthFailureError {  
		                 // The ads request is posted with an empty parameter map.
		                 Map<String, String> map = new HashMap<String, String>();  
		                 return map;  
		                }  
		             };  
		            reQueue.add(stringRequest);  
				}
			}).start();
	}
	
	/**
	 * 设置轮播点击监听
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {  

	      // position indexes adsList, whose order matches the image list. The ad's title, picture,
	      // date and description are passed as extras to the detail screen.
	      public void onImageClick(int position, View imageView) {  

	          if(adsList != null){
	        	  Intent intent = new Intent(activity,MainNewsDetailsActivity.class);
	        	  intent.putExtra("ads_title", adsList.get(position).getA_title());
	        	  intent.putExtra("ads_img", adsList.get(position).getA_pic());
	        	  intent.putExtra("ads_time", adsList.get(position).getA_date());
	        	  intent.putExtra("ads_desc", adsList.get(position).getA_desc());
	        	  startActivity(intent);
	          }
	       
	      }  
	      
	      public void displayImage(String imageURL, ImageView imageView) {  

	          // Universal Image Loader loads the URL or drawable URI asynchronously into the view.
	          ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用Universal ImageLoader来异步显示图片  
	          
	      }  
	}; 
	
	/**
	 * 从网络加载蔬菜
	 */
	public void getVagetable(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				RequestQueue  reQueue = VegetableApplication.getRequestQueue(activity);
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
			                URL_VEGTABLE,
			                new Response.Listener<String>() {
			                     @Override
			                     public void onResponse(String response) {  
				                    	try {
				                    		
				             				JSONObject jsonObject = new JSONObject(response);            				
				             				// An empty "res" dismisses the dialog, clears both
				             				// flags and returns before the adapter is rebuilt, so
				             				// the shown list stays as it was.
				             				String res = jsonObject.get("res").toString();
				             				if("".equals(res)){
				             					pd.dismiss();
				             					isAddMore = false;
				             					isReash = false;
				             					return;
				             				}
				             				
				             				// "res" must be an object holding a "Listdates" array;
				             				// each field is read with get().toString().
				             				JSONArray jsonArray = (JSONArray) ((JSONObject) jsonObject.get("res")).get("Listdates");
				             				// The fresh list holds only this page; on load-more
				             				// the earlier list object is still referenced by
				             				// cont_list.
				             				vegetableListAll = new ArrayList<Vegetable>();
				             				//个性化顺序
				             				ArrayList<Vegetable> upVegetable = new ArrayList<Vegetable>();
				             				for(int i = 0;i<jsonArray.length();i++){
				             					Vegetable vegetable = new Vegetable();
				             					JSONObject j = (JSONObject) jsonArray.get(i);
				             					String p_title = j.get("p_title").toString();
				             					String p_pic = j.get("p_pic").toString();
				             					String p_price = j.get("p_price").toString();
				             					String p_id = j.get("p_id").toString();
				             					vegetable.setP_title(p_title);
				             					vegetable.setP_pic(p_pic);
				             					vegetable.setP_price(p_price);
				             					vegetable.setP_id(p_id);
				             					//初始化购买数量
				             					vegetable.setP_buy_num("1");
				             					if("小冬瓜".equals(p_title)){
				             						vegetable.setP_nums("约3-6斤/个");
				             						upVegetable.add(vegetable);
				             					}else if("青皮冬瓜".equals(p_title)){
				             						vegetable.setP_nums("约18斤/个");
				             						upVegetable.add(vegetable);
				             					}else if("老南瓜".equals(p_title)){
				             						vegetable.setP_nums("约6-10斤/个");
				             						upVegetable.add(vegetable);
				             					}else if("毛冬瓜".equals(p_title)){
				             						vegetable.setP_nums("约35斤/个");
				             						upVegetable.add(vegetable);
				             					}else{
				             						vegetableListAll.add(vegetable);
				             					}
				             					
				             				}
				             				
				             				vegetableListAll.addAll(0, upVegetable);
				             				if(isAddMore){//判断是否为加载更多
				             					if(vegetableListAll.size() > 0){
				             						
				             						// The index evaluates to 0 for an empty cont_list
				             						// and to cont_list.size() otherwise, so the page is
				             						// always appended at the end. Example: 20 saved
				             						// items plus a page of 20 gives 40, and
				             						// vegetableListAll then points at cont_list.
				             						cont_list.addAll(cont_list.size() - 1 <0 ? 0 : cont_list.size(), vegetableListAll);
				             						vegetableListAll = cont_list;
				             						Toast.makeText(activity, "加载成功", 300).show();
				             					
				             					
				             					
				             					}else{
				             						// An empty page keeps the list from before the
				             						// load-more.
				             						vegetableListAll = cont_list;
				             						Toast.makeText(activity, "无更多加载内容", 300).show();
				             					}
				             					System.out.println("加载更多："+vegetableListAll.size());
				             				}
				             				
				             				// Notifies the adapter currently set; the lines after
				             				// the try build a new adapter over vegetableListAll.
				             				adapte.notifyDataSetChanged();
				             			} catch (JSONException e) {
				             				e.printStackTrace();
				             			}
				                    	
				                    	// Reached after success and after a JSONException alike.
				                    	// Setting a new adapter puts the list back at the top, so
				                    	// load-more restores the position below.
				                    	adapte = new VegetableAdapte(activity,vegetableListAll);
				                        //设置适配器
				                        lv_vegetable_list.setAdapter(adapte);
				                        if(isAddMore)
				                        {//跳到加载前的位置
				                            // postion is the item count before loading. Example:
				                            // 20 items gives setSelection(19), near the end of the
				                            // earlier items; header rows also count as list
				                            // positions.
				                            lv_vegetable_list.setSelection(
				                             postion - 1);
				                        } 
				                        
				                        // Clearing the flags here lets the next refresh or
				                        // load-more start.
				                        isAddMore = false;
				                        isReash = false;
			                     }
			                 }, new Response.ErrorListener() {  
			                     @Override  
			                     public void onErrorResponse(VolleyError error) {  
			                    	 // Undoes the increment from onLoadMore so the same page is
			                    	 // requested next time. Example: a failed request for page 2
			                    	 // sets pageCurrent back to 1, and the next load-more asks for
			                    	 // page 2 again.
			                    	 if(isAddMore){//这一页没有拿到，下次再加载它
			                    	 	pageCurrent--;
			                    	 }
			                    	 isAddMore = false;
			                         isReash = false;
			                         Toast.makeText(activity, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
			                     }  
			                 }) {  
			              @Override  
			              protected Map<String, String> getParams() throws AuthFailureError {  
			                 Map<String, String> map = new HashMap<String, String>();  
			                 // The parameters are read when Volley builds the request body, so the
			                 // request sends pageCurrent's value at that moment.
			                 map.put("pageCurrent", pageCurrent+"");
			                 map.put("pageSize", pageSize+"");
			                 return map;  
			                }  
			             };  
			            reQueue.add(stringRequest);
			            }
			}).start();
		}
	
	/**
	 * 从网络获取新品
	 */
	public void getNewVagetable(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				RequestQueue  reQueue = VegetableApplication.getRequestQueue(activity);
				// Requests page 1 with size 2, which gives the two header slots.
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
			                URL_NEWVEGTABLE,
			                new Response.Listener<String>() {
			                     @Override
			                     public void onResponse(String response) {  
				                    	try {
				             				JSONObject j = new JSONObject(response);
				             				String res = j.get("res").toString();
				             				if("".equals(res)){
				             					return;
				             				}
				             			} catch (JSONException e) {
				             				e.printStackTrace();
				             				return;
				             			}
				                    	Gson gson = new Gson();
				                    	vegetableBean = gson.fromJson(response, VegetableBean.class);
				             			vegetableList = (ArrayList<VegetableBean.Res.ListDate>) vegetableBean.getRes().getListdates();
				             			// Only sizes 1 and 2 are handled. A single product goes
				             			// into the second slot, and any other size leaves both
				             			// slots unchanged.
				             			if(vegetableList.size() > 0){
				             				//设置新品显示
			                   				switch(vegetableList.size()){							
				             					case 1:ImageLoader.getInstance().displayImage(vegetableList.get(0).getP_pic(), main_new_img_show2);
				             							tv_main_new_name2.setText(vegetableList.get(0).getP_title());
				             							tv_main_new_price2.setText("￥"+vegetableList.get(0).getP_price()+"/斤");
				             							break;
				             					case 2:ImageLoader.getInstance().displayImage(vegetableList.get(0).getP_pic(), main_new_img_show1);
				             							tv_main_new_name1.setText(vegetableList.get(0).getP_title());
				             							tv_main_new_price1.setText("￥"+vegetableList.get(0).getP_price()+"/斤");
				             							ImageLoader.getInstance().displayImage(vegetableList.get(1).getP_pic(), main_new_img_show2);
				             							tv_main_new_name2.setText(vegetableList.get(1).getP_title());
				             							tv_main_new_price2.setText("￥"+vegetableList.get(1).getP_price()+"/斤");
				             							break;
				             			}
			                   				
				             			}
				                 }
			                 }, new Response.ErrorListener() {  
			                     @Override  
			                     public void onErrorResponse(VolleyError error) {  
			                    	 Toast.makeText(activity, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
			                     }  
			                 }) {  
			              @Override  
			              protected Map<String, String> getParams() throws AuthFailureError {  
			                 Map<String, String> map = new HashMap<String, String>();  
			                 map.put("pageCurrent","1");
			                 map.put("pageSize","2");
			                 return map;  
			                }  
			             };  
			            reQueue.add(stringRequest);  
				}
			}).start();
	}
	/**
     * 停止刷新和加载，并以 HH:mm:ss 格式设置刷新时间
     */
    private void onLoad() {
        // Resets both the pull-down header and the pull-up footer.
        lv_vegetable_list.stopRefresh();
        lv_vegetable_list.stopLoadMore();
        // 24-hour time of the refresh, shown in the list's refresh header.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        String str = format.format(System.currentTimeMillis());
        lv_vegetable_list.setRefreshTime(str);
    }
	
	@Override
	public void onRefresh() {
		// onLoad runs after the 2 second delay even when the guard skips reloading, so the spinner
		// stops whether or not data has arrived.
		mHandler.postDelayed(new Runnable() {
			 
            @Override
            public void run() {
            	// isReash stays true until the list request answers, so repeated pulls before that
            	// do nothing. The ads and new products are reloaded as well.
            	if(!isReash){//防止点击多次
         			isReash = true;
         			// Because isAddMore is false here, the list response replaces the list with
         			// page 1.
         			pageCurrent = 1;
         			getAds();
         			getNewVagetable();
         			getVagetable();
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
            	// Skipped while an earlier load-more is still waiting for its response.
            	if(!isAddMore){
         			
         			// These steps must come before getVagetable: the response replaces
         			// vegetableListAll, so the count and the list object are captured first.
         			pageCurrent ++;
         			//记录加载前蔬菜集合的大小
         			postion = vegetableListAll.size();
         			//把前面的集合存起来
         			cont_list = vegetableListAll;
         			isAddMore = true;
    
         			getVagetable();
         			
         		}
  
                onLoad();
            }
        }, 2000);
		
	}
	View.OnClickListener myClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = null;
			// intent stays null for the cart buttons when logged in, so no screen is opened.
			switch(v.getId()){
			case R.id.btn_vegetable_search: intent = new Intent(activity,LikeVegetableActivity.class);
											break;
			case R.id.btn_main_look_more:	intent = new Intent(activity,NewShopMoreActivity.class);
											break;
			case R.id.btn_main_add_cart_1:   
				// Without login, a toast is shown and the login screen opens instead.
				if(!PersonalFragment.isLogin){
					
					Toast.makeText(activity, "亲,你没有登录不能加入购物车哦！", 300).show();
					intent = new Intent(activity,LoginActivity.class);
					
				}else{	
					//从本地获取用户信息
					SharedPreferences sharedPreferences = activity.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
					//账号
					String u_id = sharedPreferences.getString("id", "暂无");
					// "暂无" is returned when the id or token is not stored.
					String token = sharedPreferences.getString("token", "暂无");
					
					String p_id = vegetableList.get(0).getP_id();
					CartUtils cartUtils = new 
					CartUtils(
							activity,
							p_id,
							u_id,
							1,
							token);
					//提交网络 
					cartUtils.addCart();	
				}
				break;
			case R.id.btn_main_add_cart_2:   
				if(!PersonalFragment.isLogin){
					
					Toast.makeText(activity, "亲,你没有登录不能加入购物车哦！", 300).show();
					intent = new Intent(activity,LoginActivity.class);
					
				}else{	
					//从本地获取用户信息
					SharedPreferences sharedPreferences = activity.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
					//账号
					String u_id = sharedPreferences.getString("id", "暂无");
					String token = sharedPreferences.getString("token", "暂无");
					
					String p_id = vegetableList.get(vegetableList.size() - 1).getP_id();
					CartUtils cartUtils = new 
					CartUtils(
							activity,
							p_id,
							u_id,
							1,
							token);
					//提交网络 
					cartUtils.addCart();	
				}
				break;
			}
			
			// Starts a screen only when a branch set an intent.
			if(intent != null){
				startActivity(intent);
			}
		}};
		

		/**
		 * Declared after myClick, but myClick reads it only when a click happens, by which point
		 * all instance fields have their values. "user" matches the preferences name read in
		 * initView.
		 */
		private final String USER_FILE = "user"; 
		private final String URL_LOGIN = "http://203.0.113.10:8080/shop/users/userLogin";
		private final String U_TEL = "u_tel";
		private final String U_PSW = "u_psw";
}
