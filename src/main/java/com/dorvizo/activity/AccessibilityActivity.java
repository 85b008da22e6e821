/*
 * Collects a request for access to one room and sends it to the server. The user picks a place
 * through LocationPicker1Activity and an identity through ListPickerActivity. onActivityResult
 * stores the returned ids and identity code in fields, and the identity choice also fills or
 * clears the owner name and phone boxes. On submit, applyKey builds a request object from those
 * fields, the boxes and the stored profile, checks it in a fixed order and sends it
 * asynchronously. A LOCK100 reply closes the screen with RESULT_OK.
 */
package com.dorvizo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.common.AppConstants;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.http.data.NpResponse;
import android.common.utils.ConfigurationUtils;
import android.common.xutlis.CommonUtils;
import android.common.xutlis.toastor.Toaster;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.datamodel.ONCPKeyApplyVO;
import com.dorvizo.login.invokeitem.ApplyKeyItem;

import java.util.ArrayList;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;
import mm.core.config.NPDirectoryConfiguration;
import mm.core.utils.RegExpValidatorUtils;

public class AccessibilityActivity extends BaseActivity implements
		View.OnClickListener {

	private Activity mActivity;
	private Context mContext;

	private Dialog dialog;

	private TextView communityTv;

	private RelativeLayout selectedApplyUserTypeRl;
	private TextView applyUserTypeTv;
	private EditText ownerUserName;
	private EditText ownerUserMobilePhone;
	private EditText message;

	private Button applyBtn;

	private String projectId = "";
	private String buildingId = "";
	private String roomId = "";
	private String address = "";

	/**
	 * Identity codes sent with the request: 0 means none is picked yet and blocks submission. 11
	 * to 14 match the four labels in applyUserTypeArray by position, so the label at index 2 gives
	 * 13.
	 */
	private static int applyUserTypeInit = 0;
	private static int applyUserTypeOwner = 11;
	private static int applyUserTypeFamily = 12;
	private static int applyUserTypeTenement = 13;
	private static int applerUerTypeOther = 14;

	private int applyUserType = applyUserTypeInit;
	private String applyUserTypeStr = "";

	/**
	 * Labels shown in the picker; onActivityResult compares the picked string against them by
	 * index, so their order must stay aligned with the codes 11 to 14.
	 */
	private ArrayList<String> applyUserTypeArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accessibility);

		mActivity = this;
		mContext = getApplicationContext();

		initActionBar();
		initView();

		applyUserTypeArray = new ArrayList<String>();
		applyUserTypeArray.add("业主");
		applyUserTypeArray.add("家属");
		applyUserTypeArray.add("租户");
		applyUserTypeArray.add("其他");
	}

	private void initActionBar() {

		setMyTitle(R.string.permission_accessibility_action_bar_title);

		setMenuVisible(false);

	}

	private void initView() {

		View view = findViewById(R.id.choose_community_item);
		view.setOnClickListener(this);
		communityTv = (TextView) findViewById(R.id.community_tv);

		applyBtn = (Button) findViewById(R.id.btn_apply_permission);
		applyBtn.setOnClickListener(this);

		selectedApplyUserTypeRl = (RelativeLayout) findViewById(R.id.rl_accessibility_select_user_type);
		selectedApplyUserTypeRl.setOnClickListener(this);
		applyUserTypeTv = (TextView) findViewById(R.id.tv_accessibility_apply_user_type);
		ownerUserName = (EditText) findViewById(R.id.et_accessibility_owner_user_name);
		ownerUserMobilePhone = (EditText) findViewById(R.id.et_accessibility_owner_user_mobile);
		message = (EditText) findViewById(R.id.et_accessibility_message);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
			case R.id.choose_community_item:
				startLocationPicker1Activity();
				break;
			case R.id.rl_accessibility_select_user_type:
				// Passes the current label and a title prompt; the choice comes back to
				// onActivityResult under ListPickerActivity.RESULT_CODE_PICKER.
				ListPickerActivity.pick(
						AccessibilityActivity.this,
						applyUserTypeArray,
						applyUserTypeStr, "我是");
				break;
			case R.id.btn_apply_permission:
				// Repeated fast taps are dropped before the button is disabled; it stays disabled
				// until a failed check or the server callback enables it again.
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}

				applyBtn.setEnabled(false);

				applyKey();

				break;
			default:
				break;
		}
	}

	/**
	 * For the owner identity, the owner fields are the signed-in user's own stored phone and
	 * alias; the phone box is locked and the cursor moves to the end of the name.
	 */
	private void setOwnerPhoneNumberAndName() {
		ownerUserMobilePhone.setText(NPDirectoryConfiguration
				.getUserMobilePhone(mContext));
		ownerUserMobilePhone.setEnabled(false);
		ownerUserName.setText(NPDirectoryConfiguration.getUserAlias(mContext));
		ownerUserName.setSelection(ownerUserName.getText().length());
	}

	/**
	 * The other identities must type the owner's details, so the phone box is unlocked and both
	 * boxes are emptied.
	 */
	private void clearOwnerPhoneNumberAndName() {
		ownerUserMobilePhone.setText("");
		ownerUserMobilePhone.setEnabled(true);
		ownerUserName.setText("");
	}

	private void startLocationPicker1Activity() {

		Intent intent = new Intent(AccessibilityActivity.this,
				LocationPicker1Activity.class);
		startActivityForResult(intent,
				AppConstants.REQUEST_CODE_OPEN_PICK1);
	}

	/**
	 * Checks run in this order: place, identity, owner name, owner phone, phone format. The first
	 * failure shows its message, re-enables the button and stops, so only one message appears per
	 * tap.
	 */
	private void applyKey() {
		ONCPKeyApplyVO keyApply = generateKey();
		if (isNullProjectIdOrBuildingIdOrRoomId(keyApply)) {
			Toaster.toast("请选择社区");
			applyBtn.setEnabled(true);
			return;
		}
		if (isNullApplyUserType(keyApply)) {
			Toaster.toast("请选择身份");
			applyBtn.setEnabled(true);
			return;
		}
		if (isNullApplyUserName(keyApply)) {
			Toaster.toast(R.string.hint_accessibility_owners_name);
			applyBtn.setEnabled(true);
			return;
		}
		if (isNullApplyUserMobile(keyApply)) {
			Toaster.toast("请填写业主手机号");
			applyBtn.setEnabled(true);
			return;
		}

		if (!RegExpValidatorUtils
				.IsTelephone(keyApply.getOwnerUserMobile())) {
			Toaster.toast(R.string.hint_input_phone_number_invalid);
			applyBtn.setEnabled(true);
			return;
		}

		// A second request object is built here from the same fields, and this one is what gets
		// sent.
		ApplyKeyItem applyKeyItem = new ApplyKeyItem(generateKey());
		CollaborationHeart
				.getGlobalEngine()
				.invokeAsync(applyKeyItem, HttpInvokeType.SERVER_ONLY,
						new HttpEngineCallback<ApplyKeyItem>() {

							@Override
							public void handleSuccess(ApplyKeyItem item,
									boolean isCache) {
								// The button is enabled again whatever the reply code. Only
								// LOCK100 sets RESULT_OK and closes the screen after 500 ms; any
								// other code leaves it open with nothing shown here.
								applyBtn.setEnabled(true);
								NpResponse commonResult = item
										.getCommonResult();
								if (commonResult.getReCode().equals(
										"LOCK100")) {
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											setResult(RESULT_OK);
											finish();
										}
									}, 500);

								}
							}

							@Override
							public void handleFailure(ApplyKeyItem item,
									boolean isCache) {
								applyBtn.setEnabled(true);
								Toaster.toast(R.string.network_disable);
							}
						});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A picked place or a picked identity; a cancelled pick changes nothing.
		if (requestCode == AppConstants.REQUEST_CODE_OPEN_PICK1
				&& resultCode == Activity.RESULT_OK) {
			// All four values come from the place picker's extras; missing ones become empty
			// strings in generateKey and fail the place check.
			address = data.getStringExtra("address");
			projectId = data.getStringExtra("communityId");
			buildingId = data.getStringExtra("buildingId");
			roomId = data.getStringExtra("roomId");

			communityTv.setText(address);
			communityTv.setTextColor(Color.BLACK);

		} else if (resultCode == ListPickerActivity.RESULT_CODE_PICKER) {
			applyUserTypeStr = ListPickerActivity.onMyActivityResult(
					requestCode, resultCode, data);

			// An empty result leaves the earlier identity, code and owner boxes unchanged. A label
			// not among the four still updates the shown text but keeps the previous code.
			if (!TextUtils.isEmpty(applyUserTypeStr)) {
				if (applyUserTypeStr.equals(applyUserTypeArray.get(0))) {
					applyUserType = applyUserTypeOwner;
					setOwnerPhoneNumberAndName();
				} else if (applyUserTypeStr.equals(applyUserTypeArray.get(1))) {
					applyUserType = applyUserTypeFamily;
					clearOwnerPhoneNumberAndName();
				} else if (applyUserTypeStr.equals(applyUserTypeArray.get(2))) {
					applyUserType = applyUserTypeTenement;
					clearOwnerPhoneNumberAndName();
				} else if (applyUserTypeStr.equals(applyUserTypeArray.get(3))) {
					applyUserType = applerUerTypeOther;
					clearOwnerPhoneNumberAndName();
				}
				applyUserTypeTv.setTextColor(getResources().getColor(
						R.color.black));
				applyUserTypeTv.setText(applyUserTypeStr);
			}
		}
	}

	/**
	 * Builds the request from current state: the applicant code, alias and phone always come from
	 * the stored profile, while the owner fields and message come from the boxes, so edits made
	 * after a pick are what gets sent.
	 */
	private ONCPKeyApplyVO generateKey() {
		ONCPKeyApplyVO keyApply = new ONCPKeyApplyVO();
		keyApply.setApplyUserCode(ConfigurationUtils.getUserCode());
		keyApply.setApplyUserName(NPDirectoryConfiguration
				.getUserAlias(mContext));
		keyApply.setApplyUserMobile(NPDirectoryConfiguration
				.getUserMobilePhone(mContext));
		keyApply.setApplyUserType(applyUserType);
		keyApply.setOwnerUserName(getContentFormEditText(ownerUserName));
		keyApply.setOwnerUserMobile(getContentFormEditText(ownerUserMobilePhone));
		keyApply.setMessage(getContentFormEditText(message));
		keyApply.setProjectId(getNonNullString(projectId));
		keyApply.setBuildingId(getNonNullString(buildingId));
		keyApply.setRoomId(getNonNullString(roomId));
		return keyApply;
	}

	/**
	 * A place counts as chosen only when all three ids are non-empty.
	 */
	private boolean isNullProjectIdOrBuildingIdOrRoomId(ONCPKeyApplyVO keyApply) {
		return TextUtils.isEmpty(keyApply.getProjectId())
				|| TextUtils.isEmpty(keyApply.getBuildingId())
				|| TextUtils.isEmpty(keyApply.getRoomId());
	}

	private boolean isNullApplyUserName(ONCPKeyApplyVO keyApply) {
		return TextUtils.isEmpty(keyApply.getOwnerUserName());
	}

	private boolean isNullApplyUserMobile(ONCPKeyApplyVO keyApply) {
		return TextUtils.isEmpty(keyApply.getOwnerUserMobile());
	}

	private boolean isNullApplyUserType(ONCPKeyApplyVO keyApply) {
		return keyApply.getApplyUserType() == applyUserTypeInit;
	}

	/**
	 * Maps null to an empty string and returns other values unchanged.
	 */
	private String getNonNullString(String string) {
		return TextUtils.isEmpty(string) ? "" : string;
	}

	/**
	 * Returns the box text, or an empty string when the text is null or empty.
	 */
	private String getContentFormEditText(EditText editText) {
		String content = "";
		if (editText.getText() != null
				&& !TextUtils.isEmpty(editText.getText().toString())) {
			content = editText.getText().toString();
		}
		return content;
	}
}
