/*
 * Shows the personal-center screen and gates its five entries behind a login flag. onCreateView
 * inflates the layout, initView looks up the views, and addAction attaches one shared click
 * listener to every entry. Each time the fragment resumes, it fills the account number and name
 * from the "user" preferences when the static isLogin flag is set, and shows the placeholder 暂无
 * otherwise. While isLogin is false, the listener sends the user to LoginActivity. Once logged in,
 * it opens the change-password, order, address or share screen by view id, or logs out by clearing
 * the flag and both labels.
 */
package com.zalsatra.vegetablefruitstore.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.personal.AddressManagementActivity;
import com.zalsatra.vegetablefruitstore.personal.ChangePasswordActivity;
import com.zalsatra.vegetablefruitstore.personal.LoginActivity;
import com.zalsatra.vegetablefruitstore.personal.MyOrderActivity;
import com.zalsatra.vegetablefruitstore.personal.ShareActivity;

public class PersonalFragment extends Fragment {

	/**
	 * 1、修改密码 2、我的订单 3、地址管理 4、退出账户 5、分享
	 */
	private ImageButton btn_change_password;
	private LinearLayout btn_personal_myorder,btn_address_management,btn_personal_exit_number,btn_persoanl_share;
	private View view;
	private Activity activity;
	/**
	 * Static, so the value outlives any one fragment instance and is shared with any other class
	 * that writes it; both onResume and the click listener branch on it.
	 */
	public static boolean isLogin = false;
	
	/**
	 * Name of the preferences file read in onResume; the address screens read the user id and
	 * token from a file with the same name.
	 */
	private final String  USER_FILE = "user";

	private TextView tv_uers_number,tv_uers_name;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.layout_main_personalfragment, null);
		// initView must run before addAction, because addAction dereferences the button fields
		// that initView fills.
		initView(view);
		addAction();
		return view;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onResume() {
		// activity is set in onAttach, which the framework calls before onResume, so it is
		// non-null here.
		SharedPreferences info_user = activity.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
		String u_number = info_user.getString("username", "暂无");
		String u_name = info_user.getString("name", "暂无");
		// When logged out, stored values are ignored even if present, so a leftover file still
		// shows the placeholder.
		if (!isLogin) {
			tv_uers_number.setText("暂无");
			tv_uers_name.setText("暂无");
		}else {
			tv_uers_number.setText(u_number);
			tv_uers_name.setText(u_name);
		}
		super.onResume();
	}

	/**
	 * 1、修改密码 2、我的订单 3、地址管理 4、退出账户 5、分享
	 */
	public void initView(View view) {
		btn_change_password = (ImageButton) view
				.findViewById(R.id.btn_change_password);
		btn_personal_myorder = (LinearLayout) view
				.findViewById(R.id.btn_personal_myorder);
		btn_address_management = (LinearLayout) view
				.findViewById(R.id.btn_address_management);
		btn_personal_exit_number = (LinearLayout) view
				.findViewById(R.id.btn_personal_exit_number);
		btn_persoanl_share = (LinearLayout) view
				.findViewById(R.id.btn_persoanl_share);
		
		tv_uers_number = (TextView) view
				.findViewById(R.id.tv_uers_number);
		tv_uers_name = (TextView) view
				.findViewById(R.id.tv_uers_name);
	}

	public void addAction() {
		btn_change_password.setOnClickListener(onClickListener);
		btn_personal_myorder.setOnClickListener(onClickListener);
		btn_address_management.setOnClickListener(onClickListener);
		btn_personal_exit_number.setOnClickListener(onClickListener);
		btn_persoanl_share.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = null; 
			// When no one is logged in, every entry, logout included, leads to the login screen;
			// the clicked id is not examined on this path.
			if (!isLogin) {
				intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
				Toast.makeText(activity, "亲你还没有登录，请先登录！", 300).show();
			}else {
				switch (v.getId()) {
				case R.id.btn_change_password:
					intent = new Intent(activity, ChangePasswordActivity.class);
					break;
				case R.id.btn_personal_myorder:
					intent = new Intent(activity, MyOrderActivity.class);
					break;
				case R.id.btn_address_management:
					intent = new Intent(activity, AddressManagementActivity.class);
					break;
				// Logout opens no screen: intent stays null, so the check below skips
				// startActivity, and the next onResume shows the placeholder.
				case R.id.btn_personal_exit_number:
					isLogin = false;
					tv_uers_number.setText("");
					tv_uers_name.setText("");
					break;
				case R.id.btn_persoanl_share:
					intent = new Intent(activity, ShareActivity.class);
					break;
				default:
					break;
				}
				if (intent != null) {
					startActivity(intent);
				}
			}
		}
	};
}
