/*
 * Builds the rows of the vegetable list from a shared list of Vegetable objects. Each row shows a
 * picture, title, price per unit, an amount and an editable buy quantity. The minus and plus
 * buttons write the new quantity into the model and into the row's EditText directly, without
 * rebuilding the list. An afterTextChanged watcher keeps the model in step with what is typed.
 * Add-to-cart checks PersonalFragment.isLogin, reads "id" and "token" from the "user" preferences,
 * calls CartUtils.addCart, then sets the quantity back to "1".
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

//蔬菜页面界面的Adapte
public class VegetableAdapte extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The caller's list, not a copy: quantity changes are written into these Vegetable objects.
	 */
	private ArrayList<Vegetable> vegetableListAll;
	private ViewHorder viewHorder;

	/**
	 * Preferences file holding the user id and token used for add-to-cart.
	 */
	private final String USER_FILE = "user";

	public VegetableAdapte(Context context, ArrayList<Vegetable> vegetableListAll) {

		// 实例化layout
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.vegetableListAll = vegetableListAll;
	}

	@Override
	public int getCount() {
		return vegetableListAll.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHorder {
		ImageView iv_item_vegetable_img;
		TextView tv_item_vegetable_name;
		TextView tv_item_vegetable_price;
		ImageView btn_item_addcart;
		ImageView btn_main_item_reduction;
		EditText tv_main_item_number;
		ImageView btn_main_item_plus;
		TextView tv_vagetable_num;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int current = position;// 设置为可被内部内访问的变量
		// A new row is inflated on each call; convertView is not used, so listeners are attached
		// to a fresh view every time.
		View view = inflater.inflate(R.layout.item_vegetable_list, null);
		ImageView iv_item_vegetable_img = (ImageView) view
				.findViewById(R.id.iv_item_vegetable_img);
		TextView tv_item_vegetable_name = (TextView) view
				.findViewById(R.id.tv_item_vegetable_name);
		TextView tv_item_vegetable_price = (TextView) view
				.findViewById(R.id.tv_item_vegetable_price);
		ImageView btn_item_addcart = (ImageView) view
				.findViewById(R.id.btn_item_addcart);
		ImageView btn_main_item_reduction = (ImageView) view
				.findViewById(R.id.btn_main_item_reduction);
		ImageView btn_main_item_plus = (ImageView) view
				.findViewById(R.id.btn_main_item_plus);
		final EditText tv_main_item_number = (EditText) view
				.findViewById(R.id.tv_main_item_number);
		TextView tv_vagetable_num = (TextView) view
				.findViewById(R.id.tv_vagetable_num);

		// Rows 0 to 3 show the amount. From row 4 on it is INVISIBLE, which keeps its space in the
		// layout. Example: position 3 shows it, position 4 hides it.
		if (position < 4) {
			tv_vagetable_num.setVisibility(View.VISIBLE);
		} else {
			tv_vagetable_num.setVisibility(View.INVISIBLE);
		}

		ImageLoader.getInstance().displayImage(
				vegetableListAll.get(position).getP_pic(),
				iv_item_vegetable_img);
		tv_item_vegetable_name.setText(vegetableListAll.get(position)
				.getP_title());
		tv_item_vegetable_price.setText("￥"
				+ vegetableListAll.get(position).getP_price() + "/斤");
		tv_vagetable_num.setText(vegetableListAll.get(position).getP_nums());
		// Set before the watcher is added, so filling the row does not run it.
		tv_main_item_number.setText(vegetableListAll.get(position)
				.getP_buy_num());

		tv_main_item_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Syncs after each edit. A field that is empty or not a whole number of up to nine
			// digits is stored as "1" so the parse on later clicks has a number to read.
			@Override
			public void afterTextChanged(Editable s) {
				// Example: "25" is stored as typed, while "" or "2x" becomes "1". More than nine
				// digits also becomes "1", which keeps Integer.parseInt in range.
				String num = "" + tv_main_item_number.getText();
				if (num.matches("\\d{1,9}")) {
					vegetableListAll.get(current).setP_buy_num(num);
				} else {
					vegetableListAll.get(current).setP_buy_num("1");
				}

			}
		});

		btn_item_addcart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without login, nothing reaches CartUtils: a toast is shown and LoginActivity
				// starts.
				if (PersonalFragment.isLogin == false) {
					Toast.makeText(context, "亲,你没有登录不能加入购物车哦！", 300).show();
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					// Reads the quantity from the model, which the watcher has kept equal to the
					// field or to "1".
					int number = Integer.parseInt(vegetableListAll.get(current)
							.getP_buy_num());
					SharedPreferences userinfo = context.getSharedPreferences(
							USER_FILE, Context.MODE_PRIVATE);
					String u_id = userinfo.getString("id", "暂无");
					String token = userinfo.getString("token", "暂无");
					String p_id = vegetableListAll.get(current).getP_id();

					new CartUtils(context, p_id, u_id, number, token)
							.addCart();

					// Reset after the cart call; the setText below runs the watcher, which stores
					// "1" again.
					vegetableListAll.get(current).setP_buy_num("1");
					tv_main_item_number.setText(vegetableListAll.get(current)
							.getP_buy_num());
				}
			}
		});

		btn_main_item_reduction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: "5" becomes 4, and "1" stays 1.
				int number = Integer.parseInt(vegetableListAll.get(current)
						.getP_buy_num());
				// The quantity stays at least 1. Setting the text afterwards also runs the
				// watcher, which stores the same value again.
				vegetableListAll.get(current).setP_buy_num(
						(number <= 1 ? 1 : --number) + "");
				tv_main_item_number.setText(vegetableListAll.get(current)
						.getP_buy_num());
			}
		});

		btn_main_item_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: "7" becomes "8". Only this row's field is updated, because no
				// notifyDataSetChanged is called.
				int number = Integer.parseInt(vegetableListAll.get(current)
						.getP_buy_num());
				vegetableListAll.get(current).setP_buy_num((++number) + "");
				tv_main_item_number.setText(vegetableListAll.get(current)
						.getP_buy_num());
			}
		});

		return view;
	}
}
