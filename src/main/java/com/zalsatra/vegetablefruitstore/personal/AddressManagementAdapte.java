/*
 * Adapts the address list it shares with AddressManagementActivity into list rows showing name,
 * phone and address. getView reuses a recycled row when one is given and keeps the row's three
 * TextViews in a ViewHorder tag, so the view lookups happen only when a row is first inflated.
 * getCount follows the live list size, so changes appear after notifyDataSetChanged.
 */
package com.zalsatra.vegetablefruitstore.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.utils.MyAddressBean;

import java.util.ArrayList;

/**
 * @category 地址管理适配器
 */
public class AddressManagementAdapte extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<MyAddressBean> address_list;

	public AddressManagementAdapte(Context context,
			ArrayList<MyAddressBean> address_list) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Keeps the caller's list object, so changes the activity makes are seen on the next
		// getCount and getView.
		this.address_list = address_list;
	}

	@Override
	public int getCount() {
		return address_list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorder viewHorder;
		if (null == convertView) {
			viewHorder = new ViewHorder();
			convertView = inflater.inflate(
					R.layout.item_determine_address_list, null);
			viewHorder.tv_determine_address_item_username = (TextView) convertView
					.findViewById(R.id.tv_determine_address_item_username);
			viewHorder.tv_determine_address_item_usertel = (TextView) convertView
					.findViewById(R.id.tv_determine_address_item_usertel);
			viewHorder.tv_determine_address_item_address = (TextView) convertView
					.findViewById(R.id.tv_determine_address_item_address);
			convertView.setTag(viewHorder);
		}
		// The holder is read back from the tag on both paths, so new and recycled rows are filled
		// the same way.
		viewHorder = (ViewHorder) convertView.getTag();
		viewHorder.tv_determine_address_item_username.setText(address_list.get(position).getUsername());
		viewHorder.tv_determine_address_item_usertel.setText(address_list.get(position).getTelephone());
		viewHorder.tv_determine_address_item_address.setText(address_list.get(position).getAddress());
		return convertView;
	}

	class ViewHorder {
		TextView tv_determine_address_item_username,
				tv_determine_address_item_usertel,
				tv_determine_address_item_address;
	}
}
