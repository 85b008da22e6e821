/*
 * Password change screen with fields for the old, new and confirmed passwords. The title bar's OK
 * menu and any editor action on the confirm field call resetPassword. That method validates the
 * input, then requestModifyPass sends a ModifyPassword request through the global engine. The
 * screen closes only when the common result reports success. An unsuccessful reply only dismisses
 * the loading view and leaves the screen open, and a network failure toasts the network-disabled
 * message.
 */
package com.dorvizo.login;

import android.app.Activity;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.http.data.NpResponse;
import android.common.parameter.ConnectivityUtility;
import android.common.xutlis.toastor.Toaster;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.activity.ApplicationLoader;
import com.dorvizo.login.invokeitem.ModifyPassword;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;
import mm.core.config.NPDirectoryConfiguration;
import mm.core.utils.RegExpValidatorUtils;
import mm.core.widget.LoadViewUtils;

/**
 * 修改密码activity
 */
public class ModifyPasswordActivity extends BaseActivity {

	private EditText oldPs;
	private EditText newPs;
	private EditText confirmPs;
	
	private Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		activity = this;
		
		setTitleBar();
		
		initView();
		
	}
	
	public void setTitleBar(){
		setMyTitle(R.string.modify_password);
		setMenuVisible(true);
		setMenuText(R.string.ok);
		setMenuTextCallback(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				resetPassword();
			}});
	}
	
	private void initView() {
		oldPs = (EditText) findViewById(R.id.old_password);
		newPs = (EditText) findViewById(R.id.new_password);
		confirmPs = (EditText) findViewById(R.id.confirm_password);
		// Every editor action on the confirm field triggers the submit path and is consumed by
		// returning true.
		confirmPs.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				resetPassword();
				return true;
			}
		});
	}
	
	private void resetPassword() {
		String oldP = oldPs.getText().toString().trim();
		String newP = newPs.getText().toString().trim();
		String confirmP = confirmPs.getText().toString().trim();
		
		// Checks stop at the first failure: empty old, empty new or empty confirm password, then
		// the new password's format, then the match. The format toast shows when
		// RegExpValidatorUtils.IsInvaildPassword returns false for the new password. Because
		// format is checked before the match, a mismatched pair whose new password fails the
		// format check gets the format toast first.
		if (TextUtils.isEmpty(oldP)) {
			ApplicationLoader.showToast(R.string.prompt_input_old_ps);
		} else if (TextUtils.isEmpty(newP)) {
			ApplicationLoader.showToast(R.string.prompt_input_new_ps);
		} else if (TextUtils.isEmpty(confirmP)) {
			ApplicationLoader.showToast(R.string.prompt_input_confirm_ps);
		} else if (!RegExpValidatorUtils.IsInvaildPassword(newP)) {
			ApplicationLoader.showToast(R.string.prompt_wrong_format_ps);
		} else if (!newP.equals(confirmP)) {
			ApplicationLoader.showToast(R.string.prompt_two_ps_inconformity);
		} else {
			requestModifyPass(oldP, newP);
		}
	}
	
	private void finishActivity() {
		finish();
	}

	private void requestModifyPass(String old, String news) {
		// Connectivity is checked before any loading view is shown, so an offline device only gets
		// a toast and no request is built.
		if(!ConnectivityUtility.isNetworkConnected()){
			ApplicationLoader.showToast(R.string.network_disable);
		}else{
			LoadViewUtils.show(this, R.string.submitting);
			// The user code comes from NPDirectoryConfiguration; the old and new passwords arrive
			// already trimmed by resetPassword.
			final ModifyPassword modifyPassword = new ModifyPassword(NPDirectoryConfiguration.getUserCode(this), old, news);
			CollaborationHeart.getGlobalEngine().invokeAsync(modifyPassword, 
					HttpInvokeType.SERVER_ONLY, 
					new HttpEngineCallback<ModifyPassword>() {
				@Override
				public void handleSuccess(ModifyPassword source, boolean resultFromCache) {
					LoadViewUtils.dismiss();
					
					// Only the success flag of the common result is read; its message text is not
					// shown on this screen.
					NpResponse npResponse = source.getCommonResult();

					if (npResponse.getSuccess()) {
						finishActivity();
					}
				}
				
				@Override
				public void handleFailure(ModifyPassword source, boolean resultFromCache) {
					LoadViewUtils.dismiss();
					Toaster.toast(R.string.network_disable);
				}
			});
		}
		
	}
	
}
