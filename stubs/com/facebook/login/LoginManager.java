package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager. There is no Facebook app or login page here: a
 * login ends as cancelled, reported to the registered callback on the main thread, as the SDK
 * reports a login the user closed.
 */
public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Ignores the auth type, which the Facebook SDK passes on to its login page.
     */
    public LoginManager setAuthType(String authType) {
        return this;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onCancel();
                }
            });
        }
    }
}
