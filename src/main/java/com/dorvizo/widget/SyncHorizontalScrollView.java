/*
 * Lays out a horizontal strip of equal-width date tabs and, after a fling, snaps to the tab
 * nearest the screen centre and selects it. setDefalutParam must run first: it inflates the strip,
 * sets each tab width to the screen width divided by count, and builds radio buttons with
 * countblank empty padding buttons at each end. Touch handling needs a Handler from setHandler; on
 * release a runnable polls the scroll offset until it stops changing, then rounds the centre point
 * to a tab index and clicks that tab. A checked change passes the tab id as a string to the
 * callback and smooth-scrolls to that tab.
 */
package com.dorvizo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorvizo.R;
import com.dorvizo.datamodel.GetDateStatusEntity;

import java.util.ArrayList;

public class SyncHorizontalScrollView extends HorizontalScrollView {
	private RadioGroup rg_nav_content;
	int currentIndex;
	int blankSpace;
	int dayOfMonth;
	private Activity mContext;
	private LayoutInflater mInflater;

	private View view;

	private int windowWitdh = 0;
	private int indicatorWidth;

	private int currentLeftX;
	/**
	 * Offset seen at the previous poll; it starts at a value no normal scroll offset reaches.
	 */
	private int currentX = -9999999;

	public enum ScrollType {
		IDLE, TOUCH_SCROLL, FLING
	}

	private ScrollType scrollType = ScrollType.IDLE;

	private Handler mHandler;

	/**
	 * Polling interval in milliseconds while waiting for a fling to settle.
	 */
	private int scrollDealy = 50;// 数值越小敏感度越大

	private ScrollViewListener scrollViewListener = null;


	private OnHZCheckedChangeCallBack1 onCheckedChangeListener;

	public interface OnHZCheckedChangeCallBack1 {
		public void checkChange(String status);
	}



	public void setOnCheckedChangeListener(
			OnHZCheckedChangeCallBack1 onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}
	public int getIndicatorWidth() {
		return indicatorWidth;
	}

	public SyncHorizontalScrollView(Context context) {
		super(context);

	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// Polling starts only on release; a move event cancels any pending poll so it cannot
			// snap while the finger is down.
			mHandler.post(scrollRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollType = ScrollType.TOUCH_SCROLL;
			mHandler.removeCallbacks(scrollRunnable);
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// An offset unchanged since the last poll means scrolling has stopped.
			if (getScrollX() == currentX) {
				Log.d("", "停止滚动");
				scrollType = ScrollType.IDLE;
				if (scrollViewListener != null) {
					scrollViewListener.onScrollChanged(scrollType, currentX);
				}
				mHandler.removeCallbacks(this);
                System.out.println("currentLeftX=" + currentLeftX);
				// Example: tab width 180, blankSpace 360, currentLeftX 500 gives centre 860; 860 %
				// 180 is 140, at least 90, so the index is 860 / 180 + 1 = 5.
				int currentCenterPoint = currentLeftX + blankSpace;

				int overint = currentCenterPoint % indicatorWidth;
				if (overint >= indicatorWidth / 2) {
					currentIndex = (currentCenterPoint / indicatorWidth) + 1;
				}else if(overint<(indicatorWidth / 2)){
					currentIndex = currentCenterPoint / indicatorWidth;
				}
				performLabelClick(currentIndex);
				System.out.println("currentIndex======>" + currentIndex);
			} else {
				Log.d("", "Fling。。。。。");
				scrollType = ScrollType.FLING;
				if (scrollViewListener != null) {
					scrollViewListener.onScrollChanged(scrollType, currentX);
				}
				// Records this offset so the next poll, 50 ms later, can compare against it.
				currentX = getScrollX();
				mHandler.postDelayed(this, scrollDealy);
			}
		}
	};

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public interface ScrollViewListener {
		void onScrollChanged(ScrollType currentState, int currentX);
	}

	public void setOnScrollStateChangedListener(ScrollViewListener listener) {
		this.scrollViewListener = listener;
	}

	public void setDefalutParam(ArrayList<GetDateStatusEntity> tabTitle,
			int count, Activity context, int dayOfMonth) {
		mContext = context;
		this.dayOfMonth = dayOfMonth;
		mInflater = LayoutInflater.from(context);
		// The inflated layout must contain the RadioGroup with id rg_nav_content that init looks
		// up.
		view = mInflater.inflate(R.layout.sync_hsv_item, null);
		// A scroll view holds one child: a later call replaces the strip of the one before.
		removeAllViews();
		addView(view);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWitdh = dm.widthPixels;
		// Integer division, so 1080 pixels over 7 tabs gives 154 and the leftover pixels are
		// dropped.
		this.indicatorWidth = windowWitdh / count;
		blankSpace = countblank * indicatorWidth;
		init(tabTitle);
	}

	private int countblank;

	private void init(ArrayList<GetDateStatusEntity> tabTitle) {
		rg_nav_content = (RadioGroup) view.findViewById(R.id.rg_nav_content);
		initNavigationHSV(tabTitle);
		setListener();
	}

	private void initNavigationHSV(ArrayList<GetDateStatusEntity> tabTitle) {
		ColorStateList color = getResources().getColorStateList(
				 R.color.record_text_selector);
		rg_nav_content.removeAllViews();
		DisplayMetrics dm = new DisplayMetrics();
		// Left edge of a tab centred on screen; countblank is how many tab widths fit left of it,
		// rounded to nearest. Example: width 1080, tab 154 gives 463; 463 % 154 is 1, under 77, so
		// countblank is 3.
		int centerpointStart = windowWitdh / 2 - (indicatorWidth / 2);
		if (centerpointStart % indicatorWidth >= (indicatorWidth / 2)) {
			countblank = (centerpointStart / indicatorWidth) + 1;
		} else {
			countblank = centerpointStart / indicatorWidth;
		}

		// Each leading padding button gets the same id, RadioButton1, and no text.
		for (int i = 0; i < countblank; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.sync_nav_radiogroup_item, null);
			rb.setId(R.id.RadioButton1);
			rb.setText("");
			rb.setBackgroundResource(R.drawable.record_scroller_normal);
			rb.setLayoutParams(new LayoutParams(indicatorWidth,
					LayoutParams.FILL_PARENT));
			rg_nav_content.addView(rb);
		}
		for (int i = 0; i < tabTitle.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.sync_nav_radiogroup_item, null);
			// A real tab's id is its list index, which the check listener passes on as the current
			// index.
			rb.setId(i);
			GetDateStatusEntity entity = tabTitle.get(i);
			//休息背景不同
			if(entity.getIsWeekend().equals("1")){
				rb.setBackgroundResource(R.drawable.record_scroller_weekend);
			}else{
				rb.setBackgroundResource(R.drawable.record_scroller_normal);
			}
			//异常日期字体变为红色
			if(entity.getAbnormal().equals("1")){
				rb.setTextColor(getResources().getColor(R.color.red));
			}else {
				rb.setTextColor(color);
			}
			//今天日期为蓝色并将“X”变为“今天”
			if(entity.getDate().equals(""+(dayOfMonth+1))){
				rb.setText("今天");
				rb.setTextColor(getResources().getColor(R.color.blue));
			}else {
				rb.setText(entity.getDate());
			}
			rb.setLayoutParams(new LayoutParams(indicatorWidth,
					LayoutParams.FILL_PARENT));
			rg_nav_content.addView(rb);
		}
		for (int i = 0; i < countblank; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.sync_nav_radiogroup_item, null);
			rb.setId(R.id.RadioButton2);
			rb.setText("");
			rb.setBackgroundResource(R.drawable.record_scroller_normal);
			rb.setLayoutParams(new LayoutParams(indicatorWidth,
					LayoutParams.FILL_PARENT));
			rg_nav_content.addView(rb);
		}
	}

	private void setListener() {
		rg_nav_content
				.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// The checked id is used as a child index, so the callback runs only when
						// a child exists at that position.
						if (rg_nav_content.getChildAt(checkedId) != null) {
							System.out.println("===>"+checkedId);
							currentIndex = checkedId ;
							if (onCheckedChangeListener != null) {
								onCheckedChangeListener
										.checkChange(currentIndex + "");
							}
							post(runnable);
						}
					}
				});
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Posted rather than run at once, so the scroll happens after the current event has
			// been handled.
			smoothScrollTo(currentIndex * indicatorWidth-blankSpace, 0);
		}
	};

	public void performLabelClick(final int position) {
		if (rg_nav_content != null) {
			// Only real tabs count: the click goes to the child offset by countblank, past which
			// the padding buttons follow.
			if (rg_nav_content.getChildCount() - 2 * countblank > position) {
				((RadioButton) rg_nav_content.getChildAt(countblank+position))
						.performClick();
				// The click's listener also sets currentIndex; setting it again here keeps the
				// value even if that listener skipped the id.
				currentIndex = position ;
				post(runnable);
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);

		// Kept for the snap calculation in scrollRunnable, which reads it once scrolling stops.
		currentLeftX = l;
		scrollType = ScrollType.TOUCH_SCROLL;
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(scrollType, l);
		}
	}

}
