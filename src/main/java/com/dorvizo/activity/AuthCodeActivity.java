/*
 * Checks an authorization code typed by the user against the server, together with the user's
 * stored mobile number. The screen closes with RESULT_OK only when the server answers LOCK500.
 */
package com.dorvizo.activity;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.xutlis.toastor.Toaster;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorvizo.R;
import com.dorvizo.invokeitem.CheckAuthCode;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;
import mm.core.config.NPDirectoryConfiguration;
import mm.core.widget.LoadViewUtils;

public class AuthCodeActivity extends BaseActivity {
	private EditText authCodeEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_auth_code_activity);
		setMyTitle("授权码认证");
		this.authCodeEt = (EditText) findViewById(R.id.send_phone_num_view);

		findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postAuthCode();
			}
		});
	}

	/**
	 * The code is sent exactly as typed, with no local check, even when it is empty.
	 */
	private void postAuthCode() {
		LoadViewUtils.show(this, R.string.loading_view_normal_msg);
		String authCode = this.authCodeEt.getText().toString();
		final CheckAuthCode checkAuthCode = new CheckAuthCode(
				NPDirectoryConfiguration.getUserMobilePhone(this), authCode);
		CollaborationHeart.getGlobalEngine().invokeAsync(checkAuthCode,
				HttpInvokeType.SERVER_ONLY,
				new HttpEngineCallback<CheckAuthCode>() {

					@Override
					public void handleSuccess(CheckAuthCode item,
							boolean invokedInCacheMode) {
						// Only LOCK500 closes the screen. Any other code just hides the loading
						// view and shows no message, so the user stays on the form.
						if ("LOCK500".equals(item.getCommonResult()
								.getReCode())) {
							Toaster.toast("验证成功");
							AuthCodeActivity.this.setResult(RESULT_OK);
							finish();
						}
						LoadViewUtils.dismiss();
					}

					@Override
					public void handleFailure(CheckAuthCode item,
							boolean invokedInCacheMode) {
						LoadViewUtils.dismiss();
						Toaster.toast(R.string.network_error);
					}
				});
	}
}
