/*
 * Lists the cart items marked as checked in CartFragment's shared demoDatas list for the order
 * screen, showing each item's image, name, price and quantity. count() builds the displayed list
 * and a running quantity total. toJson serializes that same list for the order request, so both
 * depend on count() having run, which the constructor ensures.
 */
package com.zalsatra.vegetablefruitstore.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalsatra.vegetablefruitstore.R;
import com.zalsatra.vegetablefruitstore.fragment.CartFragment;
import com.zalsatra.vegetablefruitstore.utils.CartBean;
import com.zalsatra.vegetablefruitstore.utils.ListToJson;

import java.util.ArrayList;
import java.util.List;

public class DetermineOrderAdapte extends BaseAdapter {

    private List<CartBean> list;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<CartBean> shopList;
    /**
     * Running sum of checked quantities; it is never reset, so each count() call adds to it again.
     */
    private int number;


    public DetermineOrderAdapte(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shared with CartFragment rather than copied, so the checks made there decide which items
        // appear.
        shopList = CartFragment.demoDatas;
        count();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            ViewHorder viewHorder = new ViewHorder();
            convertView = inflater.inflate(R.layout.item_determine_oder, null);
            viewHorder.iv_determine_oder_img = (ImageView) convertView.findViewById(R.id.iv_determine_oder_img);
            viewHorder.tv_determine_oder_name = (TextView) convertView.findViewById(R.id.tv_determine_oder_name);
            viewHorder.tv_determine_oder_price = (TextView) convertView.findViewById(R.id.tv_determine_oder_price);
            viewHorder.tv_determine_oder_number = (TextView) convertView.findViewById(R.id.tv_determine_oder_number);
            convertView.setTag(viewHorder);
        }
        ViewHorder viewHorder = (ViewHorder) convertView.getTag();
        // Image loading is handed to Universal Image Loader, which fills the view asynchronously
        // from the item's image string.
        ImageLoader.getInstance().displayImage(list.get(position).getCart_vegetable_img(), viewHorder.iv_determine_oder_img);
        viewHorder.tv_determine_oder_name.setText(list.get(position).getCart_vegetable_name());
        viewHorder.tv_determine_oder_price.setText("￥" + list.get(position).getCart_vegetable_price());
        viewHorder.tv_determine_oder_number.setText("X" + list.get(position).getCart_number());
        return convertView;
    }

    class ViewHorder {
        ImageView iv_determine_oder_img;
        TextView tv_determine_oder_name;
        TextView tv_determine_oder_price;
        TextView tv_determine_oder_number;
    }

    /**
     * Rebuilds list from the checked items and adds their quantities to number; each quantity must
     * parse as an int or parseInt throws. With checked quantities 2 and 3, the constructor's call
     * leaves number at 5, the activity's call in onCreate raises it to 10, and 10 / 2 returns 5.
     */
    public int count() {
        list = new ArrayList<CartBean>();
        for (int i = 0; i < shopList.size(); i++) {
            if (shopList.get(i).isCheak()) {
                int num = Integer.parseInt(shopList.get(i).getCart_number());
                number = number + num;
                list.add(shopList.get(i));
            }
        }
        notifyDataSetChanged();
        return number / 2;
    }

    public String toJson() {
        // Key names handed to ListToJson for each item; the activity posts the result as
        // orderList.
        String[] keys = new String[]{"id", "c_nums", "price"};
        return ListToJson.toJson(list, keys);
    }


}
