/*
 * Cart list adapter that shows each CartBean with a checkbox, quantity buttons, unit price and row
 * total. Checked state is kept twice: in isCheckMap, keyed by row position, and in each bean's
 * cheak flag. sumPrice reads only the bean flag. Every time a row is bound, it writes the sum of
 * number times price for all checked beans into the static total field of CartFragment. The
 * quantity buttons and the checkbox update the bean and then call notifyDataSetChanged, so row
 * totals and the cart total are recomputed on the next binding. delCart sends a removal request
 * for each checked bean.
 */
package com.zalsatra.vegetablefruitstore.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.fragment.CartFragment;
import com.zalsatra.vegetablefruitstore.utils.CartBean;
import com.zalsatra.vegetablefruitstore.utils.CartUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartAdapte extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context = null;
	private List<CartBean> datas = null;
	/**
	 * Holds the row most recently bound; listeners use the local copy `row` because this field
	 * changes with each getView call.
	 */
	ViewGroup layout = null;
	/**
	 * Keys are row positions, not cart ids, so inserting a bean shifts the meaning of every key.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	public CartAdapte(Context context, List<CartBean> datas) {
		this.datas = datas;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every row starts unchecked.
		configCheckMap(false);
	}

	/**
	 * Sets positions 0 to size-1 in the map, and every bean's flag, to the same value, as a
	 * select-all or clear-all.
	 */
	public void configCheckMap(boolean bool) {
		for (int i = 0; i < datas.size(); i++) {
			isCheckMap.put(i, bool);
			if (bool) {
				datas.get(i).setCheak(true);
			} else {
				datas.get(i).setCheak(false);
			}
		}
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent, so the parent's layout params apply, but the row is not
			// attached here.
			layout = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.item_vegetable_cart_list, parent, false);
		} else {
			layout = (ViewGroup) convertView;
		}
		final CartBean bean = datas.get(position);
		// Decides below whether the checkbox is shown and whether a click on the row can toggle
		// it.
		boolean canRemove = bean.isCanRemove();
		
		TextView tvTitle = (TextView) layout
				.findViewById(R.id.tv_item_cart_vegetable_name);
		tvTitle.setText(bean.getCart_vegetable_name());
		final CheckBox cbCheck = (CheckBox) layout
				.findViewById(R.id.cb_cart_cheak);
		ImageView btn_main_cart_item_reduction = (ImageView) layout
				.findViewById(R.id.btn_main_cart_item_reduction);
		final EditText tv_main_cart_item_number = (EditText) layout
				.findViewById(R.id.tv_main_cart_item_number);
		tv_main_cart_item_number.setText(bean.getCart_number());
		ImageView btn_main_cart_item_plus = (ImageView) layout
				.findViewById(R.id.btn_main_cart_item_plus);
		TextView tv_item_cart_vegetable_price = (TextView) layout
				.findViewById(R.id.tv_item_cart_vegetable_price);
		tv_item_cart_vegetable_price.setText("￥"
				+ bean.getCart_vegetable_price() + "/斤");
		final TextView btn_item_cart_countprice = (TextView) layout
				.findViewById(R.id.btn_item_cart_countprice);

		btn_item_cart_countprice.setText("￥" + bean.getCart_countprice());

		ImageView iv_item_cart_vegetable_img = (ImageView) layout
				.findViewById(R.id.iv_item_cart_vegetable_img);
		// 加载图片
		ImageLoader.getInstance().displayImage(bean.getCart_vegetable_img(),
				iv_item_cart_vegetable_img);

		// Recomputes the row total from the unit price and the shown quantity, skipped when either
		// is empty. For example, price "2.5" and quantity "3" give 7.5, stored as "7.50" because
		// the pattern always keeps two decimals and at least one integer digit.
		if (!"".equals(bean.getCart_vegetable_price())
				&& !"".equals(tv_main_cart_item_number.getText().toString())) {
			double price = Double.parseDouble(bean.getCart_vegetable_price());
			int number = Integer.parseInt(tv_main_cart_item_number.getText()
					.toString());
			double count = number * price;
			DecimalFormat df = new DecimalFormat("######0.00");
			bean.setCart_countprice(df.format(count) + "");
			// Normalises the stored quantity, for example "03" becomes "3".
			bean.setCart_number(number + "");
			btn_item_cart_countprice.setText("￥" + bean.getCart_countprice());
		}

		// 减按钮
		btn_main_cart_item_reduction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = tv_main_cart_item_number.getText().toString();
				// An empty field counts as 0.
				int number = "".equals(text) ? 0 : Integer.parseInt(text);
				// The count floors at 0; for example 1 or 0 both become 0.
				if (number - 1 <= 0) {
					number = 0;
				} else {
					number--;
				}
				tv_main_cart_item_number.setText(number + "");
				bean.setCart_number(number + "");
				// The rebinding recomputes this row's total and the cart total shown in
				// CartFragment.
				notifyDataSetChanged();

			}
		});
		// 加按钮
		btn_main_cart_item_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = tv_main_cart_item_number.getText().toString();
				int number = "".equals(text) ? 0 : Integer.parseInt(text);
				number++;
				tv_main_cart_item_number.setText(number + "");
				bean.setCart_number(number + "");
				notifyDataSetChanged();
			}
		});

		// This listener is attached before the setChecked calls below. Restoring a recycled row's
		// state therefore fires it when the state differs, which stores the same value and asks
		// for one more redraw.
		cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The bean flag is updated too because sumPrice and delCart read only the bean.
				isCheckMap.put(position, isChecked);
				if (cbCheck.isChecked()) {
					datas.get(position).setCheak(true);
				} else {
					datas.get(position).setCheak(false);
				}
				notifyDataSetChanged();
			}
		});

		RelativeLayout layout_cart_list = (RelativeLayout) layout
				.findViewById(R.id.layout_cart_list);
		final ViewGroup row = layout;
		layout_cart_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only rows whose tag holds a ViewHolder react to a click on the row body.
				if (row.getTag() instanceof ViewHolder) {
					String text = tv_main_cart_item_number.getText().toString();
					int number = "".equals(text) ? 0 : Integer.parseInt(text);
					double price = Double.parseDouble(bean
							.getCart_vegetable_price());
					double count = number * price;
					bean.setCart_number(number + "");
					// Stored unformatted here, for example 3 × 2.5 gives "7.5". The toggle below
					// triggers a redraw whose getView rewrites it as "7.50".
					bean.setCart_countprice(count + "");
					ViewHolder holder = (ViewHolder) row.getTag();
					holder.cbCheck.toggle();
				}
			}
		});

		// Rows that cannot be removed hide their checkbox and are forced unchecked.
		if (!canRemove) {
			cbCheck.setVisibility(View.GONE);
			cbCheck.setChecked(false);
		} else {
			cbCheck.setVisibility(View.VISIBLE);
			// Positions with no entry yet, for example after the list grew without add, default to
			// unchecked.
			if (isCheckMap.get(position) == null) {
				isCheckMap.put(position, false);
			}
			cbCheck.setChecked(isCheckMap.get(position));
			ViewHolder holder = new ViewHolder();
			holder.cbCheck = cbCheck;
			layout.setTag(holder);
		}
		// Each bound row refreshes the static total from every checked bean, so the last row bound
		// leaves the current sum.
		CartFragment.tv_cart_Total.setText(sumPrice() + "");
		return layout;
	}

	/**
	 * This adapter fills in only cbCheck; it is stored as the tag of removable rows.
	 */
	public static class ViewHolder {
		RelativeLayout layout_cart_list;
		public CheckBox cbCheck;
		ImageView iv_item_vegetable_img;
		TextView tv_item_vegetable_name;
		TextView tv_item_vegetable_beizhu;
		TextView tv_item_vegetable_price;
		TextView btn_item_cart_countprice;
		public Object data = null;
	}

	public void add(CartBean bean) {
		// Inserting at the front shifts every position, so all map entries and bean flags are
		// reset to unchecked.
		datas.add(0, bean);
		configCheckMap(false);
	}

	public void remove(int position) {
		// Only the bean is removed. The check map keeps its keys, and no redraw happens until the
		// adapter is notified.
		datas.remove(position);
	}

	public Map<Integer, Boolean> getCheckMap() {
		// Returns the adapter's own map, so changes by the caller affect the check state here.
		return isCheckMap;
	}

	public List<CartBean> getDatas() {
		return datas;
	}

	/**
	 * 计算选中商品的总价
	 */
	public double sumPrice() {
		// Adds quantity times price for each checked bean; for example checked rows 3 × 2.5 and 2
		// × 4 give 15.5. An empty quantity or price makes Double.parseDouble throw
		// NumberFormatException.
		double sum = 0;
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).isCheak()) {
				double num = Double.parseDouble(datas.get(i).getCart_number());
				double price = Double.parseDouble(datas.get(i)
						.getCart_vegetable_price());
				sum = sum + (num * price);
			}
		}
		return sum;
	}

	/**
	 * 删除选中的购物车商品
	 */
	public void delCart(String u_id, String token) {
		// Sends one CartUtils.removeCart request per checked bean; the list in this adapter is not
		// changed here.
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).isCheak()) {
				String c_id = datas.get(i).getCart_id();
				CartUtils del_cart = new CartUtils(context, c_id, u_id, token);
				del_cart.removeCart();
			}
		}
	}

}
