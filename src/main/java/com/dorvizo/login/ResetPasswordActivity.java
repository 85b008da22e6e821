/*
 * Password-recovery screen: reads phone, SMS code, new password and confirmation, then checks them
 * with RegisterActivity.checkInput. It wraps them in an OAccountVO and sends a RecoverPassword
 * call through the global HTTP engine. A successful reply closes the screen, a failed reply
 * without a code toasts the server text, and an engine failure toasts a network error.
 */
package com.dorvizo.login;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.http.data.NpResponse;
import android.common.xutlis.toastor.Toaster;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorvizo.R;
import com.dorvizo.activity.ApplicationLoader;
import com.dorvizo.datamodel.OAccountVO;
import com.dorvizo.invokeitem.RecoverPassword;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;
import mm.core.widget.LoadViewUtils;

/**
 * 找回密码：手机号、短信验证码、新密码，成功后回到登录
 */
public class ResetPasswordActivity extends BaseActivity {

	private EditText _phone;
	private EditText _validationCode;
	private EditText _password;
	private EditText _confirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		setMyTitle(R.string.reset_password_title);

		_phone = (EditText) findViewById(R.id.reset_phone);
		_validationCode = (EditText) findViewById(R.id.reset_validation_code);
		_password = (EditText) findViewById(R.id.reset_password);
		_confirmPassword = (EditText) findViewById(R.id.reset_confirm_password);
		findViewById(R.id.reset_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPassword();
			}
		});
	}

	private void resetPassword() {
		String phone = _phone.getText().toString().trim();
		String code = _validationCode.getText().toString().trim();
		// Trimmed like the confirmation below, so the comparison in checkInput and the stored
		// password both ignore surrounding spaces.
		String password = _password.getText().toString().trim();
		String confirm = _confirmPassword.getText().toString().trim();

		// prompt_input_new_ps replaces the register prompt, so an empty password field asks for
		// the new password.
		if (RegisterActivity.checkInput(phone, code, password, confirm, R.string.prompt_input_new_ps)) {
			OAccountVO account = new OAccountVO();
			account.setMobilePhone(phone);
			account.setValidationCode(code);
			account.setUserPwd(password);

			// The progress view stays up until one of the callbacks dismisses it.
			LoadViewUtils.show(this, R.string.submitting);
			CollaborationHeart.getGlobalEngine().invokeAsync(new RecoverPassword(account), HttpInvokeType.SERVER_ONLY,
					new HttpEngineCallback<RecoverPassword>() {
				@Override
				public void handleSuccess(RecoverPassword source, boolean resultFromCache) {
					LoadViewUtils.dismiss();
					NpResponse n = source.getCommonResult();
					if (n.getSuccess()) {
						// The engine has shown the server's message; back to the login screen to
						// log in with the new password.
						finish();
					} else if (TextUtils.isEmpty(n.getReCode())) {
						// A reply with a code has already been shown by the engine.
						ApplicationLoader.showToast(n.getContext());
					}
				}

				@Override
				public void handleFailure(RecoverPassword source, boolean resultFromCache) {
					LoadViewUtils.dismiss();
					// Any engine failure gets the same network-unavailable toast.
					Toaster.toast(R.string.network_disable);
				}
			});
		}
	}
}
