/*
 * Keeps the running Application in a static field so code without a Context can reach it.
 * getInstance returns null until onCreate has run.
 */
package com.mivorio.dev672710.app688121;

import android.app.Application;

public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    /**
     * The running application, set when it is created.
     */
    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
