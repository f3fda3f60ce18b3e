/*
 * Adapts the Android activity lifecycle callback interface to four optional listeners for created,
 * resumed, paused and destroyed events. Each setter stores one listener and returns this, so the
 * setters chain before the object is registered. Events with no listener set are dropped, and the
 * started, stopped and save-state events are ignored.
 */
package com.tz.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class HellCallbacks implements Application.ActivityLifecycleCallbacks {

    private UICreated created;
    private UIDestroyed destroyed;
    private UIPaused paused;
    private UIResumed resumed;

    /**
     * Returns a new object on every call, not a shared one, so each registration holds its own
     * listeners.
     */
    public static HellCallbacks getInstance() {
        return new HellCallbacks();
    }

    public HellCallbacks Created(UICreated created) {
        this.created = created;
        return this;
    }

    public HellCallbacks Resumed(UIResumed resumed) {
        this.resumed = resumed;
        return this;
    }

    public HellCallbacks Paused(UIPaused paused) {
        this.paused = paused;
        return this;
    }

    public HellCallbacks Destroyed(UIDestroyed destroyed) {
        this.destroyed = destroyed;
        return this;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The null check lets callers set only the listeners they need.
        if(created != null)
        created.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(resumed != null)
        resumed.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(paused != null)
        paused.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if(destroyed != null)
        destroyed.onActivityDestroyed(activity);
    }


    public interface UICreated {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);
    }

    public interface UIResumed {
        void onActivityResumed(Activity activity);
    }

    public interface UIPaused {
        void onActivityPaused(Activity activity);
    }

    public interface UIDestroyed {
        void onActivityDestroyed(Activity activity);
    }


}
