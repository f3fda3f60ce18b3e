/*
 * Keeps a stack of live activities, fed by lifecycle callbacks that load registers, and finishes
 * chosen ones by class. Once load has run, each created activity is pushed onto mStack and removed
 * when it is destroyed, so stack order is creation order and the last element is the newest. The
 * kill and navigation methods search mStack by exact class and call finish. Removal is left to the
 * destroyed callback, except where killMoreActivity and killAllActivity remove entries themselves.
 * Until load runs, the stack stays empty.
 */
package com.tz.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tz.ztky.BusActivity;
import com.tz.ztky.LoginActivity;
import com.tz.ztky.MainActivity;

import java.util.ArrayList;
import java.util.Stack;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

/**
 * activity 统一管理
 *
 */

public class AppManager {

    /**
     * Holds activities in creation order; lastElement is the newest one that has not yet been
     * destroyed.
     */
    public Stack<Activity> mStack = new Stack<Activity>();


    /**
     * A null application is ignored, and the stack then never fills.
     */
    public void load(Application app) {
        if(app == null) {
            return ;
        }
        app.registerActivityLifecycleCallbacks(HellCallbacks.getInstance()
                .Created(new HellCallbacks.UICreated() {// activity 创建监听

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        // The activity enters the stack at creation, so isHere and
                        // getCurrentActivity see it before it is resumed.
                        mStack.add(activity);
                        L.e("\u9352\u6d98\u7f13\u9423\u5c84\u6f70="+activity.getClass().getSimpleName());
                    }
                }).Destroyed(new HellCallbacks.UIDestroyed() {// activity 撤销监听

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // finish alone does not remove an entry; a finished activity stays in the
                        // stack until this callback runs.
                        mStack.remove(activity);
                        L.e("\u95bf\ufffd\u59e3\u4f7a\u666b\u95c8\ufffd="+activity.getClass().getSimpleName());
                    }
                }).Paused(new HellCallbacks.UIPaused() {

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }
                }).Resumed(new HellCallbacks.UIResumed() {

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }
                }));
    }

    public static AppManager mInstance;

    /**
     * Creates the shared instance on first call, with no locking.
     */
    public static AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    /**
     * 获取当前的activity
     */
    public Activity getCurrentActivity() {
        // Stack.lastElement throws NoSuchElementException when the stack is empty, for example
        // before load or right after killAllActivity.
        return mStack.lastElement();
    }

    /**
     * 杀除单个activity
     *
     * @param activity
     */
    public void killSingleActivity(Activity activity) {
        if (activity == null) return;
        activity.finish();
    }

    /**
     * Finishes only the first activity, oldest first, whose class equals cls exactly; subclasses
     * do not match.
     */
    public void killSingleActivity(Class<?> cls) {
        if (cls == null) return;
        for (Activity item : mStack) {
            if (item.getClass().equals(cls)) {
                killSingleActivity(item);
                break;
            }
        }
    }

    public ArrayList<Activity> mActivities;

    /**
     * 杀出多个指定activity
     *
     * @param cs
     */
    public void killMoreActivity(ArrayList<Class<?>> cs) {
        // Matches are gathered first and removed from mStack before finish, so the stack shrinks
        // at once. The reused list is cleared at the end.
        if (mActivities == null) mActivities = new ArrayList<>();
        for (Class<?> item : cs) {
            // isHere returns the oldest instance of each class, so at most one activity per listed
            // class is finished.
            Activity activity = isHere(item);
            if (activity != null)
                mActivities.add(activity);
        }
        mStack.removeAll(mActivities);
        for (Activity item : mActivities) {
            item.finish();
        }
        mActivities.clear();
    }

    /**
     * 跳转到主界面
     */
    public void toMian() {
        // Finishes every tracked activity except MainActivity and LoginActivity. No scheduler is
        // set, so this runs on the calling thread; finish does not remove entries at once, so the
        // iteration is not disturbed.
        Observable.from(mStack).filter(new Func1<Activity, Boolean>() {
            @Override
            public Boolean call(Activity activity) {
                L.e("\u6769\u65bf\u6d16\u6d93\u8364\u666b\u95c8\ufffd" + activity.getClass().getSimpleName());
                return !activity.getClass().equals(MainActivity.class) && !activity.getClass().equals(LoginActivity.class);
            }
        }).subscribe(new Observer<Activity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Activity activity) {
                L.e("\u7f01\u64b4\u6f6b\u9423\u5c84\u6f70=" + activity.getClass().getSimpleName());
                activity.finish();
            }
        });

    }

    /**
     * 跳转到BusActivity
     */
    public void toBusActivity() {
        // Same as toMian, but BusActivity is also kept alive.
        Observable.from(mStack).filter(new Func1<Activity, Boolean>() {
            @Override
            public Boolean call(Activity activity) {
                L.e("\u6769\u65bf\u6d16\u6d93\u8364\u666b\u95c8\ufffd" + activity.getClass().getSimpleName());
                return !activity.getClass().equals(MainActivity.class)
                        && !activity.getClass().equals(LoginActivity.class)
                        && !activity.getClass().equals(BusActivity.class);
            }
        }).subscribe(new Observer<Activity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Activity activity) {
                L.e("\u7f01\u64b4\u6f6b\u9423\u5c84\u6f70=" + activity.getClass().getSimpleName());
                activity.finish();
            }
        });

    }

    /**
     * Uses instanceof, so a subclass also matches; returns the oldest match, or null if none.
     */
    public MainActivity getMian() {
        for (Activity activity : mStack) {
            if (activity instanceof MainActivity) {
                return (MainActivity) activity;
            }
        }
        return null;
    }


    /**
     * 判断指定类是否存活
     *
     * @param cl
     * @return 存活的activity, 否则 null
     */
    public Activity isHere(Class<?> cl) {
        // Compares exact classes, oldest first, and returns null when no instance is tracked.
        for (Activity item : mStack) {
            if (item.getClass().equals(cl)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 杀死当前所有activity
     */
    public void killAllActivity() {
        for (Activity item : mStack) {
            item.finish();
        }
        // Clearing empties the stack at once, instead of waiting for each activity's destroyed
        // callback.
        mStack.clear();
    }

    /**
     * 退出应用程序
     */
    public void exitApp() {
        killAllActivity();
        // Ends the process right after the finish requests, so activities may not reach onDestroy.
        System.exit(0);
    }



}
