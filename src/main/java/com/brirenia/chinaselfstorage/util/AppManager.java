/*
 * Keeps a process-wide stack of activities that callers register through addActivity. Activities
 * can be finished one by one, by class, or all together through AppExit. The stack is static, so
 * every AppManager handle shares it.
 */
package com.brirenia.chinaselfstorage.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序Activity管理类: 用于Activity管理和应用程序退出
 */
public class AppManager {

	/**
	 * Holds strong references until an activity is finished through this class; activities that
	 * finish on their own stay listed.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();

	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy because finishActivity removes entries from activityStack, which
		// would break iteration over the stack itself.
		List<Activity> list = new ArrayList<Activity>(activityStack);
		for (Activity activity : list) {
			// Exact class match only, so subclasses of cls are left running.
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 退出应用程序: every activity on the stack is finished.
	 */
	public void AppExit(Context context) {
		List<Activity> list = new ArrayList<Activity>(activityStack);
		for (Activity activity : list) {
			finishActivity(activity);
		}
		// Empties the stack after the loop has already removed each entry.
		activityStack.clear();
	}
}
