/*
 * Builds the rows of a product list from a shared list of Vegetable objects. Each row shows a
 * picture, title, price per unit, total amount and an editable buy quantity. The minus and plus
 * buttons change the quantity string in the model and call notifyDataSetChanged, so the list
 * rebuilds rows from the model. The add-to-cart button checks the static PersonalFragment.isLogin
 * flag and reads "id" and "token" from the "user" preferences. It then passes the product, user,
 * quantity and token to CartUtils.addCart and puts the quantity back to "1".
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
import com.zalsatra.vegetablefruitstore.utils.Vegetable;

import java.util.ArrayList;

public class NewShopMoreAdapte extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The caller's list, not a copy: rows write buy quantities straight into these Vegetable
	 * objects, so the caller sees every change.
	 */
	private ArrayList<Vegetable> vegetableList;
	private ViewHorder viewHorder;

	/**
	 * Name of the SharedPreferences file that add-to-cart reads the user id and token from.
	 */
	private final String USER_FILE = "user";

	public NewShopMoreAdapte(Context context, ArrayList<Vegetable> vegetableList) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.vegetableList = vegetableList;
	}

	@Override
	public int getCount() {
		return vegetableList.size();
	}

	@Override
	public Object getItem(int position) {
		return vegetableList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHorder {
		ImageView iv_item_new_vegetable_img;
		TextView tv_item_new_vegetable_name;
		TextView tv_item_new_vegetable_price;
		ImageView btn_main_item_new_reduction;
		EditText tv_main_item_new_number;
		ImageView btn_main_item_new_plus;
		ImageView btn_item_new_addcart;
	}

	/**
	 * Holds the row built by the most recent getView call; each call overwrites it.
	 */
	ViewGroup layout = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int current = position;
		// A new row is inflated on every call and convertView is not used, so every row shows what
		// the model currently holds.
		layout = (ViewGroup) inflater.inflate(R.layout.item_newshop_more,
				parent, false);
		ImageView iv_item_new_vegetable_img = (ImageView) layout
				.findViewById(R.id.iv_item_new_vegetable_img);
		TextView tv_item_new_vegetable_name = (TextView) layout
				.findViewById(R.id.tv_item_new_vegetable_name);
		TextView tv_item_new_vegetable_price = (TextView) layout
				.findViewById(R.id.tv_item_new_vegetable_price);
		ImageView btn_main_item_new_reduction = (ImageView) layout
				.findViewById(R.id.btn_main_item_new_reduction);
		final EditText tv_main_item_new_number = (EditText) layout
				.findViewById(R.id.tv_main_item_new_number);
		ImageView btn_main_item_new_plus = (ImageView) layout
				.findViewById(R.id.btn_main_item_new_plus);
		ImageView btn_item_new_addcart = (ImageView) layout
				.findViewById(R.id.btn_item_new_addcart);
		TextView tv_newshop_number = (TextView) layout
				.findViewById(R.id.tv_newshop_number);

		// ImageLoader fetches the picture named by p_pic and puts it into the ImageView.
		ImageLoader.getInstance().displayImage(
				vegetableList.get(position).getP_pic(), iv_item_new_vegetable_img);
		tv_item_new_vegetable_name.setText(vegetableList.get(position)
				.getP_title());
		tv_item_new_vegetable_price.setText("￥"
				+ vegetableList.get(position).getP_price() + "/斤");
		// The buy quantity is kept as a String, and every button parses it with Integer.parseInt.
		tv_main_item_new_number.setText(vegetableList.get(position)
				.getP_buy_num());
		tv_newshop_number.setText("总量"
				+ vegetableList.get(position).getP_nums() + "斤");

		// Writes the typed text back into the model on each change. Text that is empty or not a
		// whole number of up to nine digits is stored as "1" so a later parse still finds a number.
		tv_main_item_new_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the EditText itself rather than s; both give the same text at this point.
				String num = "" + tv_main_item_new_number.getText();
				// Example: "12" is stored as typed, while "", "1a" and a ten-digit "1234567890"
				// all become "1". Nine digits at most also keeps the later Integer.parseInt below
				// the int limit.
				if (num.matches("\\d{1,9}")) {
					vegetableList.get(current).setP_buy_num(num);
				} else {
					vegetableList.get(current).setP_buy_num("1");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btn_main_item_new_reduction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: "3" becomes 2, while "1" stays at 1.
				int number = Integer.parseInt(vegetableList.get(current)
						.getP_buy_num());
				// Clamps at one, the least quantity a cart takes.
				number = number - 1 <= 0 ? 1 : --number;
				vegetableList.get(current).setP_buy_num(number + "");
				// Makes the list call getView again, which inflates a fresh row showing the new
				// quantity.
				notifyDataSetChanged();
			}
		});

		btn_main_item_new_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int number = Integer.parseInt(vegetableList.get(current)
						.getP_buy_num());
				// Example: "4" becomes "5", and the rebuilt row shows it after
				// notifyDataSetChanged.
				number++;
				vegetableList.get(current).setP_buy_num(number + "");
				notifyDataSetChanged();
			}
		});

		btn_item_new_addcart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without login, nothing is sent: a toast is shown and the login screen opens.
				if (PersonalFragment.isLogin == false) {
					Toast.makeText(context, "亲,你没有登录不能加入购物车哦！", 300).show();
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					int number = Integer.parseInt(vegetableList.get(current)
							.getP_buy_num());
					// getString returns the placeholder default given here when a key is absent.
					SharedPreferences userinfo = context.getSharedPreferences(
							USER_FILE, Context.MODE_PRIVATE);
					String u_id = userinfo.getString("id", "暂无");
					String token = userinfo.getString("token", "暂无");
					String p_id = vegetableList.get(current).getP_id();

					new CartUtils(context, p_id, u_id, number, token)
							.addCart();

					// The reset to "1" happens after the cart call. Setting the text then runs the
					// watcher, which stores "1" again.
					vegetableList.get(current).setP_buy_num("1");
					tv_main_item_new_number.setText(vegetableList.get(current)
							.getP_buy_num());
				}
			}
		});

		return layout;
	}

}
