/*
 * Collects feedback text and a contact from two fields and submits them through
 * ServiceSendFeedback. The title bar's submit menu and the Done key on either field all lead to
 * sendFeedback. That method validates the input, shows a loading view and calls the global engine
 * asynchronously. On a server reply the message from the common result is toasted, and the screen
 * closes only when that result reports success. A network failure dismisses the loading view and
 * shows the network-disabled toast.
 */
package com.dorvizo.login;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.common.http.HttpInvokeType;
import android.common.http.data.NpResponse;
import android.common.xutlis.toastor.Toaster;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.activity.ApplicationLoader;
import com.dorvizo.invokeitem.ServiceSendFeedback;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;
import mm.core.config.NPDirectoryConfiguration;
import mm.core.utils.RegExpValidatorUtils;
import mm.core.widget.LoadViewUtils;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends BaseActivity {

	private EditText _description;
	private EditText _contact;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		setTitleBar();
		
		initView();
	}
	

	/**
	 * Turns the title-bar menu into a submit button that runs the same sendFeedback path as the
	 * keyboard's Done action.
	 */
	public void setTitleBar() {
		setMyTitle(R.string.feedback);
		setMenuVisible(true);
		setMenuText(R.string.submit);
		setMenuTextCallback(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				sendFeedback();
			}
			
		});
	}
	
	private void initView() {
		_description = (EditText) findViewById(R.id.description);
		_contact = (EditText) findViewById(R.id.contact);
		
		_description.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only IME_ACTION_DONE is consumed. Other actions return false, so the editor
				// keeps its default handling for them.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					sendFeedback();
					handled = true;
				}
				return handled;
			}
		});
		
		_contact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					sendFeedback();
					handled = true;
				}
				return handled;
			}
		});
	}
	
	/**
	 * 提交意见反馈
	 */
	private void sendFeedback(){
		// The checks run in order and stop at the first failure: an empty description, then an
		// empty contact, then a contact that is neither a telephone number nor an email. Each
		// check trims the text, so whitespace-only input counts as empty. For example, the contact
		// "abc" passes the empty check but fails both patterns, so the invalid-contact toast shows
		// and nothing is sent.
		if (TextUtils.isEmpty(_description.getText().toString().trim())) {
			
			ApplicationLoader.showToast(R.string.hint_input_feedback_content);
			
		}else if (TextUtils.isEmpty(_contact.getText().toString().trim())) {
			
			ApplicationLoader.showToast(R.string.hint_input_contact);
			
		}else if (!RegExpValidatorUtils.IsTelephone(_contact.getText().toString().trim()) 
				&& !RegExpValidatorUtils.isEmail(_contact.getText().toString().trim())) {
			ApplicationLoader.showToast(R.string.hint_invaild_contact);
			
		} else {
			
			LoadViewUtils.show(this, R.string.submitting);
			
			// Declared final so the anonymous callback can read its common result after the call
			// completes.
			final ServiceSendFeedback serviceSendFeedback = new ServiceSendFeedback(NPDirectoryConfiguration.getUserCode(this), 
					_description.getText().toString().trim(), 
					_contact.getText().toString().trim());
			CollaborationHeart.getGlobalEngine().invokeAsync(serviceSendFeedback, 
					HttpInvokeType.SERVER_ONLY, 
					new HttpEngineCallback() {

						@Override
						public void handleSuccess(HttpInvokeItem source,
								boolean resultFromCache) {
							
							LoadViewUtils.dismiss();
							
							NpResponse n = serviceSendFeedback.getCommonResult();
							// The server's message is toasted whether or not the call succeeded,
							// so on a rejection the user still sees the reason.
							ApplicationLoader.showToast(n.getContext());
							
							if (n.getSuccess()) {
								//提交意见反馈成功，关闭页面
								finishActivity();
							}
						}

						@Override
						public void handleFailure(HttpInvokeItem source,
								boolean resultFromCache) {
							// The loading view is dismissed on both the success and the failure
							// path; leaving out either call would leave it on screen.
							LoadViewUtils.dismiss();
							Toaster.toast(R.string.network_disable);
						}
			});
		}
	}
	 
	private void finishActivity() {
		 this.finish();
	 	 // Called right after finish, this applies push_right_out as the exit animation of the
	 	 // closing screen.
	 	 this.overridePendingTransition(R.anim.push_right_out, 0);
	 }
}
