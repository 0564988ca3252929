/*
 * Lazily created singleton that owns one single-thread executor, so every task given to clearCache
 * runs on that one background thread, one after another.
 */
package com.talvetra.basemodel.apublic.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ClearCacheManager {
    public static final int CLEAR_CACHE_STATE_FINISH = 1;
    public static final int CLEAR_CACHE_STATE_PROGRESS = 0;

    private Executor mExecutor;

    private static ClearCacheManager instance;


    /**
     * Double-checked creation under the class lock makes concurrent first calls create only one
     * instance.
     */
    public static ClearCacheManager getClearCacheManager() {
        if (instance == null) {
            synchronized (ClearCacheManager.class) {
                if (instance == null) instance = new ClearCacheManager();
            }
        }
        return instance;
    }

    private ClearCacheManager() {
        // A single thread means submitted tasks never overlap.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public void clearCache() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


}
