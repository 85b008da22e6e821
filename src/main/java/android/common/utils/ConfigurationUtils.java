/*
 * Stores and reads the user code through a user-scoped Configuration, created lazily on first use
 * from Global.getContext(). Reads a login flag from a separate shared-preferences file. The class
 * has only static members and a private constructor.
 */
package android.common.utils;

import android.common.configuration.Configuration;
import android.common.configuration.ConfigurationLifeCycle;
import android.common.configuration.ConfigurationScope;
import android.common.xutlis.Global;
import android.content.Context;
import android.content.SharedPreferences;

public class ConfigurationUtils {
	private ConfigurationUtils(){

	}

	public static final String USER_CODE = "userCode";
	private static final String USER_CONFIGURATION_LIFECYCLE = "mm";
	private static final String USER_CONFIGURATION_SCOPE = "user";

	private static Configuration mUserConfiguration = null;

	/**
	 * 获取用户配置
	 * @return userConfiguration
	 */
	public static Configuration getUserConfiguration() {
		// Created once and then reused, so Global.getContext() must be ready by the first call.
		if (mUserConfiguration == null) {
			mUserConfiguration = Configuration.createConfiguration(Global.getContext(),
					ConfigurationLifeCycle.APP,
					USER_CONFIGURATION_LIFECYCLE,
					ConfigurationScope.USER,
					USER_CONFIGURATION_SCOPE);
		}

		return mUserConfiguration;
	}

	// ----------------------------------------------------------------------------------
	// 用户信息
	// ----------------------------------------------------------------------------------

	/**
	 * @return 获取用户 userCode
	 */
	public static String getUserCode() {
		// Reads and writes use the key "userCode", the same text as SPConstant.USER_CODE.
		return getUserConfiguration().getString(USER_CODE);
	}

	/**
	 * 保存用户 userCode
	 * @param userCode
	 */
	public static void setUserCode(String userCode) {
		getUserConfiguration().setString(USER_CODE, userCode);
	}

	/**
	 * 获取用户是否已经登录
	 * @param context
	 * @return 是否已经登录
	 */
	public static boolean isLoginIn(Context context) {
		// Reads the "config" preferences file; a missing "loginIn" entry means not logged in.
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return preferences.getBoolean("loginIn", false);
	}
	
	
}
