/*
 * Hosts the main tabbed screen for a logged-in user and sends anyone not logged in to
 * LoginActivity instead. It reads push settings from manifest metadata, initializes PushManager,
 * asks for coarse location on Android 6 and later, and builds five fragments. Four radio tabs and
 * a separate unlock button choose which fragment is shown, and new intents from push or
 * notifications switch tabs. A static isActive flag links onStop and onStart: when the whole app
 * leaves the foreground it sends a beacon broadcast and clears the flag, and the next start
 * re-checks the login with the server.
 */
package com.dorvizo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.http.data.NpResponse;
import android.common.log.Logger;
import android.common.utils.ConfigurationUtils;
import android.common.xutlis.toastor.Toaster;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.eltevia.PushMessageReceiver;

import com.igexin.sdk.PushManager;
import com.dorvizo.R;
import com.dorvizo.ble.BeaconRegionService;
import com.dorvizo.ble.BleUtils;
import com.dorvizo.fragment.AccreditFragment;
import com.dorvizo.fragment.PermissionFragment;
import com.dorvizo.fragment.ProfileFragment;
import com.dorvizo.fragment.PropertyFragment;
import com.dorvizo.fragment.UnLockingFragment;
import com.dorvizo.invokeitem.CheckLoginStatus;
import com.dorvizo.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;
import mm.core.config.NPDirectoryConfiguration;
import mm.core.utils.DeviceUuidFactory;

public class MainActivity extends BaseActivity implements RadioButton.OnCheckedChangeListener {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Order matters: 0 property, 1 permission, 2 unlocking, 3 accredit, 4 profile. showFragment
     * indices and the handler's mapping rely on it.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private RadioButton mRadioButton1, unlockBtn;
    private RadioGroup mRadioGroup;
    /**
     * Maps tab ids to fragment indices. Index 2 belongs to the unlock button, so radio_button2
     * shows 3 and radio_button3 shows 4.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.radio_button0:
                    showFragment(0);
                    break;
                case R.id.radio_button1:
                    showFragment(1);
                    break;
                case R.id.radio_button2:
                    showFragment(3);
                    break;
                case R.id.radio_button3:
                    showFragment(4);
                    break;
            }
        }
    };

    private Context mContext;
    private Activity mActivity;
    /**
     * Static, so it is shared by all instances. It starts true, so the first onStart after process
     * start skips the login check.
     */
    private static boolean isActive = true;
    private String appkey = "";
    private String appsecret = "";
    private String appid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // Without a login, LoginActivity is started and this activity finishes without ever
        // setting its content view.
        if (!ConfigurationUtils.isLoginIn(mContext)) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // RESULT_FIRST_USER is passed here as the request code.
            BleUtils.enableBluetoothIfDisable(mActivity, Activity.RESULT_FIRST_USER);

            setContentView(R.layout.activity_main);
            initView();

            String pkgName = getApplicationContext().getPackageName();
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(pkgName,
                        PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    appid = info.metaData.getString("PUSH_APPID");
                    appsecret = info.metaData.getString("PUSH_APPSECRET");
                    // Read with get().toString() because Bundle.getString returns null when the
                    // stored value is not a String, for example a numeric manifest value; an
                    // absent key yields null.
                    appkey = info.metaData.get("PUSH_APPKEY") != null ?
                            info.metaData.get("PUSH_APPKEY").toString() : null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            PushManager.getInstance().initialize(this.getApplicationContext());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }

    }


    private void initView() {
        setActionbarVisible(false);
        initRadios();
        PropertyFragment propertyFragment = PropertyFragment.getInstance();
        mFragments.add(propertyFragment);
        PermissionFragment listViewFragment = PermissionFragment.getInstance();
        mFragments.add(listViewFragment);
        UnLockingFragment unLockingFragment = new UnLockingFragment();
        mFragments.add(unLockingFragment);
        AccreditFragment accreditFragment = new AccreditFragment();
        mFragments.add(accreditFragment);
        ProfileFragment myFragment = new ProfileFragment();
        mFragments.add(myFragment);

        unlockBtn = (RadioButton) findViewById(R.id.unlocking_btn);
        unlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unlock button selects itself by hand and shows index 2 at once, without
                // going through the handler.
                mRadioGroup.clearCheck();
                unlockBtn.setChecked(true);
                showFragment(2);
            }
        });


        mRadioGroup.clearCheck();
        unlockBtn.setChecked(true);

        // Authorized users land on the unlocking fragment; others land on the permission tab with
        // its auth page shown.
        boolean isAuth = NPDirectoryConfiguration.isAuthed(this);
        if (isAuth) {
            mRadioGroup.clearCheck();
            unlockBtn.setChecked(true);
            showFragment(2);
        } else {
            mRadioGroup.clearCheck();
            mRadioButton1.setChecked(true);
            showFragment(1);
            PermissionFragment.getInstance().showAuthPage(true);
        }
    }


    private void showFragment(int index) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // An already added fragment is shown again; otherwise replace swaps out whatever the
        // container currently holds.
        if ((mFragments.get(index)).isAdded()) {
            fragmentTransaction.show(mFragments.get(index));
            fragmentTransaction.commit();
        } else {
            fragmentTransaction.replace(R.id.fragment_content, mFragments.get(index));
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Updating the stored intent lets later getIntent calls, such as in checkLoginStatus,
            // see the newest extras.
            setIntent(intent);
            boolean fromGex = intent.getBooleanExtra("FromGeTui",false);
            // FromGeTui takes priority: when both extras are true, the permission tab is chosen.
            if (fromGex) {
                mRadioGroup.clearCheck();
                mRadioButton1.setChecked(true);
                showFragment(1);
            }else if(intent.getBooleanExtra("isFromNotification",false)){
                mRadioGroup.clearCheck();
                unlockBtn.setChecked(true);
                showFragment(2);
            }
        }
    }


    private void initRadios() {
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        RadioButton mRadioButton0 = (RadioButton) findViewById(R.id.radio_button0);
        mRadioButton0.setOnCheckedChangeListener(this);

        mRadioButton1 = (RadioButton) findViewById(R.id.radio_button1);
        mRadioButton1.setOnCheckedChangeListener(this);

        RadioButton mRadioButton2 = (RadioButton) findViewById(R.id.radio_button2);
        mRadioButton2.setOnCheckedChangeListener(this);

        RadioButton mRadioButton3 = (RadioButton) findViewById(R.id.radio_button3);
        mRadioButton3.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking events are ignored, so only the newly checked button triggers a switch.
        if (isChecked) {
            int id = buttonView.getId();
            // Posts the button id, and the handler switches the fragment 10 ms later. The unlock
            // button is cleared so it no longer appears selected beside the tapped tab.
            handler.sendEmptyMessageDelayed(id,10);
            unlockBtn.setChecked(false);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Acts only when the whole app is in the background, not when this activity is merely
        // covered by another screen of the app.
        if (!isAppOnForeground()) {
            BeaconRegionService.sendBeaconBroadCast(this);
            isActive = false;
        }
    }

    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list is treated as background.
        if (appProcesses == null)
            return false;

        // Foreground means a process named exactly like the package with IMPORTANCE_FOREGROUND;
        // other processes of the app are not counted.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: Home press leads to onStop with the app in the background, so isActive becomes
        // false; on return onStart sees false, sets it true and checks the login once.
        if (!isActive) {
            isActive = true;
            checkLoginStatus();
        }
    }

    private void checkLoginStatus() {
        // The default is true, so an intent without this extra still triggers the check.
        boolean isAutoLogin = getIntent().getBooleanExtra("IsAutoLogin", true);
        if (isAutoLogin) {
            String rid = DeviceUuidFactory.getDeviceUuid(this);
            CheckLoginStatus status = new CheckLoginStatus(rid);
            CollaborationHeart.getGlobalEngine().invokeAsync(status, HttpInvokeType.SERVER_ONLY, new HttpEngineCallback<CheckLoginStatus>() {
                @Override
                public void handleSuccess(CheckLoginStatus item, boolean isCache) {
                    NpResponse response = item.getCommonResult();
                    Logger.error(TAG, response.getContext() + "__" + item.getRequestBody());
                    String reCode = response.getReCode();
                    // Only reCode "AUTH051" logs the user out and shows the server's message;
                    // every other code is just logged above.
                    if ("AUTH051".equals(reCode)) {
                        PushMessageReceiver.logout(MainActivity.this);
                        Toaster.toast(response.getContext());
                    }
                }

                @Override
                public void handleFailure(CheckLoginStatus item, boolean isCache) {

                }
            });
        }
    }
}
