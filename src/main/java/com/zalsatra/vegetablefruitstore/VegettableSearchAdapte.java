/*
 * Adapter that binds a list of vegetables into rows, each showing an image, title, unit price,
 * total stock and an editable buy quantity. The quantity lives in each list item as a string
 * (getP_buy_num/setP_buy_num). The text watcher and the plus and minus buttons write to it, and
 * the buttons then call notifyDataSetChanged so getView redraws the field from the item. The
 * add-to-cart button checks the static login flag. A logged-in click reads the user id and token
 * from the "user" preferences and passes them, with the item's id and quantity, to
 * CartUtils.addCart; otherwise it opens the login screen.
 */
package com.zalsatra.vegetablefruitstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalsatra.vegetablefruitstore.fragment.PersonalFragment;
import com.zalsatra.vegetablefruitstore.personal.LoginActivity;
import com.zalsatra.vegetablefruitstore.utils.CartUtils;
import com.zalsatra.vegetablefruitstore.utils.VegetableBean;

import java.util.ArrayList;

public class VegettableSearchAdapte extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<VegetableBean.Res.ListDate> vegetableList;
	/**
	 * Shared by every getView call and reassigned from the row's tag on each call, so it only
	 * describes the row currently being bound.
	 */
	private ViewHorder viewHorder = null;
	/**
	 * Preferences file that holds the logged-in user's "id" and "token".
	 */
	private final String USER_FILE = "user";

	public VegettableSearchAdapte(Context context,
			ArrayList<VegetableBean.Res.ListDate> vegetableList) {
		this.inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.vegetableList = vegetableList;
	}

	@Override
	public int getCount() {
		// Reads the list size directly, so any change to vegetableList shows only after the
		// adapter is notified.
		return vegetableList.size();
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
		// The listeners below capture this index; every binding replaces them, so a recycled row
		// always acts on the item it shows now.
		final int current = position;
		// Child views are looked up only when a row is first inflated; recycled rows get them back
		// from the tag.
		if (convertView == null) {
			viewHorder = new ViewHorder();
			convertView = inflater.inflate(R.layout.item_vegetable_list, null);
			viewHorder.iv_item_vegetable_img = (ImageView) convertView
					.findViewById(R.id.iv_item_vegetable_img);
			viewHorder.tv_item_vegetable_name = (TextView) convertView
					.findViewById(R.id.tv_item_vegetable_name);
			viewHorder.tv_item_vegetable_price = (TextView) convertView
					.findViewById(R.id.tv_item_vegetable_price);
			viewHorder.btn_item_addcart = (ImageView) convertView
					.findViewById(R.id.btn_item_addcart);
			viewHorder.btn_main_item_reduction = (ImageView) convertView
					.findViewById(R.id.btn_main_item_reduction);
			viewHorder.btn_main_item_plus = (ImageView) convertView
					.findViewById(R.id.btn_main_item_plus);
			viewHorder.tv_main_item_number = (EditText) convertView
					.findViewById(R.id.tv_main_item_number);
			viewHorder.tv_seachvagetable_num = (TextView) convertView
					.findViewById(R.id.tv_vagetable_num);
			convertView.setTag(viewHorder);
		}
		viewHorder = (ViewHorder) convertView.getTag();
		// 加载图片
		ImageLoader.getInstance().displayImage(
				vegetableList.get(position).getP_pic(),
				viewHorder.iv_item_vegetable_img);
		viewHorder.tv_item_vegetable_name.setText(vegetableList.get(position)
				.getP_title());
		// For example, a p_price of "3.5" is shown as "￥3.5/斤".
		viewHorder.tv_item_vegetable_price.setText("￥"
				+ vegetableList.get(position).getP_price() + "/斤");
		viewHorder.tv_seachvagetable_num.setText("总量"
				+ vegetableList.get(position).getP_nums() + "斤");
		// 先摘掉这一行上次绑定的监听，免得复用的行改写别的蔬菜的数量
		viewHorder.tv_main_item_number.removeTextChangedListener(viewHorder.watcher);
		// The new watcher is attached only after this setText, so filling the field here does not
		// write back into the item.
		viewHorder.tv_main_item_number.setText(vegetableList.get(position)
				.getP_buy_num());

		// EditText内容变化事件
		viewHorder.tv_main_item_number
				.addTextChangedListener(viewHorder.watcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						String num = s + "";
						// Only 1 to 9 digits are accepted, which keeps later Integer.parseInt
						// calls within int range. Empty text, a sign or a tenth digit stores "1"
						// in the item, while the field itself keeps what was typed.
						if (num.matches("\\d{1,9}")) {
							vegetableList.get(current).setP_buy_num(num);
						} else {
							vegetableList.get(current).setP_buy_num("1");
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

		// 添加到购物车
		viewHorder.btn_item_addcart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断有没登录
				if (!PersonalFragment.isLogin) {
					Toast.makeText(context, "亲,你没有登录不能加入购物车哦！", 300).show();
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					// Parses whatever the watcher or the buttons last stored for this item.
					int number = Integer.parseInt(vegetableList.get(current)
							.getP_buy_num());
					SharedPreferences sharedPreferences = context
							.getSharedPreferences(USER_FILE,
									context.MODE_PRIVATE);
					// If no one has logged in, the default "暂无" is passed on as the id and token.
					String u_id = sharedPreferences.getString("id", "暂无");
					String token = sharedPreferences.getString("token", "暂无");
					String p_id = vegetableList.get(current).getP_id();
					CartUtils add_vegetable = new CartUtils(context, p_id,
							u_id, number, token);
					add_vegetable.addCart();
				}
			}
		});

		// 减按钮
		viewHorder.btn_main_item_reduction
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int number = Integer.parseInt(vegetableList.get(
								current).getP_buy_num());
						// The count never goes below 1; for example 3 becomes 2, while 1 stays 1.
						if (number - 1 <= 0) {
							number = 1;
						} else {
							number--;
						}
						vegetableList.get(current).setP_buy_num(number + "");
						// The redraw runs getView for the row again, which detaches the watcher
						// before the field is set to the new count.
						notifyDataSetChanged();
					}
				});
		// 加按钮
		viewHorder.btn_main_item_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int number = Integer.parseInt(vegetableList.get(current)
						.getP_buy_num());
				// Has no upper bound. The value is never checked against the total stock shown in
				// the row.
				number++;
				vegetableList.get(current).setP_buy_num(number + "");
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * One holder per inflated row, kept as the row's tag. The watcher field records the listener
	 * now attached so that the next binding can remove it.
	 */
	class ViewHorder {
		ImageView iv_item_vegetable_img;
		TextView tv_item_vegetable_name;
		TextView tv_item_vegetable_price;
		TextView tv_seachvagetable_num;
		ImageView btn_item_addcart;
		ImageView btn_main_item_reduction;
		ImageView btn_main_item_plus;
		EditText tv_main_item_number;
		TextWatcher watcher;
	}
}
