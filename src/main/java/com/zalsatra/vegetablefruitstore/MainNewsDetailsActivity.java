/*
 * Shows one news item from four string extras in the launching intent: the title and the date,
 * which gets a label prefix, go into text views. The ads_img URL is loaded into the image view
 * through the ImageLoader singleton, and ads_desc is rendered as HTML in the WebView. Any click
 * handled by myClick closes the screen.
 */
package com.zalsatra.vegetablefruitstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MainNewsDetailsActivity extends Activity {
	private TextView tv_main_guanggao_title;
	private TextView tv_main_guanggao_time;
	private ImageView iv_main_guanggao_pic;
	private WebView web_main_guanggao_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_details);
		tv_main_guanggao_title=(TextView) findViewById(R.id.tv_main_guanggao_title);
		tv_main_guanggao_time=(TextView) findViewById(R.id.tv_main_guanggao_time);
		iv_main_guanggao_pic=(ImageView) findViewById(R.id.iv_main_guanggao_pic);
		web_main_guanggao_content=(WebView) findViewById(R.id.web_main_guanggao_content);
		//接收传递过来的对象
		Intent intent=getIntent();
		// All four values come from the extras bundle, so the caller must put them there under
		// these exact keys.
		String title=intent.getExtras().getString("ads_title");
		String date=intent.getExtras().getString("ads_time");
		String img=intent.getExtras().getString("ads_img");
		String txt=intent.getExtras().getString("ads_desc");
		tv_main_guanggao_title.setText(title);
		tv_main_guanggao_time.setText("发布日期："+date);
		ImageLoader.getInstance().displayImage(img, iv_main_guanggao_pic);
		// The charset is declared in the MIME type, and passing null as the encoding makes the
		// WebView treat the string as plain, unencoded data.
		web_main_guanggao_content.loadData(txt, "text/html; charset=UTF-8", null);
	}
	
	public void myClick(View view){
		finish();
	}
}
