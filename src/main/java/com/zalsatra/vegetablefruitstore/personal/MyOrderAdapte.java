/*
 * Turns a list of MyOrder items into grid rows, each showing the item image, price per jin,
 * quantity and title. It reads directly from the list it is given, so the caller's additions show
 * up after notifyDataSetChanged. Each row's call button reads the contact name and number from the
 * "contact" preferences. showTel asks for confirmation, and call then starts the call intent.
 */
package com.zalsatra.vegetablefruitstore.personal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.utils.MyOrder;

import java.util.ArrayList;

public class MyOrderAdapte extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's list, stored as a reference; getCount and getView read it live.
	 */
	private ArrayList<MyOrder> list;
	private final String CONTACT = "contact";

	public MyOrderAdapte(Context context, ArrayList<MyOrder> list) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHorder viewHorder = null;
		// Inflates and looks up views only for a new row, then caches them in a ViewHorder stored
		// as the view's tag; recycled views skip this work.
		if (convertView == null) {
			viewHorder = new ViewHorder();
			convertView = inflater.inflate(R.layout.item_myoder, null);
			viewHorder.main_myoder_show = (ImageView) convertView
					.findViewById(R.id.main_myoder_show);
			viewHorder.tv_main_myoder_price = (TextView) convertView
					.findViewById(R.id.tv_main_myoder_price);
			viewHorder.tv_myshop_number = (TextView) convertView
					.findViewById(R.id.tv_myshop_number);
			viewHorder.tv_main_myoder_name = (TextView) convertView
					.findViewById(R.id.tv_main_myoder_name);
			viewHorder.btn_myoder_cell = (ImageButton) convertView
					.findViewById(R.id.btn_myoder_cell);
			convertView.setTag(viewHorder);
		}

		viewHorder = (ViewHorder) convertView.getTag();
		// Every field is set again on each bind, because a recycled view still shows the previous
		// row's data.
		ImageLoader.getInstance().displayImage(list.get(position).getPic(),viewHorder.main_myoder_show);
		// For example, price "3.5" and num "2" display as "￥3.5/斤" and "  x2".
		viewHorder.tv_main_myoder_price.setText("￥" + list.get(position).getPrice()
				+ "/斤");
		viewHorder.tv_myshop_number.setText("  x"+list.get(position).getNum());
		viewHorder.tv_main_myoder_name.setText(list.get(position).getTitle());
		// The contact is read when clicked, not when bound, so it reflects the current
		// preferences; every row dials the same contact.
		viewHorder.btn_myoder_cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = context.getSharedPreferences(CONTACT,Context.MODE_PRIVATE);
				String a_name = sp.getString("a_name", "");
				String a_tel = sp.getString("a_tel", "");
				showTel(a_name,a_tel);
			}
		});
		return convertView;
	}

	/**
	 * 显示AlertDialog
	 */
	public void showTel(String a_name,final String a_tel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("电话："+a_tel)
		.setMessage("你确定和"+a_name+"联系吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With an empty number the confirm button places no call.
				if(!"".equals(a_tel)){
					call(a_tel);
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * 打电话
	 */
	public void call(String phone) {
		// Uses the adapter's context to start the call, so that context must be able to start
		// activities; MyOrderActivity passes itself.
		Intent it = new Intent();
		it.setAction("android.intent.action.CALL");
		it.setData(Uri.parse("tel:" + phone));
		context.startActivity(it);
	}

	/**
	 * Caches one row's child views so getView does not repeat findViewById on reuse.
	 */
	class ViewHorder {
		ImageView main_myoder_show;
		TextView tv_main_myoder_price;
		TextView tv_myshop_number;
		TextView tv_main_myoder_name;
		ImageButton btn_myoder_cell;
	}
}
