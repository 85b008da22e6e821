/*
 * Shows one key application passed in as the "ONCPKeyApplyVO" extra and lets the user withdraw it
 * while it is still pending. Numeric status and applicant type codes are turned into display text,
 * and the delete button is shown only for status 0. Withdrawing sends CancelKeyApply for the same
 * object and closes the screen with RESULT_OK when the server answers LOCK400.
 */
package com.dorvizo.activity;

import android.common.DateTimeUtility;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.utils.AppUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.datamodel.ONCPKeyApplyVO;
import com.dorvizo.invokeitem.CancelKeyApply;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;
import mm.core.widget.LoadViewUtils;

public class KeyAuthDetailActivity extends BaseActivity {
	private TextView statusView;
	private TextView addressView;
	private TextView timeView;
	private TextView actorView;
	private TextView nameView;
	private TextView phoneView;
	private TextView msgView;
	private ONCPKeyApplyVO mONCPKeyApplyVO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_key_auth_detail_activity);
		setMyTitle("认证详情");
		statusView = (TextView) findViewById(R.id.auth_status_view);
		addressView = (TextView) findViewById(R.id.auth_address_view);
		timeView = (TextView) findViewById(R.id.auth_time_view);
		actorView = (TextView) findViewById(R.id.auth_actor_view);
		nameView = (TextView) findViewById(R.id.auth_name_view);
		phoneView = (TextView) findViewById(R.id.auth_phone_view);
		msgView = (TextView) findViewById(R.id.auth_message_view);
		findViewById(R.id.auth_del_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancel();
					}
				});
		// If the extra is missing, every field keeps its layout default and mONCPKeyApplyVO stays
		// null.
		ONCPKeyApplyVO vo = (ONCPKeyApplyVO) getIntent().getSerializableExtra(
				"ONCPKeyApplyVO");
		mONCPKeyApplyVO = vo;
		if (vo != null) {
			// Status 0 shows the delete button and statuses 1 and 2 hide it; any other status
			// leaves the button's visibility as the layout set it.
			switch (vo.getStatus()) {
			case 0:
				statusView.setText("审核中");
				findViewById(R.id.auth_del_btn).setVisibility(View.VISIBLE);
				break;
			case 1:
				statusView.setText("已通过");
				findViewById(R.id.auth_del_btn).setVisibility(View.GONE);
				break;
			case 2:
				statusView.setText("不通过");
				findViewById(R.id.auth_del_btn).setVisibility(View.GONE);
				break;

			default:
				break;
			}
			String ProjectName = vo.getProjectName();
			String BuildingName = vo.getBuildingName();
			String RoomName = vo.getRoomName();
			// Project, building and room names are joined with no separator.
			addressView.setText(ProjectName + BuildingName + RoomName);
			// The apply date is a millisecond count, turned into a string and formatted, for
			// example as "yyyy-MM-dd HH:mm".
			timeView.setText(DateTimeUtility.covertMilliSecondsToString(""
					+ vo.getApplyDate(), "yyyy-MM-dd HH:mm"));
			// Types 12 to 14 are the same codes AddAccreditActivity sends as receiver types; 11 is
			// an extra applicant type, and unknown codes leave the view's default text.
			switch (vo.getApplyUserType()) {
			case 11:
				actorView.setText("业主");
				break;
			case 12:
				actorView.setText("家属");
				break;
			case 13:
				actorView.setText("租户");
				break;
			case 14:
				actorView.setText("其他");
				break;

			default:
				break;
			}
			nameView.setText(vo.getOwnerUserName());
			phoneView.setText(vo.getOwnerUserMobile());
			// The message view is set only when the message is non-empty, so it otherwise keeps
			// its layout text.
			if (AppUtils.isNotEmptyString(vo.getMessage()))
				msgView.setText(vo.getMessage());
		}
	}

	private void cancel() {
		LoadViewUtils.show(this, R.string.loading_view_normal_msg);
		final CancelKeyApply cancelKeyApply = new CancelKeyApply(
				mONCPKeyApplyVO);
		CollaborationHeart.getGlobalEngine().invokeAsync(cancelKeyApply,
				HttpInvokeType.SERVER_ONLY,
				new HttpEngineCallback<CancelKeyApply>() {
					@Override
					public void handleSuccess(CancelKeyApply item,
							boolean invokedInCacheMode) {
						// Only LOCK400 closes the screen with RESULT_OK. Any other code only hides
						// the loading view, shows no message, and leaves the screen open.
						if("LOCK400".equals(item.getCommonResult().getReCode())) {
							KeyAuthDetailActivity.this.setResult(RESULT_OK);
							finish();
						}
						LoadViewUtils.dismiss();
					}

					@Override
					public void handleFailure(CancelKeyApply item,
							boolean invokedInCacheMode) {
						// A failed request only hides the loading view; no message is shown.
						LoadViewUtils.dismiss();
					}
				});
	}
}
