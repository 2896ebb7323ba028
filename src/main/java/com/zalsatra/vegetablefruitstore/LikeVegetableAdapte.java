/*
 * Feeds a list of plain strings into an adapter view. Each row is inflated from
 * item_like_vegetable and shows one string in its like_vegetable_name text.
 */
package com.zalsatra.vegetablefruitstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

//猜你喜欢页面的Adapte
public class LikeVegetableAdapte extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> likeList;

	/**
	 * Keeps the caller's own list rather than a copy, so getCount and getView always read its
	 * current contents.
	 */
	public LikeVegetableAdapte(Context context, ArrayList<String> likeList) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.likeList = likeList;
	}

	@Override
	public int getCount() {
		return likeList.size();
	}

	@Override
	public Object getItem(int position) {
		return likeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row only has its text replaced. A new row is inflated only when the list has
		// none to hand back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_like_vegetable, null);
		}
		TextView like_vegetable_name = (TextView) convertView
				.findViewById(R.id.like_vegetable_name);
		like_vegetable_name.setText(likeList.get(position));
		return convertView;
	}
}
