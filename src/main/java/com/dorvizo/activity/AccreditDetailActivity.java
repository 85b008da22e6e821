/*
 * Shows one granted access key, passed in as a parcelable extra, and lets the user share or
 * withdraw it. onCreate fills the address, relation, grant type, receiver name and phone from that
 * object, then loads the receiver's avatar and background from the server. Keys with assigned type
 * 1 show their code and turn the bottom button into a sharing action that opens ShareActivity. For
 * any other key the button sends a cancel request, and a LOCK300 reply returns RESULT_OK to the
 * caller.
 */
package com.dorvizo.activity;

import android.common.DateTimeUtility;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.http.data.NpResponse;
import android.common.image.GImageLoader;
import android.common.image.ImageSize;
import android.common.parameter.ConnectivityUtility;
import android.common.utils.AppUtils;
import android.common.xutlis.toastor.Toaster;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.eltevia.ONCPAccessKeyVO;

import com.dorvizo.R;
import com.dorvizo.invokeitem.CancelKeyAssigned;
import com.dorvizo.login.UserInfo;
import com.dorvizo.login.invokeitem.GetUserInfo;

import java.util.Date;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;
import mm.core.widget.LoadViewUtils;
import mm.sharesdk.ShareActivity;

public class AccreditDetailActivity extends BaseActivity {
    /**
     * Set once in onCreate from the intent and read by every later step, so the extra must be
     * present when the screen opens.
     */
    private ONCPAccessKeyVO mData;
    private Button cancelBtn;
    private TextView accountView;
    private TextView phoneNumView;
    private TextView addressTv;
    private TextView relationTv;
    private TextView authTypeTv;
    private TextView infoTv;
    private ImageView avatarView;
    private ImageView bgView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_accredit_detail_activity);
        setMyTitle(R.string.accredit_detail_title);
        mData = getIntent().getParcelableExtra("ONCPAccessKeyVO");
        phoneNumView = (TextView) findViewById(R.id.phone_num_view);
        accountView = (TextView) findViewById(R.id.account_name);
        bgView = (ImageView) findViewById(R.id.detail_backGroud);
        avatarView = (ImageView) findViewById(R.id.detail_avater);
        addressTv = (TextView) findViewById(R.id.address_tv);
        relationTv = (TextView) findViewById(R.id.relation_tv);
        authTypeTv = (TextView) findViewById(R.id.auth_type_view);
        infoTv = (TextView) findViewById(R.id.auth_type_info_view);
        String projectName = mData.getProjectName();
        String buildingName = mData.getBuildingName();
        String roomName = mData.getRoomName();
        // Names are joined with no separator; for example, project A, building 3 and room 101 give
        // A3101.
        addressTv.setText(projectName + buildingName + roomName);
        // Receiver type 12, 13 or 14 maps to a relation label; 11 and any other value leave it
        // blank.
        int type = mData.getReceiverUserType();
        String relation = "";
        if (type == 12) {
            relation = "家属";
        } else if (type == 13) {
            relation = "租户";
        } else if (type == 14) {
            relation = "其他";
        }
        relationTv.setText(relation);
        // Type 1 is permanent with no detail, 2 is timed and shows its range, and 3 is count-based
        // and shows the use number. Other values leave both views as the layout set them.
        int authType = mData.getAuthorizedType();
        switch (authType) {
            case 1:
                authTypeTv.setText("永久");
                infoTv.setText("");
                break;
            case 2:
                String startDate = mData.getStartDate();
                String endDate = mData.getEndDate();
                if (AppUtils.isEmptyString(startDate) || AppUtils.isEmptyString(endDate)) {
                    // With no range only the type is shown; the cancel button, user info and code
                    // section below are set up as for any key.
                    authTypeTv.setText("时效");
                    break;
                }
                Date dateStart = DateTimeUtility.covertStringToDate(startDate);
                Date dataEnd = DateTimeUtility.covertStringToDate(endDate);
                // Both ends are parsed from strings, reformatted to minute precision, and joined
                // with a tilde.
                String StartStr = DateTimeUtility.getDateTimeString(dateStart, "yyyy-MM-dd HH:mm");
                String endStr = DateTimeUtility.getDateTimeString(dataEnd, "yyyy-MM-dd HH:mm");
                authTypeTv.setText("时效");
                infoTv.setText(StartStr + "~" + endStr);
                break;
            case 3:
                authTypeTv.setText("次数");
                infoTv.setText(mData.getUseNum() + "");
                break;
        }
        cancelBtn = (Button) findViewById(R.id.accredit_cancel_view);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 keys are shared by their code rather than cancelled.
                if (mData.getAssignedType() == 1) {
                    Intent intent = new Intent(AccreditDetailActivity.this, ShareActivity.class);
                    intent.putExtra("AuthCode", mData.getAuthorizedCode());
                    startActivity(intent);
                } else {
                    cancelRequest();
                }

            }
        });
        String userName = mData.getReceiverUserName();
        String mobile = mData.getReceiverUserMobile();
        accountView.setText(AppUtils.isNotEmptyString(userName) ? userName : "");
        phoneNumView.setText(AppUtils.isNotEmptyString(mobile) ? mobile : "");
        // Runs after the name and phone are shown, so those stay even if the lookup fails.
        showUserInfo(mData.getReceiverUserCode());
        View codeItem = findViewById(R.id.auth_code_item_view);
        View codeLine = findViewById(R.id.auth_code_item_line_view);
        TextView codeTv = (TextView) findViewById(R.id.auth_code_tv);
        // Assigned type 1 reveals the code row and divider and restyles the button for sharing;
        // other types hide the code row and keep the layout's button text.
        if (mData.getAssignedType() == 1) {
            codeItem.setVisibility(View.VISIBLE);
            codeLine.setVisibility(View.VISIBLE);
            codeTv.setText(mData.getAuthorizedCode());
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setText(R.string.sharing);
            cancelBtn.setBackgroundResource(R.drawable.login_btn_login_selector);
        } else {
            codeItem.setVisibility(View.GONE);
            codeLine.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for an empty code. When offline it still shows the toast and sends the request,
     * because the request allows a cached answer.
     */
    private void showUserInfo(String userCode) {

        if (!TextUtils.isEmpty(userCode)) {
            if (!ConnectivityUtility.isNetworkConnected()) {
                ApplicationLoader.showToast(R.string.network_disable);
            }
            LoadViewUtils.show(this, R.string.loading_view_normal_msg);
            GetUserInfo item = new GetUserInfo(userCode, false);
            CollaborationHeart.getGlobalEngine().invokeAsync(item, HttpInvokeType.CACHE_AND_SERVER, new HttpEngineCallback<GetUserInfo>() {

                @Override
                public void handleSuccess(GetUserInfo item, boolean isCache) {
                    // The loading view closes on any success, cached or not. Images load only for
                    // non-empty ids: a 60 by 60 avatar and a full-width background 180 high, each
                    // with a placeholder drawable.
                    LoadViewUtils.dismiss();
                    UserInfo currentUserInfo = item.getResultObject();
                    if (currentUserInfo != null) {
                        String imageId = currentUserInfo.getImageId();
                        if (AppUtils.isNotEmptyString(imageId)) {
                            ImageSize imageSize = new ImageSize(60, 60);
                            GImageLoader.getInstance().displayImage(AccreditDetailActivity.this, imageId, R.drawable.avatar_man, imageSize, avatarView);
                        }
                        String bgId = currentUserInfo.getBackGround();
                        if (AppUtils.isNotEmptyString(bgId)) {
                            ImageSize imageSize = new ImageSize(ImageSize.MATCH_WIDTH, 180);
                            GImageLoader.getInstance().displayImage(AccreditDetailActivity.this, bgId, R.drawable.t1, imageSize, bgView);
                        }
                    }
                }

                @Override
                public void handleFailure(GetUserInfo item, boolean isCache) {
                    // A failed cache read is silent and keeps the loading view up for the server
                    // answer; only a server failure closes it and shows the network message.
                    if (!isCache) {
                        LoadViewUtils.dismiss();
                        Toaster.toast(R.string.network_disable);
                    }

                }
            });
        }
    }


    /**
     * The loading view is closed on every path, success or failure.
     */
    private void cancelRequest() {
        LoadViewUtils.show(this, R.string.loading_view_normal_msg);
        CancelKeyAssigned item = new CancelKeyAssigned(mData);
        CollaborationHeart.getGlobalEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, new HttpEngineCallback<CancelKeyAssigned>() {
            @Override
            public void handleSuccess(CancelKeyAssigned item, boolean isCache) {

                NpResponse npResponse = item.getCommonResult();

                // Only LOCK300 returns RESULT_OK and closes after 500 ms; a refusal with a code
                // has already been shown by the engine, one without a code is shown here.
                if ("LOCK300".equals(npResponse.getReCode())) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 500);

                } else if (TextUtils.isEmpty(npResponse.getReCode())) {
                    ApplicationLoader.showToast(npResponse.getContext());
                }
                // Dismissed after the delayed close is scheduled, so it disappears before the
                // screen finishes.
                LoadViewUtils.dismiss();
            }

            @Override
            public void handleFailure(CancelKeyAssigned item, boolean isCache) {
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_disable);
            }
        });
    }
}
