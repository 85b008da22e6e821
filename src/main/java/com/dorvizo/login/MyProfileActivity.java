/*
 * Shows the signed-in user's name, gender and birthday and lets each be changed. onCreate sets up
 * the calendar and views, then showUserInfo loads the profile into currentUserInfo, which every
 * edit reads and uploads, so onClick ignores taps until it is loaded. Name edits open
 * ModifyProfileActivity for a result and come back in onActivityResult. Gender and birthday are
 * picked in dialogs here and sent by updateUserInfo, which changes labels and the stored profile
 * only when the reply code is "AUTH400". A back press returns currentUserInfo to the caller under
 * "User".
 */
package com.dorvizo.login;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.common.DateTimeUtility;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.xutlis.CommonUtils;
import android.common.xutlis.toastor.Toaster;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.login.directory.DirectoryRepository;
import com.dorvizo.login.invokeitem.GetUserInfo;
import com.dorvizo.login.invokeitem.ModifyUserInfo;

import java.util.Calendar;
import java.util.Date;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;
import mm.core.config.NPConfigMap;
import mm.core.config.NPDirectoryConfiguration;
import mm.core.utils.DialogUtility;
import mm.core.widget.LoadViewUtils;

/**
 * 个人资料
 */
public class MyProfileActivity extends BaseActivity implements View.OnClickListener {

    private Activity mActivity;
    /**
     * onActivityResult matches this code to know a result came from the edit page.
     */
    private int ACTIVITY_REQUEST = 1000;//ActivityForResult的requestCode

    /**
     * Null until a load returns a result object; all edits and the back result use this single
     * instance.
     */
    private UserInfo currentUserInfo;

    /**
     * Created once in onCreate and never moved, so the date picker always opens on today's date.
     */
    private Calendar mCalendar;

    // 个人信息相关布局
    private RelativeLayout userNameRl, sexRl, birthdayRl;
    private TextView userNameTv, sexTv, birthdayTv;

    /**
     * Held in a field so the item listener can dismiss the dialog it belongs to.
     */
    private Dialog selectSexDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        mActivity = this;
        mCalendar = Calendar.getInstance();
        setActionBar();
        initView();
        showUserInfo();
    }

    private void initView() {
        userNameRl = (RelativeLayout) findViewById(R.id.rl_user_name);
        userNameRl.setOnClickListener(this);
        userNameTv = (TextView) findViewById(R.id.tv_user_name);

        sexRl = (RelativeLayout) findViewById(R.id.rl_sex);
        sexRl.setOnClickListener(this);
        sexTv = (TextView) findViewById(R.id.tv_sex);

        birthdayRl = (RelativeLayout) findViewById(R.id.rl_birthday);
        birthdayRl.setOnClickListener(this);
        birthdayTv = (TextView) findViewById(R.id.tv_birthday);
    }

    /**
     * 显示用户信息到信息列表
     */
    private void showUserInfo() {
        GetUserInfo getUserInfo = new GetUserInfo(NPDirectoryConfiguration.getUserCode(mActivity), false);
        // The request is made in cache-and-server mode; each successful callback replaces
        // currentUserInfo and redraws all three labels.
        CollaborationHeart.getGlobalEngine().invokeAsync(getUserInfo, HttpInvokeType.CACHE_AND_SERVER, new HttpEngineCallback<GetUserInfo>() {
            @Override
            public void handleSuccess(GetUserInfo item, boolean isCache) {
                LoadViewUtils.dismiss();
                currentUserInfo = item.getResultObject();
                if (currentUserInfo != null) {
                    // The user code is reset from configuration because this object is later
                    // uploaded as is.
                    currentUserInfo.setUserCode(NPDirectoryConfiguration.getUserCode(mActivity));
                    //显示用户信息
                    if (!TextUtils.isEmpty(currentUserInfo.getUserAlias())) {
                        userNameTv.setText(currentUserInfo.getUserAlias());
                    } else {
                        userNameTv.setText(R.string.not_fill_in);
                    }
                    if (!TextUtils.isEmpty(currentUserInfo.getGender())) {
                        // Gender is stored as a number in text form; parseInt turns it into the
                        // key that Gender.valueOf maps to display text.
                        sexTv.setText(NPConfigMap.Gender.valueOf(Integer.parseInt(currentUserInfo.getGender())));
                    } else {
                        sexTv.setText(R.string.not_fill_in);
                    }
                    if (!TextUtils.isEmpty(currentUserInfo.getBirthday())) {
                        // Birthday is stored as epoch milliseconds in text form and formatted only
                        // for display.
                        birthdayTv.setText(DateTimeUtility.covertMilliSecondsToString(currentUserInfo.getBirthday()));
                    } else {
                        birthdayTv.setText(R.string.not_fill_in);
                    }
                }
            }

            @Override
            public void handleFailure(GetUserInfo item, boolean isCache) {
                // A failure reported with isCache true shows no toast; only the other case does.
                if (!isCache) {
                    Toaster.toast(R.string.network_disable);
                }
            }
        });
    }

    private void setActionBar() {
        setMyTitle(R.string.my_profile_action_bar_title);
    }

    // 按钮的监听
    @Override
    public void onClick(View v) {
        // Every edit uploads the loaded profile, so none starts before it has loaded.
        if (currentUserInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_user_name:
                // The label's current text becomes the edit box's starting value; the "not filled
                // in" placeholder is blanked in responseToIntent.
                responseToIntent("用户名",
                        userNameTv.getText().toString());
                break;
            case R.id.rl_sex:
                showGenderDialog();
                break;
            case R.id.rl_birthday:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    /**
     * 个人中心点击item之后跳转到第二级页面
     *
     * @param title 用于显示修改TextView
     * @param info  获取用户的数据
     */
    private void responseToIntent(String title, String info) {
        if (!CommonUtils.isFastDoubleClick()) {
            final Intent intent = new Intent(mActivity, ModifyProfileActivity.class);
            // 将数据传到二级页面
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            // The placeholder is swapped for an empty string so the edit box does not open with
            // placeholder text as a value.
            if (info.equals(getResources().getString(R.string.not_fill_in))) {
                info = "";
            }
            bundle.putString("info", info);
            // onClick opens the edit page only once showUserInfo has loaded currentUserInfo, so
            // the page always gets the data object.
            bundle.putParcelable("data", currentUserInfo);
            intent.putExtras(bundle);
            startActivityForResult(intent, ACTIVITY_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String title;
        String info;
        // Only a RESULT_OK reply to ACTIVITY_REQUEST is read; the edit page's back() always
        // attaches an intent with both extras.
        if (resultCode == Activity.RESULT_OK && requestCode == ACTIVITY_REQUEST) {
            title = data.getExtras().getString("title");
            info = data.getExtras().getString("data");
            // 将二级页面中的数据获取并且设置
            if (getResources().getString(R.string.text_user_name).equals(title)) {
                userNameTv.setText(info);
                // Keeping the local alias in step means later gender or birthday uploads send the
                // new name rather than the old one.
                currentUserInfo.setUserAlias(info);
            }
        }
    }

    /**
     * 显示选择性别对话框
     */
    private void showGenderDialog() {
        // List positions 0 and 1 map to these two labels; Gender.value turns a label back into its
        // numeric code.
        final String[] sexArray = {"男", "女"};
        selectSexDialog = DialogUtility.showChooseDialog(mActivity, sexArray,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                        // With only two items, the default branch, which would leave sex empty, is
                        // not reached from the list.
                        String sex = "";
                        switch (position) {
                            case 0:// 选择男
                                sex = sexArray[0];
                                break;
                            case 1:// 选择女
                                sex = sexArray[1];
                                break;
                            default:
                                break;
                        }
                        selectSexDialog.dismiss();
                        // The request's body is written with the new gender; the profile itself
                        // takes it only once the server accepts it (updateUserInfo).
                        String gender = currentUserInfo.getGender();
                        currentUserInfo.setGender(NPConfigMap.Gender.value(sex) + "");
                        updateUserInfo("gender", sex);
                        currentUserInfo.setGender(gender);
                    }
                });
    }

    private void showDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(this,
                R.style.DatePickerDialog, mDateSetListener,
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        // Picks are limited to between 1 January 1895 and the present moment, so a future birthday
        // cannot be chosen.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.set(1895, Calendar.JANUARY, 1);
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dialog.show();
    }

    // 生日设置完成后触发
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar birthday = Calendar.getInstance();
            // clear() drops the time of day and other fields set by getInstance, so set() leaves
            // just the date; monthOfYear is already zero-based, as Calendar expects.
            birthday.clear();
            birthday.set(year, monthOfYear, dayOfMonth);
            // Kept as epoch milliseconds of the day's start, the form showUserInfo loads it in;
            // as with the gender, the profile takes it only once the server accepts it.
            String millis = String.valueOf(birthday.getTimeInMillis());
            String old = currentUserInfo.getBirthday();
            currentUserInfo.setBirthday(millis);
            updateUserInfo("birthday", millis);
            currentUserInfo.setBirthday(old);
        }

    };

    /**
     * 更新用户信息
     */
    private void updateUserInfo(final String type, final String modifiedInfo) {
        // A loader that is already showing is reused rather than stacked.
        if (!LoadViewUtils.isShowing()) {
            LoadViewUtils.show(this, R.string.uploading_pic);
        }

        // The update date is stamped on the shared object before sending and is kept even if the
        // upload fails.
        currentUserInfo.setUpdateDate(String.valueOf(DateTimeUtility.convertDateToCalendar(new Date())
                .getTimeInMillis()));

        ModifyUserInfo modifyUserInfo = new ModifyUserInfo(currentUserInfo, null);
        CollaborationHeart.getGlobalEngine().invokeAsync(modifyUserInfo, HttpInvokeType.SERVER_ONLY, new HttpEngineCallback<ModifyUserInfo>() {
            @Override
            public void handleSuccess(ModifyUserInfo item, boolean isCache) {
                LoadViewUtils.dismiss();
                // Labels and the local object are updated only when the result code is "AUTH400".
                if ("AUTH400".equals(item.getCommonResult().getReCode())) {
                    // type is "gender" from the dialog or "birthday" from the date picker; name
                    // changes never come through here.
                    if (type.equals("gender")) {
                        sexTv.setText(modifiedInfo);
                        // For gender, modifiedInfo is the display label, so it is turned back into
                        // the numeric code; for birthday, it is already the milliseconds text.
                        currentUserInfo.setGender(NPConfigMap.Gender.value(modifiedInfo) + "");
                    } else if (type.equals("birthday")) {
                        birthdayTv.setText(DateTimeUtility.covertMilliSecondsToString(modifiedInfo));
                        currentUserInfo.setBirthday(modifiedInfo);
                    }
                    // After either change the repository and the stored alias are refreshed from
                    // the same object.
                    DirectoryRepository.getInstance().setUser(currentUserInfo);
                    NPDirectoryConfiguration.setUserAlias(mActivity, currentUserInfo.getUserAlias());
                }
            }

            @Override
            public void handleFailure(ModifyUserInfo item, boolean isCache) {
                LoadViewUtils.dismiss();
                // On failure, labels and fields keep their earlier values because the callers
                // restored them right after sending.
                Toaster.toast(R.string.network_disable);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // currentUserInfo is null here when no load ever succeeded, so the caller can receive a
        // null "User".
        intent.putExtra("User", currentUserInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
