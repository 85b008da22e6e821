/*
 * Registration screen: reads phone, SMS code, password, confirmation and an optional authorized
 * code, checks them, and sends a Register call through the global HTTP engine. On a successful
 * reply it asks the login screen to log in with the same phone and password, then closes. A failed
 * reply without a code toasts the server text, and an engine failure toasts a network error.
 * checkInput is static and package-visible so the reset-password screen can reuse the same checks.
 */
package com.dorvizo.login;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.http.data.NpResponse;
import android.common.xutlis.toastor.Toaster;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorvizo.R;
import com.dorvizo.activity.ApplicationLoader;
import com.dorvizo.activity.WebViewActivity;
import com.dorvizo.login.datamodel.RegisterItem;
import com.dorvizo.login.invokeitem.Register;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;
import mm.core.config.NPDirectoryConfiguration;
import mm.core.config.Urls;
import mm.core.utils.RegExpValidatorUtils;
import mm.core.widget.LoadViewUtils;

/**
 * 注册：手机号、短信验证码、密码、授权码（选填），成功后直接登录
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText _phone;
	private EditText _validationCode;
	private EditText _password;
	private EditText _confirmPassword;
	private EditText _authorizedCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setMyTitle(R.string.register_title);

		_phone = (EditText) findViewById(R.id.register_phone);
		_validationCode = (EditText) findViewById(R.id.register_validation_code);
		_password = (EditText) findViewById(R.id.register_password);
		_confirmPassword = (EditText) findViewById(R.id.register_confirm_password);
		_authorizedCode = (EditText) findViewById(R.id.register_authorized_code);
		// The submit button and the agreement link both go to onClick, which tells them apart by
		// view id.
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.register_agreement).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			register();
			break;
		case R.id.register_agreement:
			Intent intent = new Intent(this, WebViewActivity.class);
			// The agreement opens in the in-app WebViewActivity, with its address passed under the
			// "url" extra key.
			intent.putExtra("url", Urls.userAgreementUrl);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Toasts the first field that is missing or wrong and returns false; reset password checks the
	 * same fields, with its own prompt for an empty password.
	 */
	static boolean checkInput(String phone, String code, String password, String confirm,
			int emptyPasswordPrompt) {
		// The checks run in a fixed order and stop at the first failure, so only one toast shows.
		// For example, an empty phone and an empty code together report only the phone.
		if (TextUtils.isEmpty(phone)) {
			ApplicationLoader.showToast(R.string.hint_input_phone_number);
		} else if (!RegExpValidatorUtils.IsTelephone(phone)) {
			ApplicationLoader.showToast(R.string.hint_input_phone_number_invalid);
		} else if (TextUtils.isEmpty(code)) {
			ApplicationLoader.showToast(R.string.hint_input_validation_code);
		} else if (TextUtils.isEmpty(password)) {
			ApplicationLoader.showToast(emptyPasswordPrompt);
		} else if (!RegExpValidatorUtils.IsInvaildPassword(password)) {
			ApplicationLoader.showToast(R.string.prompt_wrong_format_ps);
		} else if (!password.equals(confirm)) {
			ApplicationLoader.showToast(R.string.prompt_two_ps_inconformity);
		} else {
			return true;
		}
		return false;
	}

	private void register() {
		// phone and password are final because the success callback reuses them to log the new
		// user in.
		final String phone = _phone.getText().toString().trim();
		String code = _validationCode.getText().toString().trim();
		final String password = _password.getText().toString().trim();
		// Both password fields are trimmed before checkInput compares them, so surrounding spaces
		// never cause a mismatch and are never sent.
		String confirm = _confirmPassword.getText().toString().trim();

		if (checkInput(phone, code, password, confirm, R.string.hint_input_password)) {
			RegisterItem item = new RegisterItem();
			item.setMobilePhone(phone);
			item.setValidationCode(code);
			item.setUserPwd(password);
			item.setCid(NPDirectoryConfiguration.getCId(this));
			// The authorized code is optional and goes through no check, so a blank field is sent
			// as an empty string.
			item.setAuthorizedCode(_authorizedCode.getText().toString().trim());

			// Both callbacks dismiss this progress view, so each outcome of the request closes it.
			LoadViewUtils.show(this, R.string.submitting);
			// The call returns at once, and the reply arrives later in one of the two callbacks
			// below.
			CollaborationHeart.getGlobalEngine().invokeAsync(new Register(item), HttpInvokeType.SERVER_ONLY,
					new HttpEngineCallback<Register>() {
				@Override
				public void handleSuccess(Register source, boolean resultFromCache) {
					LoadViewUtils.dismiss();
					NpResponse n = source.getCommonResult();
					if (n.getSuccess()) {
						// The login screen logs the new user in and opens the main screen; this
						// page closes so the login screen shows its progress.
						LoginActivity login = LoginActivity.getInstance();
						login.loginIn(login, phone, password);
						finish();
					} else if (TextUtils.isEmpty(n.getReCode())) {
						// A reply with a code has already been shown by the engine.
						ApplicationLoader.showToast(n.getContext());
					}
				}

				@Override
				public void handleFailure(Register source, boolean resultFromCache) {
					LoadViewUtils.dismiss();
					// Every failure the engine reports gets the same network-unavailable toast,
					// whatever its cause.
					Toaster.toast(R.string.network_disable);
				}
			});
		}
	}
}
