/*
 * Shows the store's about and contact details and turns them into call and browse actions.
 * onCreateView wires the views, then getAbout posts a request with no parameters. The response
 * fills the labels, keeps a_uname and a_tel in fields, saves them to the "contact" preferences and
 * closes the loading dialog. Both call controls open a confirm dialog built from those two fields;
 * the website label opens its own text in a VIEW intent, and the app-name label opens
 * ServerInfoActivity. Until a response arrives a_tel is null, so confirming the dialog places no
 * call.
 */
package com.zalsatra.vegetablefruitstore.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.zalsatra.vegetablefruitstore.contact.ServerInfoActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragment extends Fragment {

	private View view;
	
	private TextView btn_contact_max_call_1;
	private ImageView btn_contact_max_call_2;
	private TextView btn_app_name;
	private TextView btn_app_website;
	private TextView company_name;
	private TextView company_website;
	private Activity activity;

	private final String URL_ABOUT = "http://203.0.113.10:8080/caiyunlai/getAboutUs";
	
	/**
	 * Filled only by getAbout's response; showTel reads it when a call control is tapped.
	 */
	private String a_tel;
	private String a_uname;
	private final String CONTACT = "contact";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_main_contactfragment, null);		
		
		initView(view);
		addAction();
		getAbout();
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	// 视图初始化
	public void initView(View view) {
		btn_contact_max_call_1 = (TextView) view.findViewById(R.id.btn_contact_max_call_1);
		btn_contact_max_call_2 = (ImageView) view.findViewById(R.id.btn_contact_max_call_2);
		btn_app_name = (TextView) view.findViewById(R.id.btn_app_name);
		btn_app_website = (TextView) view.findViewById(R.id.btn_app_website);
		company_name = (TextView) view.findViewById(R.id.company_name);
		company_website = (TextView) view.findViewById(R.id.company_website);
	}
	// 注册事件
	public void addAction() {
		btn_contact_max_call_1.setOnClickListener(onClickListener);
		btn_contact_max_call_2.setOnClickListener(onClickListener);
		btn_app_name.setOnClickListener(onClickListener);
		btn_app_website.setOnClickListener(onClickListener);
	}
	// 监听事件
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.btn_contact_max_call_1:
				showTel(a_uname, a_tel);
				break;
			case R.id.btn_contact_max_call_2:
				showTel(a_uname, a_tel);
				break;
			case R.id.btn_app_name:
				Intent intent = new Intent(activity,ServerInfoActivity.class);
				activity.startActivity(intent);
				break;
			case R.id.btn_app_website:
				// Uses whatever the label shows: the layout's text before the response arrives,
				// and a_website after it.
				String uri = "" + btn_app_website.getText();
				stratWeb(uri);
				break;
			}
		}
	};
	
	public void showTel(String name,final String number){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("电话:"+number).setMessage("你确定和"+name+"联系吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// A null or empty number closes the dialog without calling.
				if(number != null && !"".equals(number)){
					call(number);
				}
			}
		});
		builder.setNegativeButton("取消", null);
		AlertDialog dialog = builder.create();
		dialog.show();
		
	}
	/**
	 * 
	 * 拨打电话的方法 ：<action android:name="android.intent.action.CALL" />  
       <category android:name="android.intent.category.DEFAULT" />  
       <data android:scheme="tel" /> 
	 * @param str
	 */
	public void call(String str){
		Intent  intent = new Intent();
		// The CALL action dials straight away instead of opening the dialer, which needs the
		// CALL_PHONE permission.
		intent.setAction("android.intent.action.CALL"); //设置动作为打电话
		intent.setData(Uri.parse("tel:"+str));//输入电话号码
		activity.startActivity(intent); // 启动Activity
	}
	
	/**
	 * 网站：<action android:name="android.intent.action.VIEW" />  
       <category android:name="android.intent.category.DEFAULT" />  
       <data android:scheme="http" />  
	 * @param inturl
	 */
	public void stratWeb(String inturl){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse(inturl);
		intent.setData(uri);
		
		// Started through the fragment rather than the stored activity; either way the system
		// picks a handler for the parsed URI.
		startActivity(intent);
	}
	
	public void saveContactInfo(String name,String tel){
		SharedPreferences sharedPreferences = activity.getSharedPreferences(CONTACT, activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Saved under the key a_name, not a_uname.
		editor.putString("a_name", name);
		editor.putString("a_tel", tel);
		// commit writes synchronously and returns whether it succeeded; that result is not
		// checked.
		editor.commit();
	}
	public void getAbout(){
		final ProgressDialog pd = ProgressDialog.show(activity,"加载中", "正为你拼命加载中....请稍后！");
		// The thread only builds and queues the request; Volley still delivers the callbacks on
		// the main thread, which is why they can set the labels.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestQueue reQueue = VegetableApplication.getRequestQueue(activity);
				StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_ABOUT, 
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									String res = jsonObject.get("res").toString();
									// An empty res closes the dialog and leaves the labels and
									// stored contact unchanged.
									if("".equals(res)){
										pd.dismiss();
									}else{
										JSONObject object = (JSONObject) jsonObject.get("res");
										String a_title =  object.get("a_title").toString();
										String a_desc = object.get("a_desc").toString();
										a_tel = object.get("a_tel").toString();
										String a_website = object.get("a_website").toString();
										String a_support = object.get("a_support").toString();
										String a_support_url = object.get("a_support_url").toString();
										a_uname = object.get("a_uname").toString();
										
										btn_app_name.setText(a_title);
										btn_app_website.setText(a_website);
										btn_contact_max_call_1.setText(a_tel);
										company_name.setText("技术支持："+a_support);
										company_website.setText(a_support_url);
										
										saveContactInfo(a_uname, a_tel);
										
										// Sleeps the callback thread for 500 ms before dismissing,
										// so the dialog stays up that long after the labels are
										// filled.
										Thread.sleep(500);
										pd.dismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									pd.dismiss();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}	
							}
						}, new Response.ErrorListener(){
							@Override
							public void onErrorResponse(VolleyError error) {
								pd.dismiss();
								Toast.makeText(activity, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
							}
						}){
							// The returned map is empty, so the POST carries no form fields.
							protected java.util.Map<String,String> getParams() throws AuthFailureError {
								Map<String, String> map = new HashMap<String, String>();
								return map;
							};
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}
	
}
