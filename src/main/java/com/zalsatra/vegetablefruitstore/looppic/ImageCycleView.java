/*
 * Shows a row of images in a ViewPager with one dot per image below it, and advances a page every
 * CYCLE_DELAY milliseconds through the Handler created with the view. setImageResources builds the
 * image views and dots, installs a fresh adapter and starts the timer. The page-change listener
 * then keeps exactly one dot focused. Image loading and click handling are left to the caller's
 * ImageCycleViewListener. The repeating task is removed before each rebuild and when the view
 * leaves the window, so it never runs twice or outlives the view.
 */
package com.zalsatra.vegetablefruitstore.looppic;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsatra.vegetablefruitstore.R;

import java.util.ArrayList;

/**
 * 自动轮播的广告条：ViewPager显示图片，下方圆点指示当前页
 */
public class ImageCycleView extends LinearLayout {
	// 轮播间隔
	private static final int CYCLE_DELAY = 3000;
	private ViewPager mAdvPager;
	private LinearLayout mGroup;
	private ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
	private ImageView[] mDots;
	private Handler mHandler = new Handler();

	/**
	 * Callback pair: displayImage fills each freshly created ImageView from its address, and
	 * onImageClick reports which page was tapped.
	 */
	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mGroup = (LinearLayout) findViewById(R.id.viewGroup);
		mAdvPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Relies on mDots having been filled by setImageResources. The dot whose index
				// equals the new page gets the focus drawable and all others get the blur one.
				for (int i = 0; i < mDots.length; i++) {
					mDots[i].setBackgroundResource(i == position ? R.drawable.banner_dian_focus
							: R.drawable.banner_dian_blur);
				}
			}
		});
	}

	/**
	 * 设置要轮播的图片地址和监听
	 */
	public void setImageResources(ArrayList<String> imageUrlList,
			final ImageCycleViewListener imageCycleViewListener) {
		// Cancels any pending advance first, so calling this again does not leave two timers
		// stepping the pager.
		mHandler.removeCallbacks(mCycleTask);
		mGroup.removeAllViews();
		mImageViews.clear();
		mDots = new ImageView[imageUrlList.size()];
		// The dot size is 8dp converted to pixels. At density 2.0 each dot is 16px, with 8px
		// margins on each side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < imageUrlList.size(); i++) {
			// Copied into a final local so each click listener reports its own page index.
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageCycleViewListener.onImageClick(position, v);
				}
			});
			imageCycleViewListener.displayImage(imageUrlList.get(i), imageView);
			mImageViews.add(imageView);

			mDots[i] = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			mDots[i].setLayoutParams(lp);
			// Page 0 starts focused, matching the pager's initial item.
			mDots[i].setBackgroundResource(i == 0 ? R.drawable.banner_dian_focus
					: R.drawable.banner_dian_blur);
			mGroup.addView(mDots[i]);
		}
		// A new adapter on each call makes the pager rebuild its pages from the refreshed
		// mImageViews.
		mAdvPager.setAdapter(new ImageCycleAdapter());
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
	}

	// 切到下一张，最后一张之后回到第一张
	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			if (!mImageViews.isEmpty()) {
				// Wraps with modulo: with 3 images, page 2 goes to (2+1)%3 = 0. The task reposts
				// itself only while images exist, so an empty list stops the cycle.
				mAdvPager.setCurrentItem((mAdvPager.getCurrentItem() + 1) % mImageViews.size());
				mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting task so the Handler does not keep stepping the detached view.
		mHandler.removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}

	/**
	 * Serves the prebuilt ImageViews directly. Each page object is its own ImageView, which is why
	 * isViewFromObject compares by identity.
	 */
	private class ImageCycleAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = mImageViews.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view from the pager but keeps it in mImageViews, so instantiateItem can
			// add the same instance back later.
			container.removeView((View) object);
		}
	}
}
