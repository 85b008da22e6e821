/*
 * Edits one profile field, chosen by the title passed in the launching intent, then uploads the
 * whole profile and returns the edited text to the caller. onCreate binds the input box, then
 * getBundleData fills it from the extras "data" (the profile object), "title" and "info", and
 * setActionBar shows the title and wires the save menu. Saving runs updateUserInfo, which matches
 * the title against string resources to pick the setter and the check, stamps the update time, and
 * sends ModifyUserInfo to the server only. When the reply code is "AUTH400" it stores the profile
 * and alias, and back() hands "title" and "data" back with RESULT_OK.
 */
package com.dorvizo.login;

import android.app.Activity;
import android.common.DateTimeUtility;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.parameter.ConnectivityUtility;
import android.common.xutlis.CommonUtils;
import android.common.xutlis.toastor.Toaster;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorvizo.R;
import com.dorvizo.activity.ApplicationLoader;
import com.dorvizo.login.directory.DirectoryRepository;
import com.dorvizo.login.invokeitem.ModifyUserInfo;

import java.util.Date;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;
import mm.core.config.NPDirectoryConfiguration;
import mm.core.utils.RegExpValidatorUtils;
import mm.core.widget.LoadViewUtils;

/**
 * 个人资料二级页面
 */
public class ModifyProfileActivity extends BaseActivity {

    private Bundle bundle;
    /**
     * Read from the extras and used both as the page title and as the key that selects which
     * profile field updateUserInfo changes; it stays null when the intent carries no extras.
     */
    private String title;
    /**
     * Profile object from the "data" extra; updateUserInfo changes it in place and uploads the
     * whole object.
     */
    private UserInfo info;
    private EditText infoEditText;
    /**
     * Kept so the anonymous callbacks can reach the activity as a context.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_profile);
        activity = this;
        // initView must run before getBundleData, which writes into infoEditText, and
        // getBundleData before setActionBar, which needs title.
        initView();
        getBundleData();
        setActionBar();
    }

    private void setActionBar(){
        setMyTitle(title);
        setMenuText(R.string.modify_profile_action_bar_menu_save);
        setMenuTextCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeated taps are dropped, so one tap starts at most one upload.
                if (!CommonUtils.isFastDoubleClick()) {
                    updateUserInfo();
                }
            }
        });
    }

    private void initView(){
        infoEditText = (EditText) findViewById(R.id.et_info);
    }

    /**
     * 读取传入的数据并显示到输入框
     */
    private void getBundleData(){
        // Extras are null when the page is started without a bundle; then info and title stay
        // null.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            info = bundle.getParcelable("data");
            title = bundle.getString("title");
            String mInfo = bundle.getString("info");
            if (!TextUtils.isEmpty(mInfo)) {
                infoEditText.setText(mInfo);
                // The cursor goes at the trimmed text's length: for "Tom" that is 3, the end of
                // the text.
                infoEditText.setSelection(infoEditText.getText().toString().trim().length());
            }
        }
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        // Offline, only a toast is shown; nothing is changed or sent.
        if (!ConnectivityUtility.isNetworkConnected()) {
            ApplicationLoader.showToast(R.string.network_disable);
        } else {
            // The user code is taken from the stored configuration, so the upload always names the
            // signed-in user.
            info.setUserCode(NPDirectoryConfiguration.getUserCode
                    (activity));
            // Title strings are compared to the localized resources; a title that matches none
            // leaves every field unchanged, but the profile is still uploaded with a new update
            // date.
            if (title.toString().equals(getResources().getString(R.string.text_user_name))) {
                // User name and real name share the same checkUser rule and the same error toast.
                if (!RegExpValidatorUtils.checkUser(infoEditText.getText().toString().trim())) {
                    ApplicationLoader.showToast(R.string.modify_user_alias_error);
                    return;
                }
                info.setUserAlias(infoEditText.getText().toString().trim());
            } else if (title.toString().equals(getResources().getString(R.string.text_name))) {
                if (!RegExpValidatorUtils.checkUser(infoEditText.getText().toString().trim())) {
                    ApplicationLoader.showToast(R.string.modify_user_alias_error);
                    return;
                }
                info.setRealName(infoEditText.getText().toString().trim());
            } else if (title.toString().equals(getResources().getString(R.string.text_signature))) {
                // Signature and label are stored without any check, so empty text is accepted.
                info.setSign(infoEditText.getText().toString().trim());
            } else if (title.toString().equals(getResources().getString(R.string.text_mailbox))) {
                // Email is checked for emptiness first, so blank input gets the "input email" hint
                // rather than the invalid-format toast.
                if (TextUtils.isEmpty(infoEditText.getText().toString().trim())) {
                    ApplicationLoader.showToast(R.string.hint_input_email);
                    return;
                } else if (!RegExpValidatorUtils.isEmail(infoEditText.getText().toString().trim())) {
                    ApplicationLoader.showToast(R.string.email_invaild);
                    return;
                }
                info.setEmail(infoEditText.getText().toString().trim());
            } else if (title.toString().equals(getResources().getString(R.string.text_label))) {
                info.setHobby(infoEditText.getText().toString().trim());
            }
            // The update date is the current time as epoch milliseconds in text form.
            info.setUpdateDate(String.valueOf(DateTimeUtility.convertDateToCalendar(new Date())
                    .getTimeInMillis()));
            // The loading view stays up until either callback dismisses it.
            LoadViewUtils.show(this, R.string.uploading_pic);

            ModifyUserInfo modifyUserInfo = new ModifyUserInfo(info, null);
            // SERVER_ONLY asks for a server reply rather than a cached one.
            CollaborationHeart.getGlobalEngine().invokeAsync(modifyUserInfo, HttpInvokeType.SERVER_ONLY, new HttpEngineCallback<ModifyUserInfo>() {
                @Override
                public void handleSuccess(ModifyUserInfo item, boolean isCache) {
                    LoadViewUtils.dismiss();
                    // Only the code "AUTH400" counts as saved; any other code just hides the
                    // loader and stays on the page without a message.
                    if ("AUTH400".equals(item.getCommonResult().getReCode())) {
                        // The alias is written back even when another field was edited, keeping
                        // configuration in step with the object.
                        NPDirectoryConfiguration.setUserAlias(activity, info.getUserAlias());
                        DirectoryRepository.getInstance().setUser(info);
                        back();
                    }
                }
                @Override
                public void handleFailure(ModifyUserInfo item, boolean isCache) {
                    LoadViewUtils.dismiss();
                    // After a failure the page stays open, so the user can retry.
                    Toaster.toast(R.string.network_disable);
                }
            });
        }
    }

    /**
     * @description 回退跳转
     */
    private void back() {
        Intent intent = new Intent();
        // The caller reads "title" to tell which field changed and "data" for the trimmed saved
        // text.
        intent.putExtra("title", title.toString());
        intent.putExtra("data", infoEditText.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }
}
