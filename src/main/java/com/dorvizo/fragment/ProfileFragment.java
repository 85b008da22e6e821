/*
 * Shows the signed-in user's profile screen: name, phone, a round avatar and a header background,
 * plus rows that open the profile editor, the unlock log and settings. User data is loaded through
 * DirectoryRepository into mCurrentUser and drawn by showView. When the user is logged in, tapping
 * the avatar or the background starts a chain of activity results. The image picker returns a
 * path, CropViewActivity returns an image id, and updateUserInfo sends the changed user to the
 * server. isUpdateBackgroud carries the chosen target through that chain and is kept in the saved
 * state along with the user.
 */
package com.dorvizo.fragment;

import android.app.Activity;
import android.common.AppConstants;
import android.common.DateTimeUtility;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.image.GImageLoader;
import android.common.image.ImageSize;
import android.common.utils.AppUtils;
import android.common.utils.ConfigurationUtils;
import android.common.xutlis.CommonUtils;
import android.common.xutlis.toastor.Toaster;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.activity.LockLogActivity;
import com.dorvizo.login.LoginActivity;
import com.dorvizo.login.MyProfileActivity;
import com.dorvizo.login.SettingActivity;
import com.dorvizo.login.UserInfo;
import com.dorvizo.login.directory.DirectoryRepository;
import com.dorvizo.login.invokeitem.ModifyUserInfo;

import java.util.ArrayList;
import java.util.Date;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import mm.core.BaseFragment;
import mm.core.CropViewActivity;
import mm.core.config.CollaborationHeart;
import mm.core.config.NPDirectoryConfiguration;
import mm.core.widget.CircleImageView;
import mm.core.widget.LoadViewUtils;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the image picker. Its result is passed on to the crop screen under request
     * code 1002.
     */
    private static final int REQUEST_IMAGE = 2;
    private ImageView _backGroud;
    private Activity mActivity;
    private CircleImageView avatar;
    private RelativeLayout unLockingLogRl;
    private RelativeLayout settingRl;
    private RelativeLayout myProfileRl;
    private Uri srcPicFileUri;//原图的URL
    private Uri cropPicFileUri;//剪裁图的URL
    /**
     * Set by showImageSelector and read when the crop result arrives. True means the picked image
     * replaces the background; false means it replaces the avatar.
     */
    private boolean isUpdateBackgroud = false;
    private TextView nameView;
    private TextView phoneView;
    /**
     * Filled by showUserInfo, by the profile editor's result or from saved state. Photo updates in
     * onActivityResult are dropped while it is null.
     */
    private UserInfo mCurrentUser;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the picker and crop state, so a crop result that arrives after the fragment is
        // recreated still knows its target and its user.
        if(savedInstanceState!=null){
            String strSrcPicFile = savedInstanceState.getString("srcPicFileUri");
            if(!TextUtils.isEmpty(strSrcPicFile))
                srcPicFileUri= Uri.parse(strSrcPicFile);
            String strCropPicFile = savedInstanceState.getString("cropPicFileUri");
            if(!TextUtils.isEmpty(strCropPicFile))
                cropPicFileUri=Uri.parse(strCropPicFile);
            isUpdateBackgroud = savedInstanceState.getBoolean("isUpdateBackgroud");
            mCurrentUser = savedInstanceState.getParcelable("userInfo");
        }

        View rootView = onCreateFragmentView(R.layout.activity_profile);
        initTitleBar();
        initView();
        // Starts the asynchronous load. initView must already have found the views, because the
        // callback's showView writes to them.
        showUserInfo();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(srcPicFileUri!=null)
            outState.putString("srcPicFileUri",srcPicFileUri.getPath());
        if(cropPicFileUri!=null)
            outState.putString("cropPicFileUri",cropPicFileUri.getPath());
        outState.putBoolean("isUpdateBackgroud",isUpdateBackgroud);
        outState.putParcelable("userInfo",mCurrentUser);
        super.onSaveInstanceState(outState);
    }

    public void initTitleBar() {
        setNavigationViewVisible(false);
        setMenuVisible(false);
        setTitle(R.string.text_my_profile);
    }

    /**
     * When no user code is stored, opens LoginActivity under request code 1005 and returns true.
     * Callers go on only when it returns false, so a logged-out tap never reaches the image
     * picker.
     */
    private boolean checkLogin() {
        String userCode = ConfigurationUtils.getUserCode();
        if (TextUtils.isEmpty(userCode)) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 1005);
            return true;
        }
        return false;
    }

    private void initView() {
        avatar = (CircleImageView) findViewById(R.id.avater);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkLogin()){
                    // false makes the avatar the target of the picked image.
                    showImageSelector(false);
                }
            }
        });
        _backGroud = (ImageView) findViewById(R.id.backGroud);
        _backGroud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkLogin()){
                    showImageSelector(true);
                }
            }
        });

        unLockingLogRl = (RelativeLayout) findViewById(R.id.rl_unlocking_log);
        unLockingLogRl.setOnClickListener(this);
        settingRl = (RelativeLayout) findViewById(R.id.rl_setting);
        settingRl.setOnClickListener(this);
        myProfileRl = (RelativeLayout) findViewById(R.id.rl_my_profile);
        myProfileRl.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.account_name);
        phoneView = (TextView) findViewById(R.id.phone_num_view);
    }

    /**
     * Asks the picker for a single image, with the camera option offered. The target flag is
     * stored after the launch; it is read only later, when the crop result comes back.
     */
    private void showImageSelector(boolean isBack) {
        Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 1);
        // 选择模式
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, REQUEST_IMAGE);
        isUpdateBackgroud = isBack;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_profile:
                startMyProfileActivity();
                break;
            case R.id.rl_unlocking_log:
                startLockLogActivity();
                break;
            case R.id.rl_setting:
                startSettingActivity();
                break;
        }
    }

    private void startSettingActivity() {
        // Drops a tap that CommonUtils.isFastDoubleClick reports as too close to the previous one,
        // so a double tap opens one screen.
        if (CommonUtils.isFastDoubleClick())
            return;
        Intent intent = new Intent(mActivity,SettingActivity.class);
        startActivity(intent);
    }

    private void startLockLogActivity() {
        // Same double-tap guard as startSettingActivity.
        if (CommonUtils.isFastDoubleClick())
            return;
        Intent intent = new Intent(mActivity,LockLogActivity.class);
        startActivity(intent);
    }

    private void startMyProfileActivity() {
        if (CommonUtils.isFastDoubleClick())
            return;
        Intent intent = new Intent(mActivity,MyProfileActivity.class);
        // Started for a result so that the edited user comes back under REQUEST_CODE_OPEN_PROFILE.
        startActivityForResult(intent, AppConstants.REQUEST_CODE_OPEN_PROFILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. For RESULT_OK, every branch reads extras from data
        // without a null check.
        if(resultCode==Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                // Only the first selected path is used, since the picker was limited to one image.
                // The crop screen answers under request code 1002.
                CropViewActivity.crop(this,1002,mSelectPath.get(0));
            } else if (requestCode == AppConstants.REQUEST_CODE_OPEN_PROFILE) {
                // Replaces the whole held user with the one the profile screen returns, then
                // refreshes only the name. An empty alias is shown as an empty string.
                mCurrentUser = data.getParcelableExtra("User");
                String alias = mCurrentUser.getUserAlias();
                nameView.setText(TextUtils.isEmpty(alias) ? "" : alias);
            } else if (1002 == requestCode || 1003 == requestCode) {
                String fileId = data.getStringExtra("ImageId");
                if (mCurrentUser != null) {
                    if (isUpdateBackgroud) {
                        mCurrentUser.setBackGround(fileId);
                        updateUserInfo("backGround",null,null);
                        // The background is drawn full width and 180 high, the same size showView
                        // uses; the avatar is drawn at 60 by 60.
                        ImageSize imageSize = new ImageSize(ImageSize.MATCH_WIDTH, 180);
                        GImageLoader.getInstance().displayImage(mActivity, fileId,R.drawable.t1, imageSize, _backGroud);
                    } else {
                        mCurrentUser.setImageId(fileId);
                        updateUserInfo("avatar",null,null);
                        ImageSize imageSize = new ImageSize(60, 60);
                        GImageLoader.getInstance().displayCircleImage(getContext(), fileId, R.drawable.default_avatar, imageSize, avatar);
                    }
                }

            }
        }
    }

    private void showUserInfo() {
        // The callback ignores its isCache flag, so cached and fresh data are drawn the same way.
        // The stored user code is copied into the result before drawing.
        DirectoryRepository.getInstance().getUser(NPDirectoryConfiguration.getUserCode(mActivity),new DirectoryRepository.OnUserData() {
            @Override
            public void onSuccess(UserInfo userInfo, boolean isCache) {
                mCurrentUser = userInfo;
                if(mCurrentUser!=null){
                    mCurrentUser.setUserCode(NPDirectoryConfiguration.getUserCode(mActivity));
                    showView();
                }
            }

            @Override
            public void onFailure() {
                // Shows only a toast; the views keep whatever they showed before.
                Toaster.toast(R.string.network_disable);
            }
        });
    }

    private void showView(){
        // The repository answers asynchronously, so the host activity may already be finishing or
        // destroyed. Drawing is skipped in that case.
        if(mActivity.isFinishing() || mActivity.isDestroyed())
            return;

        String alias = mCurrentUser.getUserAlias();
        nameView.setText(TextUtils.isEmpty(alias) ? "" : alias);
        // Each time the alias is shown, it is also stored in NPDirectoryConfiguration.
        NPDirectoryConfiguration.setUserAlias(mActivity,alias);
        String phoneNum = mCurrentUser.getMobilePhone();
        phoneView.setText(TextUtils.isEmpty(phoneNum) ? "" : phoneNum);
        int defaultImg;
        // A gender value of "3" selects the woman placeholder; an empty or any other value selects
        // the man placeholder. The placeholder is used as the loader's fallback and when there is
        // no image id.
        if(!AppUtils.isEmptyString(mCurrentUser.getGender()) && mCurrentUser.getGender().equals("3")){
            defaultImg = R.drawable.avatar_woman;
        }else{
            defaultImg = R.drawable.avatar_man;
        }
        if (!AppUtils.isEmptyString(mCurrentUser.getImageId())) {
            ImageSize imageSize = new ImageSize(60, 60);
            GImageLoader.getInstance().displayCircleImage(mActivity, mCurrentUser.getImageId(), defaultImg,imageSize, avatar);
        }else{
            GImageLoader.getInstance().cancel(avatar);
            avatar.setImageResource(defaultImg);
        }
        if (!AppUtils.isEmptyString(mCurrentUser.getBackGround())) {
            ImageSize imageSize = new ImageSize(ImageSize.MATCH_WIDTH, 180);
            GImageLoader.getInstance().displayImage(mActivity, mCurrentUser.getBackGround(),R.drawable.t1, imageSize, _backGroud);
        }else{
            GImageLoader.getInstance().cancel(_backGroud);
            _backGroud.setImageResource(R.drawable.t1);
        }
    }

    /**
     * Stamps the update date with the current epoch milliseconds as a string. It then sends the
     * whole mCurrentUser, not just the changed field, with SERVER_ONLY. On success, type picks the
     * image to redraw: "avatar" or "backGround"; "gender" and "birthday" skip the redraw. On
     * failure only a toast is shown, and the local user keeps the new image id. mCurrentUser must
     * not be null, which the only caller checks.
     */
    private void updateUserInfo(final String type, final String modifiedInfo, Bitmap bitmap) {
        LoadViewUtils.show(mActivity,R.string.uploading_pic);
        mCurrentUser.setUpdateDate(String.valueOf(DateTimeUtility.convertDateToCalendar(new Date()).getTimeInMillis()));
        ModifyUserInfo item = new ModifyUserInfo(mCurrentUser, null);
        CollaborationHeart.getGlobalEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, new HttpEngineCallback<ModifyUserInfo>() {
            @Override
            public void handleSuccess(ModifyUserInfo item, boolean isCache) {
                LoadViewUtils.dismiss();
                if (!type.equals("gender") && !type.equals("birthday")) {
                    if (type.equals("avatar")) {
                        String imageId = mCurrentUser.getImageId();
                        ImageSize size = new ImageSize(60,60);
                        GImageLoader.getInstance().displayCircleImage(mActivity,imageId,R.drawable.default_avatar,size,avatar);
                    } else if(type.equals("backGround")) {
                        String imageId = mCurrentUser.getBackGround();
                        ImageSize imageSize = new ImageSize(ImageSize.MATCH_WIDTH, 180);
                        GImageLoader.getInstance().displayImage(mActivity,imageId,R.drawable.t1,imageSize,_backGroud);
                    }
                }
                // Runs for every type, so the stored alias always follows the user that was just
                // sent.
                NPDirectoryConfiguration.setUserAlias(mActivity,mCurrentUser.getUserAlias());

                // Gives the updated user to the repository, the same source that showUserInfo
                // reads from.
                DirectoryRepository.getInstance().setUser(mCurrentUser);
            }

            @Override
            public void handleFailure(ModifyUserInfo item, boolean isCache) {
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_disable);
            }
        });

    }


}
