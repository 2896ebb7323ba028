/*
 * Extends ListView with a pull-down header that triggers a refresh and a footer that triggers
 * loading more, both reported through IXListViewListener. onTouchEvent tracks the finger: at the
 * top of the list it grows the header, and at the bottom it accumulates an upward pull. On release
 * it decides whether to start a refresh or a load. Each operation sets a busy flag that blocks
 * repeats until the owner calls stopRefresh or stopLoadMore. The footer is attached only after
 * setPullLoadEnable(true), while the header is always added, at zero height.
 */
package com.zalsatra.vegetablefruitstore.xListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatra.vegetablefruitstore.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView {
	// 拉动的阻尼
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * -1 marks that there is no reference point. It is set on the first event of a gesture and
	 * reset on release.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;
	// 头部：下拉时露出，松开时超过mHeaderHeight就刷新
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderProgress;
	/**
	 * Threshold for both gestures and the height held during a refresh: 60dp in pixels, for
	 * example 120px at density 2.0.
	 */
	private int mHeaderHeight;
	private boolean mPullRefreshing;
	// 脚部：点击或在底部上拉就加载更多
	private View mFooterView;
	private TextView mFooterHint;
	private View mFooterProgress;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Damped distance dragged upward at the end of the list during the current gesture. It is
	 * cleared on every release.
	 */
	private float mFooterPull;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// The header is added at zero height so it takes no space until pulled.
		setHeaderVisibleHeight(0);
		addHeaderView(header);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// Tapping the footer is a second way to load more, alongside pulling up.
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * Adding is guarded by the footer count, so enabling twice does not attach the footer twice.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			removeFooterView(mFooterView);
		} else if (getFooterViewsCount() == 0) {
			addFooterView(mFooterView);
		}
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running. Otherwise it collapses the header fully.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		// The footer counterpart of stopRefresh; the footer view itself stays attached.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	/**
	 * Negative heights from upward drags clamp to zero, so the header can shrink but never goes
	 * below nothing.
	 */
	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height < 0 ? 0 : height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// The busy flag makes repeated taps or pulls during a load call onLoadMore only once
		// before stopLoadMore.
		if (!mPullLoading) {
			mPullLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 按下可能落在子View上，以第一个收到的事件为起点
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement since the previous event; a positive value means the finger moved down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header path applies at the top of the list when the header is already showing or
			// the finger moves down, so an open header shrinks again as the finger moves up.
			if (getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 下拉露出头部
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
				// Damping: a 90px finger move grows the header by 90/1.8 = 50px. While refreshing,
				// the hint keeps its loading text.
				if (!mPullRefreshing) {
					mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderHeight
							? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
				}
			} else if (mEnablePullLoad && deltaY < 0
					&& getLastVisiblePosition() == getCount() - 1) {
				// 在底部上拉
				mFooterPull -= deltaY / OFFSET_RADIO;
				// The same damping applies at the bottom: a 180px upward move adds 100 to
				// mFooterPull. The hint switches to ready once the total exceeds mHeaderHeight.
				if (!mPullLoading) {
					mFooterHint.setText(mFooterPull > mHeaderHeight
							? R.string.xlistview_footer_hint_ready
							: R.string.xlistview_footer_hint_normal);
				}
			}
			break;
		// Any action other than down or move, such as up or cancel, is handled as a release.
		default:
			// 松开
			mLastY = -1;
			// A release with the header pulled past the threshold starts a refresh, unless one is
			// already running.
			if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
				mPullRefreshing = true;
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			// A running refresh holds the header at exactly mHeaderHeight; otherwise it snaps back
			// to zero.
			setHeaderVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
			// startLoadMore checks the busy flag itself, so a second pull during a load is
			// ignored.
			if (mFooterPull > mHeaderHeight) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		// Always passes the event on, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}
}
