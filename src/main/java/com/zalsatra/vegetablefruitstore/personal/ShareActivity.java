/*
 * Sends a fixed share text through an ACTION_SEND intent. Two buttons each target one app by
 * package name, one opens the system chooser, and the exit button closes the screen.
 */
package com.zalsatra.vegetablefruitstore.personal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zalsatra.vegetablefruitstore.R;

/**
 * 分享界面：把分享内容交给系统的发送功能
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_share);
	}

	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_share_exit:
			finish();
			break;
		case R.id.btn_share_qq:
			share("com.tencent.mobileqq");
			break;
		case R.id.btn_share_weixin:
			share("com.tencent.mm");
			break;
		case R.id.btn_share_web:
			share(null);
			break;
		}
	}

	/**
	 * 发送分享文字，packageName为空时由用户选择应用
	 */
	public void share(String packageName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_title));
		// With no package, the chooser lists every app that accepts plain text and is started
		// outside the try block.
		if (packageName == null) {
			startActivity(Intent.createChooser(intent, getString(R.string.share)));
			return;
		}
		intent.setPackage(packageName);
		// setPackage limits resolution to that one app. If it is not installed, startActivity
		// throws ActivityNotFoundException, which is turned into a toast here.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "亲！你还没有安装这个应用哦！", 300).show();
		}
	}
}
