/*
 * Dialog plugin that runs Facebook login through the Facebook SDK. onConfirm must run first: it
 * creates the callback manager and profile tracker and registers the result callback with
 * LoginManager. dispatch then either starts a login or reports whether a valid access token
 * exists, choosing the action by comparing against StringTables entries. The SDK delivers the
 * login outcome when handleResult passes the activity result to the callback manager, and the
 * stored listener then receives 1, 0 or -1. dispose drops the manager and stops the tracker.
 */
package app.loginplugin;

import android.content.Intent;
import android.widget.Toast;

import app.dialog.EntryDialogBase;
import app.graphics.StringTables;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zendetix.painter.gear.Entry;
import game.overlay.ValueListener;
import util.ActivityEvent;

import java.util.Arrays;

/**
 * Facebook 登录授权插件。
 */
public class FacebookLoginPlugin extends EntryDialogBase {

    /**
     * Created in initLogin and cleared in dispose; handleResult forwards results only while it is
     * set.
     */
    private CallbackManager loginManager;
    private ProfileTracker profileTracker;
    /**
     * Set by the login action in dispatch; stays null if no ValueListener was ever passed.
     */
    private ValueListener callback = null;

    /**
     * Any exception while building these objects is printed, which can leave the fields only
     * partly set.
     */
    private void initLogin() {
        StringTables.load();
        try {
            this.loginManager = CallbackManager.Factory.create();
            this.profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                    // newProfile can be null when the profile is cleared; nothing is shown then.
                    if (newProfile == null) {
                        return;
                    }
                    String name = newProfile.getName();
                    Toast.makeText(entry, name + " Login Success!", Toast.LENGTH_SHORT).show();
                }
            };
            // The SDK's rerequest auth type asks again for permissions the user declined before.
            LoginManager.getInstance().setAuthType("rerequest");
            LoginManager.getInstance().registerCallback(this.loginManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    // Success only notifies the listener; the name toast comes from the profile
                    // tracker when the new profile arrives.
                    if (FacebookLoginPlugin.this.callback != null) {
                        FacebookLoginPlugin.this.callback.notifyValue(1);
                    }
                }

                @Override
                public void onCancel() {
                    if (FacebookLoginPlugin.this.callback != null) {
                        FacebookLoginPlugin.this.callback.notifyValue(0);
                    }
                    Toast.makeText(entry, "Login Cancel", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FacebookException error) {
                    if (FacebookLoginPlugin.this.callback != null) {
                        FacebookLoginPlugin.this.callback.notifyValue(-1);
                    }
                    Toast.makeText(entry, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An expired token counts as logged out, so the login flow runs again.
     */
    private boolean isLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    @Override
    public Object dispatch(Object action, Object... args) {
        try {
            if (StringTables.values[56].equals(action)) {
                // When args is empty, no listener is stored and login still proceeds.
                if (args != null && args.length > 0 && args[0] != null && (args[0] instanceof ValueListener)) {
                    // A listener from an earlier call stays in place when this call passes none.
                    this.callback = (ValueListener) args[0];
                }
                if (!isLoggedIn()) {
                    // Requests only the public_profile read permission; the result comes back
                    // through handleResult.
                    LoginManager.getInstance().logInWithReadPermissions(entry, Arrays.asList(new String[]{"public_profile"}));
                } else {
                    Toast.makeText(entry, "Has LoggedIn!", Toast.LENGTH_SHORT).show();
                }
            } else if (StringTables.values[57].equals(action)) {
                // This action reports login state as one of two StringTables entries; any other
                // action falls through to null.
                if (isLoggedIn()) {
                    return StringTables.values[17];
                }
                return StringTables.values[18];
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onConfirm() {
        initLogin();
    }

    @Override
    public void dispose() {
        // With the manager gone, later activity results are ignored by handleResult.
        this.loginManager = null;
        ProfileTracker tracker = this.profileTracker;
        if (tracker != null) {
            tracker.stopTracking();
        }
    }

    @Override
    public String getTitle() {
        return StringTables.values[58];
    }

    @Override
    public void setEntry(Entry entry) {
        super.setEntry(entry);
    }

    @Override
    public void showPrevious() {
    }

    @Override
    public void showNext() {
    }

    @Override
    public void clearTimers() {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void update(ActivityEvent event, Object object) {
    }

    @Override
    public void hideView() {
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Read once into a local so the null check and the call see the same manager.
        CallbackManager manager = this.loginManager;
        if (manager != null) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
