/*
 * Inflates the fruit page and starts the frame animation set as the background of the loading
 * image, leaving it running once the view is shown.
 */
package com.zalsatra.vegetablefruitstore.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsatra.vegetablefruitstore.R;

public class FruitFragment extends Fragment{
	
	private View view;
	private LinearLayout layout_loading; //加载的Layout
	private LinearLayout layout_loading_crey;//加载的Layout 灰色透明
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_main_fruitfragment,null);
		layout_loading =  (LinearLayout) view.findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) view.findViewById(R.id.layout_loading_crey);
		ImageView img = (ImageView) view.findViewById(R.id.im_loding);
		Drawable background = img.getBackground();
		// The cast needs the image's background to be an AnimationDrawable; any other drawable
		// there throws a ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable) background;
		animationDrawable.start();
		return view;
	}
}
