/*
 * Starts an activity from one static entry point, passing the intent to startActivity unchanged.
 */
package com.mivorio.dev672710.app688121;

import android.app.Activity;
import android.content.Intent;

public final class ActivityStarter {

    private ActivityStarter() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
