/*
 * Tracks the app's open activities in push order, holding each one weakly so the stack never keeps
 * a finished activity alive. A map keyed by identity hash prevents pushing the same instance twice
 * and is kept in step with the list on pop. The top is the most recently pushed live entry. A
 * static helper separately decides whether an activity is the package's launch activity, caching
 * the launcher component after the first successful lookup.
 */
package com.ellaza.ads.base.thread.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ellaza.ads.client.AdClientContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维护当前App的Activity堆栈结构对象
 */
public final class ActivityStack {

    //负责缓存当前App的所有Activity对象同时以弱引用对待
    private List<WeakReference<Activity>> activityRefs = new ArrayList<>();

    //负责缓存当前App的所有Activity对象id
    private Map<Integer, String> activityIds = new HashMap<>();

    /**
     * Cached once per process; stays null until a launch intent is found.
     */
    private static ComponentName launcherComponent;

    private static ActivityStack instance;

    //判断指定Activity是否为当前App的启动Activity
    public static boolean isLauncherActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Resolved lazily from the package's launch intent; if the package has none, the lookup is
        // simply retried on the next call.
        if (launcherComponent == null) {
            Context context = AdClientContext.getClientContext();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(activity.getPackageName());
            if (intent != null) {
                launcherComponent = intent.getComponent();
            }
        }
        if (launcherComponent != null) {
            String name = launcherComponent.getClassName();
            // Compares the fully qualified class name, so a subclass of the launcher activity does
            // not match.
            if (!TextUtils.isEmpty(name) && activity.getClass().getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private ActivityStack() {
    }

    /**
     * 获取当前App的栈顶的最后一个Activity{@link Activity}对象
     *
     * @return
     */
    public final Activity getTopActivity() {
        Activity top = null;
        // Only the last entry is checked; if its activity has been collected the result is null
        // rather than the next live entry below it.
        if (activityRefs != null && activityRefs.size() > 0) {
            int topIdx = activityRefs.size() - 1;
            WeakReference<Activity> topRef = activityRefs.get(topIdx);
            if (topRef != null && topRef.get() != null) {
                top = topRef.get();
            }
        }
        return top;
    }

    /**
     * 根据Activity类名查找当前App中已打开的当前Activity类的一个对象实例对象
     *
     * @param name
     * @return
     * @throws Exception
     */
    public final Activity findActivityByClassName(String name) throws Exception {
        // An empty name fails with the same message as a name that is not found, so callers cannot
        // tell the two apart.
        if (TextUtils.isEmpty(name)) {
            throw new Exception("not fount(" + name + ") from task");
        }
        Activity target = null;
        // Scans from the bottom, so with two instances of the same class the earliest pushed one
        // is returned.
        for (int i = 0; i < activityRefs.size(); i++) {
            WeakReference<Activity> targetRef = activityRefs.get(i);
            if (targetRef == null) {
                continue;
            }
            Activity act = targetRef.get();
            if (act == null) {
                continue;
            }
            String actCls = act.getClass().getName();
            if (actCls.equals(name)) {
                target = act;
                break;
            }
        }
        if (target == null) {
            throw new Exception("not fount(" + name + ") from task");
        }
        return target;
    }

    /**
     * 从当前App的堆栈管理对象中出栈指定的Activity对象，即删除堆栈对象中缓存的目标对象
     *
     * @param activity
     */
    public final void popActivity(Activity activity) {
        // Matches by reference identity and removes both the reference and its identity-hash entry
        // so a later push of the same instance is accepted again.
        for (int i = 0; i < activityRefs.size(); i++) {
            WeakReference<Activity> ref = activityRefs.get(i);
            Activity act = ref.get();
            if (ref != null && ref.get() != null && act == activity) {
                int idcode = System.identityHashCode(act);
                activityIds.remove(idcode);
                activityRefs.remove(ref);
            }
        }
    }

    /**
     * 对当前App打开的Activity对象进行入栈管理
     *
     * @param activity
     */
    public final void pushActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Identity hash is the key, so pushing an instance already tracked is a no-op and keeps
        // its original position.
        int idcode = System.identityHashCode(activity);
        if (!activityIds.containsKey(idcode)) {
            String actCls = activity.getClass().getName();
            activityIds.put(idcode, actCls);
            activityRefs.add(new WeakReference<>(activity));
        }
    }

    /**
     * 获得Activity堆栈管理对象实例对象
     *
     * @return
     */
    public static synchronized ActivityStack getInstance() {
        // Synchronized so concurrent first calls still share a single stack.
        if (null == instance) {
            instance = new ActivityStack();
        }
        return instance;
    }
}
