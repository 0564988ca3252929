/*
 * Opens screens by route path string. init scans the app's declared activities once and fills
 * ActivityPathManager with those carrying ClassPath. A Builder then collects a path, optional
 * extras and an optional request code, and start resolves the path and launches the class. A
 * static time gate drops start calls made less than a second after the previous one.
 */
package com.talvetra.basemodel.apublic.route;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talvetra.basemodel.apublic.controller.ActivityController;
import com.talvetra.basemodel.apublic.util.ToastUtil;

public class RouteManager {
    private static RouteManager manager = new RouteManager();
    protected Context mContext;

    private RouteManager(){
    }

    public static RouteManager getInstance(){
        return manager;
    }

    /**
     * Must run before any Builder.start, which otherwise toasts and returns. Registers each
     * declared activity whose name starts with com.jallerex and carries ClassPath.
     */
    public void init(Application app){
        // Kept as the fallback context for launches made when no activity is current.
        mContext = app.getApplicationContext();
        PackageManager pm = app.getPackageManager();
        String pName = app.getPackageName();
        try {
            // GET_ACTIVITIES is needed, or the activities array is not filled in.
            ActivityInfo[] ais = pm.getPackageInfo(pName, PackageManager
                    .GET_ACTIVITIES).activities;
            // The try wraps the whole loop, so one exception here ends the scan and later
            // activities stay unregistered.
            for (ActivityInfo info : ais) {
                String activityName = info.name;
                // Only activity names under a fixed package prefix are examined; all others are
                // never loaded.
                if (activityName.startsWith("com.jallerex")) {
                    Class activityClass = Class.forName(activityName);
                    // isAnnotationPresent works here only because ClassPath has RUNTIME retention.
                    if (activityClass != null && activityClass.isAnnotationPresent(ClassPath.class)){
                        ClassPath router = (ClassPath) activityClass.getAnnotation(ClassPath.class);
                        if (router != null){
                            String path = router.path();
                            // The class is passed by name and loaded again inside putActivity.
                            ActivityPathManager.getInstance().putActivity(path,activityName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Builder builder(){
        return new Builder();
    }

    public static class Builder{
        /**
         * -1 is the sentinel for "no result wanted"; start then uses plain startActivity.
         */
        private int requestCode = -1;
        private String route;
        private Bundle bundle;

        public Builder setRoute(String route){
            this.route = route;
            return this;
        }
        public Builder setParams(Bundle params){
            this.bundle = params;
            return this;
        }
        public Builder setRequestCode(int code){
            this.requestCode = code;
            return this;
        }
        
        /**
         * The instance lock guards only this builder, but the click gate's fields are static, so
         * the one-second throttle is shared by all builders.
         */
        public synchronized void start(){
            // A call that comes too soon after the previous one is dropped.
            if (!isClickAllowed()) {
                return;
            }
            // Null here means init has not run yet.
            Context context = RouteManager.getInstance().mContext;
            if (context == null){
                ToastUtil.showToast("Route 未初始化");
                return;
            }
            // A path that no annotated activity declared gives null and only a toast.
            Class activityClass = ActivityPathManager.getInstance().getActivity(route);
            if (activityClass == null){
                ToastUtil.showToast("路由未找到 路径是否正确");
                return;
            }
            // The current activity is preferred so the new screen joins its task and a request
            // code can be honoured.
            Activity act = ActivityController.getCurrActivity();
            if (act != null){
                Intent intent = new Intent(act, activityClass);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                if (requestCode != -1) {
                    act.startActivityForResult(intent, requestCode);
                } else {
                    act.startActivity(intent);
                }
            }else{
                //没有Activity进入  比如在service中启动
                Intent intent = new Intent(context, activityClass);
                // The request code is ignored on this branch, because an application context
                // cannot start an activity for result.
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not
                // an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        }

    }
    /**
     * Starts at 0, so the first call is always allowed.
     */
    private static long lastClickTime;  //用于存储上次点击的时间
    private static final int MIN_CLICK_DELAY_TIME = 1000;   //两次点击按钮之间的点击间隔不能少于1000毫秒

    /**
     * A rejected call also updates lastClickTime, so calls that keep arriving less than 1000 ms
     * apart keep being dropped; for example calls at 0, 600 and 1200 ms pass only the first.
     */
    private static boolean isClickAllowed() {
        long curClickTime = System.currentTimeMillis();
        boolean returnFlag = false;
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            returnFlag = true;
        }
        lastClickTime = curClickTime;
        return returnFlag;
    }

}
