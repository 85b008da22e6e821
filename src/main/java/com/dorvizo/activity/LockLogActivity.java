/*
 * Shows door-lock log entries for one day of the current month. initDateItem builds one entry for
 * each day of the month, with a weekend flag, and initData passes them to a horizontal date strip.
 * Picking a date runs a Query for the user's logs on that date, then shows either the list or an
 * empty-content view. After the first layout pass the strip's label for today is clicked from
 * code, so today's logs load when the screen opens. onCreate must create the views before
 * initDateItem, because initData writes to monthTv and dateScrollView.
 */
package com.dorvizo.activity;

import android.app.Activity;
import android.common.utils.ConfigurationUtils;
import android.common.utils.XJPDateUtil;
import android.common.xutlis.toastor.Toaster;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.adapter.LockLogAdapter;
import com.dorvizo.ble.locklogentity.QueryLockLogEntity;
import com.dorvizo.ble.locklogentity.QueryLockLogResult;
import com.dorvizo.ble.locklogitem.Query;
import com.dorvizo.ble.locklogitem.QueryLockLogItem;
import com.dorvizo.datamodel.GetDateStatusEntity;
import com.dorvizo.widget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mm.core.BaseActivity;
import mm.core.widget.LoadViewUtils;

public class LockLogActivity extends BaseActivity {

	private ListView lockLogLv;
	private TextView monthTv;
	private View noContentView;

	private String buildingId;

	private Activity mActivity;

	private SyncHorizontalScrollView dateScrollView;
	private LockLogAdapter lockLogAdapter;

	public void onCreate(Bundle savedInstanceState) {
		// Android requires the window feature to be requested before the content view is set, so
		// this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_lock_log_layout);
		getData();
		setTitleBar();
		initView();
		initDateItem();
	}

	private void getData() {
		buildingId = getIntent().getStringExtra("buildingId");
	}

	private void setTitleBar() {
		setMyTitle(R.string.lock_log_action_bar_title);
	}

	private void initView() {
		monthTv = (TextView) findViewById(R.id.record_month_textview);
		dateScrollView = (SyncHorizontalScrollView) findViewById(R.id.syncHorizontalScrollView);
		noContentView = findViewById(R.id.lock_log_no_content_view);
		lockLogLv = (ListView) findViewById(R.id.lv_lock_log);
		lockLogAdapter = new LockLogAdapter(mActivity);
		lockLogLv.setAdapter(lockLogAdapter);
	}

	private void initDateItem() {
		final ArrayList<GetDateStatusEntity> array = new ArrayList<GetDateStatusEntity>();
		Calendar calendar = Calendar.getInstance();
		// getActualMaximum gives the number of days in the current month, for example 30 in a
		// 30-day month, so the strip has one item per day.
		int maxDay = calendar.getActualMaximum(Calendar.DATE);
		for (int day = 1; day <= maxDay; day++) {
			// Only the day field changes, so every entry stays in the current month and year.
			calendar.set(Calendar.DATE, day);
			GetDateStatusEntity entity = new GetDateStatusEntity();
			entity.setDate(String.valueOf(day));
			isWeekend(calendar);
			entity.setIsWeekend(isWeekend(calendar) ? "1" : "0");
			entity.setAbnormal("0");
			array.add(entity);
		}
		initData(array);
	}

	/**
	 * 给你一个日期,判断是否是周六或者周日
	 * 
	 * @param cal
	 * @return true 周六或者周日 ,false 平常
	 */
	private boolean isWeekend(Calendar cal) {
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so after subtracting one, Sunday is
		// 0 and Saturday is 6. For example, Saturday gives 7 - 1 = 6, which returns true.
		int day = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (day == 6 || day == 0) {
			return true;
		} else {
			return false;
		}
	}

	private void initData(ArrayList<GetDateStatusEntity> array) {
		int currentmonth = XJPDateUtil.getCurrentMonth();
		String currentMonthStr = XJPDateUtil.getCurrentMonthStr(currentmonth);
		monthTv.setText(currentMonthStr);
		// The index is zero-based: on the 15th it is 14. The same index sets the strip's default
		// and drives the click after layout.
		final int dayOfMonth = XJPDateUtil.getCurrentDAY_OF_MONTH() - 1;
		setAbnormalIs0(array);
		dateScrollView.setDefalutParam(array, 7, mActivity, dayOfMonth);
		dateScrollView.setHandler(new Handler());
		// 滚动监听
		dateScrollView
				.setOnScrollStateChangedListener(new SyncHorizontalScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(SyncHorizontalScrollView.ScrollType scrollType,
							int currentPos) {
					}
				});
		// 选中日期回调
		dateScrollView
				.setOnCheckedChangeListener(new SyncHorizontalScrollView.OnHZCheckedChangeCallBack1() {
					@Override
					public void checkChange(String checkedPos) {
						LoadViewUtils.show(mActivity,
								R.string.loading_view_normal_msg);
						// checkedPos is a zero-based index as text, so one is added to get the day
						// number: "14" becomes day 15. Integer.valueOf throws on text that is not
						// a number.
						int selectedDate = Integer.valueOf(checkedPos) + 1;
						String dateParam = getChangeDate(selectedDate);
						Query query = new Query(mActivity);
						QueryLockLogEntity entity = new QueryLockLogEntity();
						// The query is keyed by the stored user code and the chosen date.
						entity.setUserCode(ConfigurationUtils.getUserCode());
						entity.setOpenDateQry(dateParam);
						query.query(entity, new Query.Callback() {
							@Override
							public void onSuccess(QueryLockLogItem.Result result) {
								LoadViewUtils.dismiss();
								List<QueryLockLogResult> array = result
										.getQueryResultList();
								// A null or empty result shows the empty view, but the adapter
								// still receives that result.
								if (array != null && array.size() > 0) {
									disPlayListView();
								} else {
									disPlayNoContentView();
								}
								lockLogAdapter.setData(array);
							}

							@Override
							public void onFailure() {
								// On failure the loading view closes, the empty view is shown, the
								// old rows are cleared and a network toast appears.
								LoadViewUtils.dismiss();
								disPlayNoContentView();
								lockLogAdapter.clearData();
								Toaster.toast(R.string.network_error);
							}
						});
					}
				});

		// The programmatic click waits for the first global layout, when the strip has laid out
		// its labels. The listener removes itself so later layouts do not select today again.
		dateScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						dateScrollView.performLabelClick(dayOfMonth);
						// 结束监听
						dateScrollView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

	}

	private void disPlayNoContentView() {
		lockLogLv.setVisibility(View.GONE);
		noContentView.setVisibility(View.VISIBLE);
	}

	private void disPlayListView() {
		noContentView.setVisibility(View.GONE);
		lockLogLv.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置是否异常为已查看0
	 * 
	 * @param array
	 */
	private void setAbnormalIs0(List<GetDateStatusEntity> array) {
		for (int i = 0; i < array.size(); i++) {
			array.get(i).setAbnormal("0");
		}
	}

	/**
	 * 用当前年月和给定天数,格式化成4位-2位-2位的日期
	 * 
	 * @param selectedDate
	 */
	private String getChangeDate(int selectedDate) {
		int currentYear = XJPDateUtil.getCurrentYear();
		int currentMonth = XJPDateUtil.getCurrentMonth();
		// %02d pads the month and day to two digits, so month 3 and day 5 are formatted as -03-05
		// after the four-digit year.
		return String.format("%d-%02d-%02d", currentYear, currentMonth,
				selectedDate);
	}

}
