/*
 * Keeps one shared table from route path strings to loaded classes: putActivity loads a class by
 * name and stores it under a path, and getActivity looks it up. The map is static, so every caller
 * of getInstance sees the same entries.
 */
package com.talvetra.basemodel.apublic.route;

import java.util.HashMap;
import java.util.Map;

public class ActivityPathManager {
    private static Map<String, Class> activityRouteMap = new HashMap();
    private static ActivityPathManager manager = new ActivityPathManager();

    private ActivityPathManager(){}

    public static ActivityPathManager getInstance(){
        return manager;
    }

    public void putActivity(String path,String activityName){
        try {
            // A name that cannot be loaded is printed as a stack trace and skipped, so no entry is
            // added for that path.
            Class activityClass = Class.forName(activityName);
            if (activityClass != null){
                // A later put with the same path replaces the earlier class.
                activityRouteMap.put(path,activityClass);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a path that was never registered.
     */
    public Class getActivity(String path){
        return activityRouteMap.get(path);
    }
}
