/*
 * Keeps one eagerly created instance whose stack records activities as they are added and removed.
 * The tracked activities can then be finished by class or all at once.
 */
package com.common.lib.bawishutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * SDK 页面栈：BaseActivity 创建时入栈，销毁时出栈
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束栈中该类的所有页面
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because entries are removed from the stack inside the loop, which
        // would otherwise throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        List<Activity> activities = new ArrayList<>(activityStack);
        // The stack is cleared before the activities finish, so it is already empty whenever
        // removeActivity later runs for them.
        activityStack.clear();
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
