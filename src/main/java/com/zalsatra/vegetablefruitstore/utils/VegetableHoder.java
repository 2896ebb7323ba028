/*
 * Holds one list row's views as public fields that the caller assigns and reads: four ImageViews,
 * three TextViews and one EditText.
 */
package com.zalsatra.vegetablefruitstore.utils;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class VegetableHoder {
	public ImageView iv_item_vegetable_img;
	public TextView tv_item_vegetable_name;
	public TextView tv_item_vegetable_beizhu;
	public TextView tv_item_vegetable_price;
	/**
	 * Although prefixed tv_, this is an EditText, so the count can be typed in.
	 */
	public EditText tv_main_item_number;
	public ImageView btn_item_addcart;
	public ImageView btn_main_item_plus;
	public ImageView btn_main_item_reduction;
}
