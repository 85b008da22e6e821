/*
 * Settings screen with four entries: three open the modify-password, feedback and about screens,
 * and the fourth logs out through PushMessageReceiver.logout. onCreate routes all four clicks to
 * onClick, which picks the action by view id.
 */
package com.dorvizo.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.eltevia.PushMessageReceiver;

import com.dorvizo.R;

import mm.core.BaseActivity;

/**
 * 设置：修改密码、意见反馈、关于我们、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setMyTitle(R.string.lbl_setting);

		findViewById(R.id.rl_modify_password).setOnClickListener(this);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);
		findViewById(R.id.logout_btn).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_modify_password:
			// These screens open on top of settings, so Back returns here.
			startActivity(new Intent(this, ModifyPasswordActivity.class));
			break;
		case R.id.rl_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.rl_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.logout_btn:
			// Clears the user's data and opens the login screen in a new task.
			PushMessageReceiver.logout(this);
			break;
		}
	}
}
