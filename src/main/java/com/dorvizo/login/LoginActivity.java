/*
 * Login screen that prefills the phone and password from NPDirectoryConfiguration, validates them
 * and sends a LoginIn request through the global engine. A reply with code "AUTH001" stores the
 * user's auth status, code, gender, alias and phone, and initializes the user in
 * CollaborationHeart. It then opens MainActivity and finishes this screen; any other code only
 * toasts the server prompt. The static loginInstance lets other screens reach the live activity;
 * it is set in onCreate and cleared in onDestroy. Other buttons open registration and password
 * reset.
 */
package com.dorvizo.login;

import android.app.Activity;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.utils.ConfigurationUtils;
import android.common.xutlis.CommonUtils;
import android.common.xutlis.toastor.Toaster;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.activity.ApplicationLoader;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.datamodel.LoginInResult;
import com.dorvizo.invokeitem.LoginIn;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;
import mm.core.config.NPDirectoryConfiguration;
import mm.core.utils.DeviceUuidFactory;
import mm.core.utils.RegExpValidatorUtils;
import mm.core.widget.CleanableEditText;
import mm.core.widget.LoadViewUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView newUser;
	private TextView _login;
	private CleanableEditText _phone;
	private CleanableEditText _password;

	/**
	 * Always this activity; listeners and preference calls use it as their context.
	 */
	private Activity activity;
	/**
	 * Holds the last created instance so other screens can reach it; onDestroy clears it.
	 */
	static LoginActivity loginInstance;
	public static LoginActivity getInstance(){
		return loginInstance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before initView, which reads the saved phone and password through it.
		activity = this;
		loginInstance = this;		
		setContentView(R.layout.activity_login_another_version);
		setTitleBar();
		initView();
	}

	public void setTitleBar() {
		setNavigationViewVisible(false);
		setMyTitle(R.string.login);
	}

	private void initView() {
		newUser = (TextView) findViewById(R.id.new_user);
		newUser.setOnClickListener(this);

		findViewById(R.id.forget_password).setOnClickListener(this);
		_login = (TextView) findViewById(R.id.login);
		_login.setOnClickListener(this);
		_phone = (CleanableEditText) findViewById(R.id.phone);
		_password = (CleanableEditText) findViewById(R.id.password);
		String userPhone = NPDirectoryConfiguration.getUserMobilePhone(activity);
		if (!TextUtils.isEmpty(userPhone)) {
			_phone.setText(userPhone);
			// Moves the cursor to the end of the prefilled number.
			_phone.setSelection(_phone.getText().length());
		}
		String password = NPDirectoryConfiguration.getPassword(activity);
		if (!TextUtils.isEmpty(password)) {
			_password.setText(password);
		}
		_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An edit whose removed and inserted lengths differ clears the password, so a
				// saved password is not sent for a different number. Typing one digit (before 0,
				// count 1) clears it, while swapping one character for another (before 1, count 1)
				// leaves it.
				if (before != count) {
					_password.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the phone field also clears the password, including edits the length
				// check above let through.
				if (TextUtils.isEmpty(_phone.getText().toString())) {
					_password.setText("");
				}
			}
		});

		// Any editor action on the password field, not only Done, starts a login attempt, and
		// returning true consumes it.
		_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				goWithLogin();
				return true;
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			goWithLogin();
			break;
		case R.id.new_user:
			startRegisterActivity();
			break;
		case R.id.forget_password:
			Intent i = new Intent(this, ResetPasswordActivity.class);
			startActivity(i);
			break;
		}
	}
	/**
	 * Checks run in order: empty phone, empty password, then phone format. The password's format
	 * is not checked here.
	 */
	private void goWithLogin() {
		String phoneNumber = _phone.getText().toString().trim();
		String password = _password.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			ApplicationLoader.showToast(R.string.hint_input_phone_number);
		} else if (TextUtils.isEmpty(password)) {
			ApplicationLoader.showToast(R.string.hint_input_password);
		} else if (!RegExpValidatorUtils.IsTelephone(phoneNumber)) {
			Toaster.toast(R.string.hint_input_phone_number_invalid);
		} else {
			loginIn(this, phoneNumber, password);
		}
	}
	private void startRegisterActivity() {
		// Ignores the click when CommonUtils.isFastDoubleClick reports a rapid repeat, so one
		// double tap opens registration only once.
		if (!CommonUtils.isFastDoubleClick()) {
			Intent i = new Intent(activity, RegisterActivity.class);
			startActivity(i);
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void loginIn(final Activity activity, String phone, String password) {
		LoadViewUtils.show(this, R.string.loading_view_login_msg);
		// The device UUID from DeviceUuidFactory goes into the request as "rid".
		LoginIn login = new LoginIn(activity, phone, password, DeviceUuidFactory.getDeviceUuid(this));
		CollaborationHeart.getGlobalEngine().invokeAsync(login, HttpInvokeType.SERVER_ONLY, new HttpEngineCallback<LoginIn>() {

			@Override
			public void handleSuccess(LoginIn source, boolean resultFromCache) {
				LoadViewUtils.dismiss();
				LoginInResult rst = source.getResultObject();
				// LoginIn.parseResult fills the context only for "AUTH001", so getContext is read
				// only in that branch; other codes use the prompt instead.
				if (!"AUTH001".equals(rst.getReCode())) {
					ApplicationLoader.showToast(rst.getPrompt());
				} else {
					ApplicationLoader.showToast(R.string.login_success);
					
					boolean isAuthed = rst.getContext().getHandlerBusiStatus();
					NPDirectoryConfiguration.setIsAuthed(activity, isAuthed);
					
					// 设置用户信息
					ConfigurationUtils.setUserCode(rst.getContext().getUserCode());
					NPDirectoryConfiguration.setLoginIn(activity, true);
					NPDirectoryConfiguration.setUserGender(activity, rst.getContext().getGender());
					NPDirectoryConfiguration.setUserCode(activity, rst.getContext().getUserCode());
					NPDirectoryConfiguration.setUserAlias(activity, rst.getContext().getUserAlias());
					NPDirectoryConfiguration.setAccountName(activity, rst.getContext().getUserAlias());
					NPDirectoryConfiguration.setUserMobilePhone(activity, rst.getContext().getMobilePhone());
					// Runs after the user data is saved to preferences, and before MainActivity
					// starts.
					CollaborationHeart.initializeUser(activity, rst.getContext().getUserCode());
					
					Intent intent = new Intent(activity, MainActivity.class);
					intent.putExtra("IsAutoLogin", false);
					activity.startActivity(intent);
					// Finishing the login screen means pressing back in MainActivity does not
					// return here.
					activity.finish();
					
				}
			}

			@Override
			public void handleFailure(LoginIn source, boolean resultFromCache) {
				LoadViewUtils.dismiss();
				Toaster.toast(R.string.network_disable);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check keeps the reference when a newer LoginActivity has already replaced this one
		// before it was destroyed.
		if (loginInstance == this) {
			loginInstance = null;
		}
	}

}
