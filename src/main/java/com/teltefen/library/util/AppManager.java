/*
 * Keeps a process-wide singleton list of Activities, which callers add themselves, in insertion
 * order. Activities can be finished one at a time, by class, all at once, or all except
 * MainActivity. AppExit finishes everything and then kills the process.
 */
package com.teltefen.library.util;

import android.app.Activity;
import android.content.Context;

import com.teltefen.zhelitou.reader.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理
 */
public class AppManager {

	private static AppManager instance;
	/**
	 * The last element is treated as the current Activity; entries are added only through
	 * addActivity.
	 */
	private final List<Activity> activityStack = new ArrayList<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 当前（最后加入的）Activity，没有时返回null
	 */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
	}

	/**
	 * 结束并移除指定Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// An Activity that is already finishing is not finished again, but it is still removed
			// from the list.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类的所有Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy because finishActivity removes from activityStack, which would
		// otherwise break the loop. The class match is exact, so subclasses are not finished.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			finishActivity(activity);
		}
		activityStack.clear();
	}

	/**
	 * 结束除MainActivity以外的所有Activity
	 */
	public void finishAllExcludeMain() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// instanceof keeps MainActivity and its subclasses.
			if (!(activity instanceof MainActivity)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 退出应用：结束所有Activity并结束进程
	 */
	public void AppExit(Context context) {
		finishAllActivity();
		// Runs after all Activities have been told to finish; killing the process ends the app
		// without waiting for them.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
