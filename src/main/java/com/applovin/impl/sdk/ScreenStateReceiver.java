/*
 * Broadcast receiver that tells SdkCore when the user unlocks the device while the app is in the
 * foreground or visible, and when the screen turns off; other actions are ignored.
 */
package com.applovin.impl.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenStateReceiver extends BroadcastReceiver {
    final SdkCore owner;

    ScreenStateReceiver(SdkCore owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.USER_PRESENT".equals(action)) {
            ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
            // Fills processInfo with this process's importance, which is read just below.
            ActivityManager.getMyMemoryState(processInfo);
            // 100 = foreground, 200 = visible
            boolean inForeground = processInfo.importance == 100 || processInfo.importance == 200;
            // So an unlock while the app is in the background triggers nothing.
            if (inForeground) {
                SdkCore.handleUserPresent(this.owner);
            }
        } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
            SdkCore.handleScreenOff(this.owner);
        }

    }
}
