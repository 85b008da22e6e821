/*
 * Lets the user choose a start and an end date-time and returns them to the caller. Either row
 * opens a SlideDateTimePicker, and the shared listener writes the picked value into beginDate or
 * endDate depending on which row was tapped. Incoming extras are strings that prefill the fields,
 * but the confirm button returns the two values as serializable Date extras with RESULT_OK, after
 * checking that both are set, not in the past, and in order.
 */
package com.dorvizo.activity;

import android.common.DateTimeUtility;
import android.common.xutlis.toastor.Toaster;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvizo.R;

import java.util.Calendar;
import java.util.Date;

import mm.core.BaseActivity;
import mm.core.slidedatetimepicker.SlideDateTimeListener;
import mm.core.slidedatetimepicker.SlideDateTimePicker;

public class DateTimeActivity extends BaseActivity implements View.OnClickListener {

	private Date beginDate;
	private TextView beginTv;
	private Date endDate;
	private TextView endTv;
	private Calendar mCalendar;
	/**
	 * Set by onClick before the picker opens, so the shared listener knows which field to fill.
	 */
	private boolean isBegin = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_date_time_activity);
		beginTv = (TextView) findViewById(R.id.begin_time_view);
		endTv = (TextView) findViewById(R.id.end_time_view);
		findViewById(R.id.begin_container).setOnClickListener(this);
		findViewById(R.id.end_container).setOnClickListener(this);
		setMyTitle(R.string.date_time_title);
		setMenuText(R.string.ok);
		setMenuVisible(true);
		setMenuTextCallback(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (beginDate == null) {
					Toaster.toast("请设置起始时间");
				} else {
					Date now = new Date();
					Date newNow = convertDateIgnoreSecond(now);
					Date newBeginDate = convertDateIgnoreSecond(beginDate);
					// Both times are cut to the minute before comparing, so a start inside the
					// current minute still counts as not in the past. For example, at 10:05:42 a
					// start of 10:05:00 compares equal and is accepted.
					if (newBeginDate.compareTo(newNow) == -1) {
						Toaster.toast("起止时间不能设置为过去的时间");
					} else if (endDate == null) {
						Toaster.toast("请设置终止时间");
					} else {
						Date newEndDate = convertDateIgnoreSecond(endDate);
						if (newEndDate.compareTo(newNow) == -1) {
							Toaster.toast("终止的时间不能设置为过去的时间");
						} else if (endDate.before(beginDate)) {
							Toaster.toast("起止时间不能超出终止时间");
						} else {
							Intent intent = new Intent();
							intent.putExtra("beginDate", beginDate);
							intent.putExtra("endDate", endDate);
							setResult(RESULT_OK, intent);
							DateTimeActivity.this.finish();
						}
					}
				}
			}
		});

		mCalendar = Calendar.getInstance();

		// Prefill values come in as strings, for example from AddAccreditActivity, and are parsed
		// back into Dates so that editing keeps the earlier window.
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("beginDate")) {
				String beginDateStr = intent.getStringExtra("beginDate");
				beginDate = DateTimeUtility.covertStringToDate(beginDateStr);
				beginTv.setText(beginDateStr);
			}
			if (intent.hasExtra("endDate")) {
				String endDateStr = intent.getStringExtra("endDate");
				endDate = DateTimeUtility.covertStringToDate(endDateStr);
				endTv.setText(endDateStr);

			}
		}
	}

	/**
	 * Reuses the one Calendar field and returns a new Date from it with seconds and milliseconds
	 * cleared; the Date passed in is not changed.
	 */
	private Date convertDateIgnoreSecond(Date date) {
		mCalendar.setTime(date);
		mCalendar.set(Calendar.SECOND, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);
		return mCalendar.getTime();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// The picker opens at the field's current value, or at the current time when that field is
		// still empty.
		Date date = new Date();
		if (id == R.id.begin_container) {
			isBegin = true;
			if (beginDate != null) {
				date = beginDate;
			}
		} else if (id == R.id.end_container) {
			isBegin = false;
			if (endDate != null) {
				date = endDate;
			}
		}
		new SlideDateTimePicker.Builder(getSupportFragmentManager())
				.setListener(listener).setInitialDate(date).build().show();
	}

	private SlideDateTimeListener listener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {

			// The Date is stored exactly as picked, while the label shows it to the minute.
			String datetime = DateTimeUtility.getDateTimeString(date,
					"yyyy-MM-dd HH:mm");
			if (isBegin) {
				beginDate = date;
				beginTv.setText(datetime);
			} else {
				endDate = date;
				endTv.setText(datetime);
			}
		}
	};
}
