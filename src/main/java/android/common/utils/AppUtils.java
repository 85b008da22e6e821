/*
 * Helpers that query running tasks, processes and services through ActivityManager, plus keyboard,
 * string and calendar utilities. getForegroundApp, getActivityForApp and isRunningService share
 * one lazily fetched static ActivityManager. isStillActive combines the first two to check that a
 * given process, and optionally a given activity, is still in front. The empty-string helpers
 * treat the literal text "null" as empty.
 */
package android.common.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.common.log.Logger;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Calendar;
import java.util.List;

public class AppUtils {

	private static ActivityManager mActivityManager;
	private static Calendar mCalendar;

	/**
	 * 判断一个应用包是否在运行
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getAppIsRunning(Context context) {

		String packName = context.getApplicationContext().getPackageName();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans at most 100 tasks and returns true only when one task has both its base and its
		// top activity in this app's package.
		List<RunningTaskInfo> list = am.getRunningTasks(100);
		for (RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(packName)
					&& info.baseActivity.getPackageName().equals(packName)) {

				return true;
			}
		}
		return false;
	}

	/**
	 * 获取 Action Bar 高度
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getActionbarHeight(Context context) {
		final TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		// Returns 0 when the theme defines no actionBarSize; otherwise the dimension is converted
		// to pixels with the current display metrics.
		if (context.getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					context.getResources().getDisplayMetrics());
		}
		return actionBarHeight;
	}

	private RunningAppProcessInfo getForegroundApp(Context context) {
		RunningAppProcessInfo result = null;
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
		}
		List<RunningAppProcessInfo> processes = mActivityManager
				.getRunningAppProcesses();
		// Takes the first process with foreground importance that has no running service under its
		// name, or null when none qualifies.
		for (RunningAppProcessInfo info : processes) {
			// 判断应用处于前台状态，并且不是服务， 则进入该代码
			if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& !isRunningService(context, info.processName)) {
				result = info;
				break;
			}
		}
		return result;
	}

	private ComponentName getActivityForApp(Context context,
			RunningAppProcessInfo target) {
		ComponentName result = null;
		if (target != null) {
			if (mActivityManager == null) {
				mActivityManager = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
			}
			List<RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1000);
			for (RunningTaskInfo info : tasks) {
				// Matches a task by its base activity's package against the process name and
				// returns that task's top activity. It therefore finds only apps whose process
				// name equals their package name.
				if (info.baseActivity.getPackageName().equals(target.processName)) {
					result = info.topActivity;
					break;
				}
			}
		} else {
			result = null;
		}
		return result;
	}

	private boolean isStillActive(Context context, RunningAppProcessInfo process, ComponentName activity) {
		boolean result = true;
		if (process == null) {
			result = false;
		} else {
			RunningAppProcessInfo currentFg = getForegroundApp(context);
			ComponentName currentActivity = getActivityForApp(context, currentFg);
			// Fails when nothing is in front, when another process is in front, or when a caller
			// activity was given and differs from the current top one. A null activity skips the
			// activity check. A mismatch is logged with both sides.
			if (currentFg == null
					|| !currentFg.processName.equals(process.processName)
					|| (activity != null && !activity.equals(currentActivity))) {
				String log = new StringBuilder()
						.append("isStillActive returns false - CallerProcess: ")
						.append(process.processName)
						.append(" CurrentProcess: ")
						.append(currentFg == null ? "null" : currentFg.processName)
						.append(" CallerActivity:")
						.append(activity == null ? "null" : activity.toString())
						.append(" CurrentActivity: ")
						.append(currentActivity == null ? "null" : currentActivity.toString())
						.toString();
				Logger.info(activity == null ? process.processName : activity.getPackageName(), log);
				result = false;
			}
		}
		return result;
	}


	/**
	 * 查找服务是否启动
	 * @param context
	 * @param processName 进程名
	 * @return
	 */
	public static boolean isRunningService(Context context, String processName) {
		// Null or empty names return false without querying. Up to 1000 running services are
		// scanned for an exact process-name match.
		if (TextUtils.isEmpty(processName)) return false;

		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}

		List<RunningServiceInfo> services = mActivityManager.getRunningServices(1000);
		for (RunningServiceInfo service : services) {
			if (service.process.equals(processName)) return true;
		}
		return false;
	}

	/**
	 * 查询当前的 Activity 是否前台进行
	 * @param context
	 * @param appName1
	 * @return 是否前台进行运行
	 */
	public static boolean isActivityForeground(Context context, String appName1) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager mPackageManager = context.getPackageManager();

		// Reads the top of the most recent task; with no task of the app it is not in the foreground.
		List<RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
		if (tasks.isEmpty()) return false;
		String packageName = tasks.get(0).topActivity
				.getPackageName();
		ApplicationInfo mApplicationInfo = null;
		try {
			mApplicationInfo = mPackageManager.getApplicationInfo(packageName,
					0);
		} catch (NameNotFoundException e) {

		}

		// Compares the user-visible label of the app owning the top activity, not its package
		// name, ignoring case. A package that cannot be resolved yields "(unknown)".
		String appName = (String) (mApplicationInfo != null ? mPackageManager
				.getApplicationLabel(mApplicationInfo) : "(unknown)");

		if (appName.equalsIgnoreCase(appName1)) {
			return true;
		} else {
			return false;
		}
	}

	public static final boolean isEmptyString(String s) {
		// Null, "" and "null" all count as empty; isNotEmptyString is the exact negation.
		return (TextUtils.isEmpty(s) || s.equals("null"));
	}

	public static final boolean isNotEmptyString(String str) {
		return (!TextUtils.isEmpty(str) && !str.equals("null"));
	}

	public static String toNotEmptyString(String value) {
		// Null, "" and "null" all become ""; other values pass through unchanged.
		if (!AppUtils.isNotEmptyString(value)) return "";
		return value;
	}

	public static void hideSoftKeyboard(EditText v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void showSoftKeyboard(EditText v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	public static Calendar getCalendarInstance() {
		// Every caller gets the same instance, reset to the current time on each call. A Calendar
		// kept from an earlier call therefore changes too, and a caller that modifies it affects
		// every other holder.
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		return mCalendar;
	}
}
