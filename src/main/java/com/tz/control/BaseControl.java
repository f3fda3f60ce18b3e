/*
 * Base for controllers: it keeps a context and a RouteInterface built from it, and shows short
 * toasts. isContextExit reports whether an Activity context is gone, using isDestroyed or
 * isFinishing on API 17 and above. Below 17 it relies on isContextExitInLowVersion having been
 * called. A non-Activity context is never reported gone.
 */
package com.tz.control;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.tz.http.RouteInterface;

public abstract class BaseControl {
    boolean isExit = false;
    RouteInterface routeInterface;
    Context context;


    public BaseControl(Context context){
        routeInterface = new RouteInterface(context);
        this.context = context;
    }

    /**
     * @param text 提示文字
     */
    public void toast(final String text){
        Toast.makeText(context.getApplicationContext(),text,Toast.LENGTH_SHORT).show();
    }

    public boolean isContextExit(){
        if(context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= 17) {
                return ((Activity) context).isDestroyed() || ((Activity) context).isFinishing();
            } else {
                return isExit;
            } }
        else {
            return false;
        }
    }
    public void isContextExitInLowVersion() {
        this.isExit = true;
    }
}
