/*
 * Lets the signed-in user grant another person access to a room key. The screen collects the
 * receiver's phone number, their relation, a key picked on another screen, and one of three
 * limits: unlimited, a time window from DateTimeActivity, or a use count. Picker screens are
 * started for results, and onActivityResult writes their answers into relation, key,
 * beginTime/endTime and count. On send, these fields are checked and copied onto the picked
 * ONCPAccessKeyVO, which is posted as a SendKeyOwnerForUser request; the result code decides
 * whether the screen finishes, offers to share a code, or shows the server message.
 */
package com.dorvizo.activity;

import android.common.AppConstants;
import android.common.DateTimeUtility;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.http.data.NpResponse;
import android.common.log.Logger;
import android.common.utils.ConfigurationUtils;
import android.common.utils.NotificationCenter;
import android.common.xutlis.ObjectUtils;
import android.common.xutlis.toastor.Toaster;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.eltevia.ONCPAccessKeyVO;

import com.dorvizo.R;
import com.dorvizo.invokeitem.SendKeyOwnerForUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;
import mm.core.utils.DialogUtility;
import mm.core.utils.RegExpValidatorUtils;
import mm.core.widget.LoadViewUtils;
import mm.sharesdk.ShareActivity;

public class AddAccreditActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView relationNameView;
	private TextView lockerNameView;
	private ImageView allIcon;
	private ImageView timeIcon;
	private ImageView countIcon;
	private View timeEmptyView;
	private TextView timeTv;
	private TextView countTv;
	private EditText phoneView;
	private String beginTime;
	private String endTime;
	private ONCPAccessKeyVO entry;

	/**
	 * Fixed relation labels whose list position decides the receiver user type in
	 * setReceiverUserType (0→12, 1→13, 2→14).
	 */
	private ArrayList<String> options = new ArrayList<String>();
	private List<ONCPAccessKeyVO> keys = new ArrayList<ONCPAccessKeyVO>();
	private ArrayList<String> keyOptions = new ArrayList<String>();
	private String relation = "";
	/**
	 * Stays null until the locker picker returns a key; send refuses to proceed while it is null.
	 */
	private ONCPAccessKeyVO key = null;
	/**
	 * Kept as the picker's text and only parsed to an int at send time.
	 */
	private String count = "";
	/**
	 * Records which picker launch is pending, so the shared fallback branch of onActivityResult
	 * knows whether its feedback is a relation (1) or a count (3); 2 marks the locker picker,
	 * which has its own result branch.
	 */
	public int event = 1;// 1-身份选择;
	private int AUTHORIZED_TYPE = 1;// 1-全部时间段；2-在规定生效时间内；3-使用次数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_accredit_activity);
		setMyTitle(R.string.add_accredit_title);

		phoneView = (EditText) findViewById(R.id.send_phone_num_view);

		findViewById(R.id.relation_view).setOnClickListener(this);
		relationNameView = (TextView) findViewById(R.id.relation_name_view);

		findViewById(R.id.locker_view).setOnClickListener(this);
		lockerNameView = (TextView) findViewById(R.id.locker_name_view);
		options.add("家属");
		options.add("租户");
		options.add("其他");
		findViewById(R.id.limit_all_view).setOnClickListener(this);
		findViewById(R.id.limit_by_time_view).setOnClickListener(this);
		findViewById(R.id.limit_by_count_view).setOnClickListener(this);
		allIcon = (ImageView) findViewById(R.id.limit_all_image_view);
		timeIcon = (ImageView) findViewById(R.id.limit_by_time_image_view);
		countIcon = (ImageView) findViewById(R.id.limit_by_count_image_view);
		timeEmptyView = findViewById(R.id.time_empty_view);
		timeTv = (TextView) findViewById(R.id.time_view);
		countTv = (TextView) findViewById(R.id.count_view);

		findViewById(R.id.send_btn).setOnClickListener(this);

		// The unlimited option starts out selected, matching the initial AUTHORIZED_TYPE of 1.
		updateCheckedUI(allIcon);
	}

	/**
	 * Hides all three check marks and then shows only the one passed in. The time range text
	 * replaces its placeholder only while the time option is checked.
	 */
	private void updateCheckedUI(ImageView v) {
		allIcon.setVisibility(View.GONE);
		timeIcon.setVisibility(View.GONE);
		countIcon.setVisibility(View.GONE);
		if (v == timeIcon) {
			timeEmptyView.setVisibility(View.GONE);
			timeTv.setVisibility(View.VISIBLE);
		} else {
			timeEmptyView.setVisibility(View.VISIBLE);
			timeTv.setVisibility(View.GONE);
		}
		v.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.relation_view == id) {
			event = 1;
			ListPickerActivity.pick(AddAccreditActivity.this, options,
					relation, "他/她是");
		} else if (R.id.locker_view == id) {
			event = 2;
			LockerListPickerActivity.pick(AddAccreditActivity.this, key,
					"选择户室");
		} else if (R.id.limit_all_view == id) {
			updateCheckedUI(allIcon);
			AUTHORIZED_TYPE = 1;
		} else if (R.id.limit_by_time_view == id) {
			// Unlike the other two options, this does not switch the selection here. The check
			// mark and AUTHORIZED_TYPE 2 are set only when DateTimeActivity returns RESULT_OK, and
			// a previously chosen window is passed back as strings so the picker opens prefilled.
			Intent intent = new Intent(this, DateTimeActivity.class);

			if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
				intent.putExtra("beginDate", beginTime);
				intent.putExtra("endDate", endTime);
			}
			startActivityForResult(intent, AppConstants.REQUEST_CODE_TIME_PICK);
		} else if (R.id.limit_by_count_view == id) {
			// The count option becomes selected before the picker returns. If the picker is
			// cancelled, AUTHORIZED_TYPE is still 3 with an empty count, and send then stops with
			// the "choose a count" toast.
			updateCheckedUI(countIcon);
			event = 3;
			AUTHORIZED_TYPE = 3;
			ArrayList<String> countOptions = new ArrayList<String>();
			countOptions.add("1");
			countOptions.add("2");
			countOptions.add("3");
			ListPickerActivity.pick(AddAccreditActivity.this, countOptions,
					count, "");
		} else if (R.id.send_btn == id) {
			String phoneNum = getTextFormTextView(phoneView);

			if (TextUtils.isEmpty(phoneNum)) {
				Toaster.toast("请输入被授权人的电话号码");
			} else if (TextUtils.isEmpty(relation)) {
				Toaster.toast("请选择身份");
			} else if (key == null) {
				Toaster.toast("请选择户室");
			} else {
				// entry refers to the same object as key, so the setters below modify the picked
				// key itself. The phone format check runs only after the three emptiness checks
				// have passed.
				entry = key;
				if (!RegExpValidatorUtils.IsTelephone(phoneNum)) {
					Toaster.toast(R.string.hint_input_phone_number_invalid);
				} else {
					entry.setReceiverUserMobile(phoneNum); // 接收者信息
					String userCode = ConfigurationUtils.getUserCode();
					entry.setSenderUserCode(userCode); // 个人用户

					/** 被授权人身份 **/
					setReceiverUserType(relation);
					// 授权类型
					entry.setAuthorizedType(AUTHORIZED_TYPE);

					// Type 1 sends no dates or count. The early returns below happen after the
					// phone, sender, receiver type and authorized type have already been set on
					// the object.
					if (AUTHORIZED_TYPE != 1) {
						if (AUTHORIZED_TYPE == 2) {
							if (TextUtils.isEmpty(beginTime)
									|| TextUtils.isEmpty(endTime)) {
								Toaster.toast("请设置时限");
								return;
							}
							entry.setStartDate(beginTime);
							entry.setEndDate(endTime);
						} else if (AUTHORIZED_TYPE == 3) {
							if (TextUtils.isEmpty(count)) {
								Toaster.toast("请选择次数");
								return;
							}
							// For example, a count of "2" picked from the list becomes
							// setUseNum(2).
							entry.setUseNum(Integer.parseInt(count));
						}
					}
					sendRequestForAddAccredit(entry);
				}
			}
		}
	}

	/**
	 * Shows the loading view and posts the request asynchronously, server only. Each callback path
	 * dismisses the loading view before reacting.
	 */
	private void sendRequestForAddAccredit(ONCPAccessKeyVO vo) {
		LoadViewUtils.show(this, R.string.loading_view_normal_msg);
		final SendKeyOwnerForUser item = new SendKeyOwnerForUser(vo);
		CollaborationHeart.getGlobalEngine().invokeAsync(item,
				HttpInvokeType.SERVER_ONLY,
				new HttpEngineCallback<SendKeyOwnerForUser>() {

					@Override
					public void handleSuccess(final SendKeyOwnerForUser item,
							boolean isCache) {
						LoadViewUtils.dismiss();
						final NpResponse response = item.getCommonResult();
						// LOCK200 counts as success: the server's message is logged and shown,
						// RESULT_OK is returned to the caller, and the screen closes.
						if (response.getReCode().equals("LOCK200")) {
							Logger.error("SendKeyOwnerForUser",
									response.getContext());
							Toaster.toast(response.getContext());
							AddAccreditActivity.this.setResult(RESULT_OK);
							AddAccreditActivity.this.finish();
						} else if (response.getReCode().equals("LOCK209")) {
							// 弹出Dialog
							DialogUtility
									.showAlertDialog(
											AddAccreditActivity.this,
											"您授权的居民暂未注册，是否立刻发送授权码？该居民通过授权码可快速获取授权。",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													NotificationCenter
															.getInstance()
															.postNotificationName(
																	NotificationCenter.pushMessagesUpdated);

													Intent intent = new Intent(
															AddAccreditActivity.this,
															ShareActivity.class);
													intent.putExtra(
															"AuthCode",
															response.getContext());
													startActivity(intent);
													AddAccreditActivity.this
															.finish();
												}
											});
						} else {
							// Any other code leaves the form open, so the user can correct the
							// input and send again.
							Toaster.toast(response.getContext());
						}
					}

					@Override
					public void handleFailure(SendKeyOwnerForUser item,
							boolean isCache) {
						LoadViewUtils.dismiss();
						Toaster.toast(R.string.network_disable);
					}
				});
	}

	/**
	 * Returns an empty string instead of null when the view has no text, so callers can test it
	 * with TextUtils.isEmpty.
	 */
	private String getTextFormTextView(TextView editText) {
		String content = "";
		if (editText.getText() != null
				&& !TextUtils.isEmpty(editText.getText().toString())) {
			content = editText.getText().toString();
		}
		return content;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The time picker returns Date extras, which are turned into strings here. The same
		// strings are later sent to the server and passed back to the picker as prefill.
		if (AppConstants.REQUEST_CODE_TIME_PICK == requestCode
				&& RESULT_OK == resultCode) {
			Date beginDate = (Date) data.getSerializableExtra("beginDate");
			Date endDate = (Date) data.getSerializableExtra("endDate");
			beginTime = DateTimeUtility.getDateTimeString(beginDate);
			endTime = DateTimeUtility.getDateTimeString(endDate);
			updateCheckedUI(timeIcon);
			AUTHORIZED_TYPE = 2;
			timeTv.setText(beginTime + "~" + endTime);
		} else if (LockerListPickerActivity.REQUEST_CODE_PICKER_KEY == requestCode
				&& ListPickerActivity.RESULT_CODE_PICKER == resultCode) {
			key = LockerListPickerActivity.onKeyActivityResult(requestCode,
					resultCode, data);
			if (key != null && ObjectUtils.isNotEmpty(key.getGeoName())) {
				lockerNameView.setText(key.getGeoName());
				lockerNameView.setTextColor(Color.BLACK);
			}
		} else {
			// Any other result is treated as a ListPickerActivity answer; an empty feedback, such
			// as after a cancel, changes nothing.
			String feedback = ListPickerActivity.onMyActivityResult(
					requestCode, resultCode, data);
			if (TextUtils.isEmpty(feedback)) {
				return;
			}
			switch (event) {

			case 1:
				relation = feedback;
				relationNameView.setText(relation);
				relationNameView.setTextColor(Color.BLACK);
				break;

			case 3:
				count = feedback;
				countTv.setText(feedback + "");
			}
		}
	}

	/**
	 * Compares against the same options list shown in the picker. A relation matching none of the
	 * three labels leaves the receiver type unset.
	 */
	private void setReceiverUserType(String relation) {
		if (relation.equals(options.get(0)))
			entry.setReceiverUserType(12);
		else if (relation.equals(options.get(1)))
			entry.setReceiverUserType(13);
		else if (relation.equals(options.get(2)))
			entry.setReceiverUserType(14);
	}
}
