/*
 * Android game activity that creates its configured module objects and forwards engine callbacks
 * to them: queries, ads, notifications, URLs, dialogs and lifecycle events. setModuleClasses must
 * come before setCurrentDisplay, which builds the modules, lays out the first UiModule found and
 * registers a Loadable that confirms each module. Most requests go to the first BaseScreen module
 * (mainModule), which is cached once found, and to analytics when useAnalytics was true at
 * onCreate. Dialog and launch requests are posted to the handler by message code, so they run
 * there instead of on the caller's thread. Preference reads return the caller's default when no
 * Preferences object exists.
 */
package com.zendetix.painter.gear;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zendetix.adhesive.hose.Game;

import app.dialog.EntryDialogBase;
import app.event.EventListener;
import app.web.BrowserLauncher;
import game.overlay.Loadable;
import game.overlay.ValueListener;
import services.Analytics;
import services.Preferences;
import ui.UiModule;
import screen.BaseScreen;
import crypto.Crypto;
import crypto.Keys;

/** 
 * Base game activity: loads the configured modules and routes
 * engine calls to them.
 */
public abstract class Entry extends Game {

	/**
	 * Created in onCreate only when useAnalytics is true, so every use checks it for null.
	 */
	private Analytics		analytics;
	private UiModule		uiModule;
	/**
	 * First BaseScreen among modules, cached by findMainModule; once set it is not searched again,
	 * even after onDestroy clears modules.
	 */
	private BaseScreen 		mainModule;
	/**
	 * Built by loadModules in the same order as moduleClasses; a slot stays null for a null class
	 * or when instantiation threw at or before it.
	 */
	private EntryDialogBase[] 	modules;
	private Preferences 	preferences; 
	/**
	 * Read once by loadModules and then cleared, so modules are rebuilt only after a new
	 * setModuleClasses call.
	 */
	private Class<?>[] 		moduleClasses;
	private ActivityResultListener	activityResultListener;
	/**
	 * Checked only in onCreate; changing it later does not affect an activity that is already
	 * created.
	 */
	public static boolean	useAnalytics = true;
	/**
	 * Runs posted requests on the thread that created the activity.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
			// Posted by onPausedGame when no input listener is set.
			case 0:
				launch();
				break;
			// Posted by onCallbackRequest with a DialogRequest in obj.
			case 1:
				showMessageDialog((DialogRequest)msg.obj);
				break;
			case 2:
				BrowserLauncher.getInstance().showDialog(Entry.this);
				break;
			case 3:
				BrowserLauncher.getInstance().dispose();
				break;
			// Posted by onExitGame; the dialog's button then runs the parent's exit.
			case 4:
				showExitDialog();
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	/**
	 * Allow the subclass to define a preferences object
	 * @return
	 */
	protected abstract Preferences createPreferences(); 
	
	/**
	 * Creates each class through its no-argument constructor and hands it this activity. An
	 * exception stops the loop, so for classes {A, null, B} with B throwing, modules becomes {a,
	 * null, null}.
	 */
	private void loadModules() {
		if (moduleClasses != null) {
			try {
			modules = new EntryDialogBase[moduleClasses.length];
			for (int i = 0; i < moduleClasses.length; i++) {
				Class<?> cl = moduleClasses[i];
				if (cl != null) {
					modules[i] = (EntryDialogBase) cl.newInstance();
					modules[i].setEntry(this);
				}
			}
			} catch (Exception ex){
				ex.printStackTrace();
			}
			// Cleared even after a failure, so a later setCurrentDisplay keeps the existing
			// modules.
			moduleClasses = null;
		}
	}
	/**
	 * Runs on the handler; attaches the first BaseScreen to this activity, or offers the retry
	 * dialog when there is none.
	 */
	private void launch() {
		mainModule = findMainModule();
		if (mainModule != null) {
			mainModule.attach(this); 
		} else {
			showRetryDialog();
		}
	}
	/**
	 * Non-cancelable two-button dialog: the positive button reports 0 and the negative reports 1
	 * to the request's callback. Any exception while building or showing it is printed and
	 * dropped.
	 */
	private void showMessageDialog(final DialogRequest request) {
		try {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(request.title);
		builder.setMessage(request.message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.O110, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();
				if (request.callback != null) {
					request.callback.notifyValue(0);
				}
			} 
		});
		builder.setNegativeButton(R.string.SN108, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();
				if (request.callback != null) {
					request.callback.notifyValue(1);
				}
			} 
		});
		builder.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Show message for return to game 
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.MgY111));
		builder.setMessage(R.string.TD114);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.O110, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();
				// The game's exit callback (GameEngine.setExitGameCallback), if set, hears the exit first.
				if (getInputListener() != null) {
					getInputListener().notifyValue(0);
				}
				// Calls the parent's onExitGame directly, since this class's override only
				// posts message 4 and would reopen this dialog.
				Entry.super.onExitGame();
			} 
		});
		builder.show();
	}
	/**
	 * Called by setCurrentDisplay right after loading, so each module starts with its timers
	 * cleared.
	 */
	private void initModules() {
		for (EntryDialogBase m : modules) {
			if (m != null) {
				m.clearTimers();
			}
		}
	}
	/**
	 * Caches the first UiModule; while none is found it returns null and searches again on the
	 * next call.
	 */
	private UiModule findUiModule() {
		if (modules != null && uiModule == null) {
			for (EntryDialogBase m : modules) {
				if (m != null && m instanceof UiModule) {
					uiModule = (UiModule) m;
					break;
				}
			}
		}
		return uiModule;
	}
	public Analytics getAnalytics() {
		return analytics;
	}
	/**
	 * Uses instanceof, so a subclass of BaseScreen qualifies; this differs from findModule's
	 * exact-class match.
	 */
	private BaseScreen findMainModule() {
		if (mainModule == null) {
			for (EntryDialogBase m : modules) {
				if (m != null && m instanceof BaseScreen) {
					mainModule = (BaseScreen) m;
					break;
				}
			}
		}
		return mainModule;
	}
	/**
	 * Passes the command to the first module whose prefix it starts with.
	 */
	@Override
	public Object invokeNative(Object command, Object... args) {
		if (modules != null) {
			for (EntryDialogBase m : modules) {
				if (m != null) {
					String prefix = m.getTitle();
					// Each module's getTitle serves as its prefix. When prefixes overlap, array
					// order decides: with "ad" before "ads", the command "ads.show" goes to the
					// "ad" module.
					if (prefix != null && command.toString().startsWith(prefix)) {
						return m.dispatch(command, args);
					}
				}
			}
		}
		return null;
	}
	/**
	 * Must be called before setCurrentDisplay, which consumes the array.
	 */
	public void setModuleClasses(Class<?>[] values) {
		moduleClasses = values;
	}
	@Override
	public boolean getBoolean(String fileName, boolean defaultValue) {
		// Preferences come from createPreferences in onCreate; before that, or if it returned
		// null, every getter returns defaultValue.
		if (preferences == null) {
			return defaultValue;
		}
		return preferences.getBoolean(fileName, defaultValue);
	}
	@Override
	public double getDouble(String fileName, double defaultValue) {
		if (preferences == null) {
			return defaultValue;
		}
		return preferences.getDouble(fileName, defaultValue);
	}
	@Override
	public String getString2(String fileName, String defaultValue) {
		if (preferences == null) {
			return defaultValue;
		}
		return preferences.getString(fileName, defaultValue);
	}
	@Override
	public long getLong(String fileName, long defaultValue) {
		if (preferences == null) {
			return defaultValue;
		}
		return preferences.getLong(fileName, defaultValue);
	}
	/**
	 * Non-cancelable. The positive button calls the parent's onPausedGame directly, bypassing this
	 * class's override that posts message 0; the negative button only dismisses.
	 */
	public void showRetryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.MgY111));
		builder.setMessage(R.string.w8sx109);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.O110, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();
				Entry.super.onPausedGame();
			} 
		});
		builder.setNegativeButton(R.string.SN108, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();
			} 
		});
		builder.show();
	}
	/**
	 * Hook for subclasses; does nothing by default.
	 * @param mode
	 */
	public void setDebugEnabled(boolean mode) {
	}
	/**
	 * Always false here.
	 * @return
	 */
	@Override
	public final boolean isPaused() {
		return false;
	}
	/**
	 * Asks the main module whether sound is on; true without one.
	 * @return
	 */
	@Override
	public boolean isSoundOn(){
		mainModule = findMainModule();
		if (mainModule != null) {
			return mainModule.isSoundOn();
		}
		return true;
	}
	/**
	 * Allow the game entry to decrypt text passed in
	 * @param text Base64 encoded cipher text
	 * @return the decrypted text
	 */
	public String decryptString(String text) {
		// Base64 with default flags; the bytes are decrypted with Keys.getKey and turned back into
		// a String with the platform default charset.
		byte[] data = Base64.decode(text.getBytes(), Base64.DEFAULT);
		data = Crypto.decrypt(data, Keys.getKey());
		return new String(data);
	}
	/**
	 * Check the game running state
	 * @return true if the game is running 
	 */
	@Override
	public boolean isRunning() {
		mainModule = findMainModule();
		if (mainModule != null) {
			// Reports false when no BaseScreen module exists.
			return mainModule.isActive();
		}
		return false;
	}
	@Override
	public void releaseResources() {
		// Analytics is released before the parent frees its own resources.
		if (analytics != null) {
			analytics.release();
		}
		super.releaseResources();
	}
	/**
	 * Forwards the message to analytics and to the main module.
	 */
	@Override
	public final void notifyNative(String msg, Object... extra) {
		if (analytics != null) {
			analytics.trackEvent(msg, extra);
		}
		mainModule = findMainModule();
		if (mainModule != null) {
			mainModule.onNotify(msg, extra);
		}
	}
	/**
	 * Shares the app without extra text.
	 */
	@Override
	public void onBackPressed2() {
		onEvent(null);
	}
	/**
	 * Opens a share chooser with the app name and store link,
	 * preceded by the given text if there is one.
	 */
	@Override
	public void onEvent(String event) {
		try {
			ApplicationInfo appInfo = getApplicationInfo();
			Intent share = new Intent(android.content.Intent.ACTION_SEND); 
			share.setType("text/plain");
			share.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.rUW106));
			String text = getString(R.string.rUW106) + " - https://play.google.com/store/apps/details?id="+ appInfo.packageName;
			if (event != null) {
				// Given "Score 10", the text becomes "Score 10 \n" followed by the app-name
				// string, " - " and the store link.
				text = event + " \n"+text;
			}
			share.putExtra(android.content.Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(share, getTitle()));
			// Tracked only after the chooser starts; a failure before this skips tracking.
			if (analytics != null) {
				analytics.trackEvent("share", Analytics.EMPTY_ARGS);
			}
		} catch (Exception t) {
			t.printStackTrace();
		}
	}
	@Override
	public void openUrl(String target) {
		if (target.contains("[systemBrowser]")) {
			super.openUrl(target.substring(15));
		} else if (target.startsWith("[facebook]")) {
			// Removes the 10-character "[facebook]" tag; the app scheme is tried first, and if
			// starting it throws, the web page is opened instead.
			String facebookId = target.substring(10);
			try {
				Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+facebookId));
				startActivity(facebook);
			} catch(Exception ex) {
				try {
					Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/"+facebookId));
					startActivity(facebook);
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}
		}
		else if (target.equalsIgnoreCase("[billingBrowser]")) {
			mainModule = findMainModule();
			if (mainModule != null) {
				mainModule.openBilling();
			}
		}  else {
			try {
				// "[rate]" becomes this package's store listing before the browser opens it.
				if (target.equalsIgnoreCase("[rate]")) {
					target = "https://play.google.com/store/apps/details?id=" + getPackageName();
				}
				String cmd = "browser "+target;
				BrowserLauncher.getInstance().open(this, cmd);
				if (analytics != null) {
					// Tracks the final target, so "[rate]" is recorded as the store URL.
					analytics.trackEvent(target, Analytics.EMPTY_ARGS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onLog(String message) {
		// Log lines are dropped when there is no UiModule.
		uiModule = findUiModule();
		if (uiModule != null) {
			uiModule.onLogMessage(message);
		}
	}
	@Override
	public void onAdRequest(String service, String id, String operation,
			EventListener listener, int requestSeq, Object cb,
			boolean adultUser) {
		// The ad request is dropped without a main module, so the listener is not called from
		// here.
		mainModule = findMainModule();
		if (mainModule != null) {
			mainModule.requestAd(service, id, operation, listener, 
					requestSeq, cb, adultUser);
		}
	}
	/**
	 * Asks the main module whether a rewarded ad can be shown; false without one.
	 */
	@Override
	public boolean incentivizedAdIsReady() {
		mainModule = findMainModule();
		if (mainModule != null) {
			return mainModule.isAvailable();
		}
		return false;
	}
	@Override
	public void onPausedGame() {
		// With an input listener set, the pause is reported to it as null and no launch happens;
		// otherwise message 0 runs launch on the handler.
		if (getInputListener() != null) {
			getInputListener().notifyValue(null);
		} else {
			handler.sendEmptyMessage(0);
		}
	}
	/**
	 * Request a dialog be shown; the handler shows it.
	 */
	@Override
	public void onCallbackRequest(String message, String title,
			ValueListener callback) {
		Message msg = new Message();
		msg.what = 1;
		// The parameters arrive as (message, title), but DialogRequest takes title first.
		msg.obj = new DialogRequest(title, message, callback);
		handler.sendMessage(msg);
	}
	@Override
	public void onExitGame() {
		handler.sendEmptyMessage(4);
	}
	@Override
	public final Object callNative(Object data, Object input) {
		if (analytics != null) {
			// Without analytics, the input comes back unchanged.
			return analytics.handleCall(data, input);
		}
		return input;
	}
	@Override
	public boolean onQuery(String query, 
							int requestSeq, 
							Object cb,
							EventListener listener) {
		mainModule = findMainModule();
		if (mainModule != null) {
			// Returns false when there is no main module to answer.
			return mainModule.onQuery(query, requestSeq, cb, listener); 
		}
		return false;
	}
	@Override
	public boolean onQueryWithArgs(String query, 
					int requestSeq, Object cb,
					EventListener eventListener, Object... args) {
		mainModule = findMainModule();
		if (mainModule != null) {
			return mainModule.onQueryWithArgs(
					query, requestSeq, cb, eventListener, args);
		}
		return false;
	}
	@Override
	public final Object getObject(Object data, Object defaultValue) {
		mainModule = findMainModule();
		if (mainModule != null) {
			// Falls back to the parent's lookup only when there is no BaseScreen module.
			return mainModule.resolveObject(data, defaultValue);
		}
		return super.getObject(data, defaultValue);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When set, the listener replaces the parent's handling; modules receive the result either
		// way, in array order.
		if (activityResultListener != null) {
			activityResultListener.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
		if (modules != null) {
			for (EntryDialogBase m : modules) {
				if (m != null) {
					m.handleResult(requestCode, resultCode, data);
				}
			}
		}
	}
	/**
	 * Called by Android
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		preferences = createPreferences();
		if (useAnalytics){
			analytics = createAnalytics(this);
		}
	}
	/**
	 * Called by Android
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		// The first module that returns a non-null dialog for the id wins; the parent is asked
		// only when none does.
		if (modules != null) {
			for (EntryDialogBase m : modules) {
				if (m != null) {
					Dialog d = m.createDialog(id);
					if (d != null) {
						return d;
					}
				}
			}
		}
		return super.onCreateDialog(id);
	}
	/**
	 * Called by Android
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Each module is disposed and its slot cleared before the parent tears down.
		if (modules != null) {
			for (int i = 0; i < modules.length; i++) {
				if (modules[i] != null) {
					modules[i].dispose();
					modules[i] = null;
				}
			}
			modules = null;
		}
		super.onDestroy();
	}
	/**
	 * Called by Android
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Analytics and modules are paused after the parent's onPause.
		if (analytics != null) {
			analytics.onPause();
		}
		for (EntryDialogBase m : modules) {
			if (m != null) {
				m.refreshView();
			}
		}
	}
	/**
	 * Called by Android
	 * @see android.app.Activity#onPrepareDialog(int, Dialog)
	 */
	@Override
	public void onPrepareDialog(int id, Dialog d) {
		// The parent prepares the dialog first; then every module sees it.
		super.onPrepareDialog(id, d);
		if (modules != null) {
			for (EntryDialogBase m : modules) {
				if (m != null) {
					m.onDialogShown(id, d);
				}
			}
		}
	}
	/**
	 * Called by Android
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (analytics != null) {
			analytics.onResume();
		}
		for (EntryDialogBase m : modules) {
			if (m != null) {
				m.showNext();
			}
		}
	}
	/**
	 * Called by Android
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		for (EntryDialogBase m : modules) {
			if (m != null) {
				m.showPrevious();
			}
		}
	}
	/**
	 * Called by Android
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		for (EntryDialogBase m : modules) {
			if (m != null) {
				m.hideView();
			}
		}
	}
	@Override
	public void setCurrentDisplay(View display) {
		// Modules come into existence here, so calls before the first display find no modules.
		loadModules();
		uiModule = findUiModule();
		if (uiModule != null) {
			// With a UiModule, the display goes into container w8sx109 of layout jjy107, the
			// rUW106 panel becomes the module's log container and the jjy107 view its overlay.
			setContentView(R.layout.jjy107);
			LinearLayout canvasParent = (LinearLayout) findViewById(R.id.w8sx109);
			canvasParent.addView(display);
			LinearLayout logPanel = (LinearLayout) findViewById(R.id.rUW106);
			uiModule.setContainer(logPanel);
			ViewGroup overlay = (ViewGroup) findViewById(R.id.jjy107);
			uiModule.setOverlay(overlay);
		} else {
			super.setCurrentDisplay(display);
		}
		initModules();
		// The Loadable reads modules when load runs, not when it is registered.
		setResultListener(new Loadable() {
			@Override
			public void load() {
				for (EntryDialogBase m : modules) {
					if (m != null) {
						m.onConfirm();
					}
				}
			}
		});
	}
	public Handler getHandler() {
		return handler;
	}
	/**
	 * Create the analytics implementation
	 * @return
	 */
	protected abstract Analytics createAnalytics(Entry instance);
	/**
	 * Find the first module whose class is exactly the one requested.
	 * @param cls module class to find
	 * @return Null if not found or module list isn't created yet.
	 */
	public EntryDialogBase findModule(Class<?> cls) {
		EntryDialogBase m = null;
		// Matches the exact class only: a subclass of cls does not match, unlike the instanceof
		// search in findMainModule.
		boolean find = modules != null && cls != null;
		if (find) {
			for (int i = 0; i < modules.length; i++) {
				m = modules[i];
				if (m != null) {
					if (m.getClass().equals(cls)) {
						return m;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Receives activity results in place of the parent's onActivityResult handling; modules are
	 * still notified afterward.
	 */
	public interface ActivityResultListener {
		public void onActivityResult(int requestCode, int resultCode, Intent data); 
		
	}
	/**
	 * Empty override, so the back key triggers neither the parent's handling nor anything here.
	 */
	@Override
	public void onBackPressed() {
	}
	/**
	 * Request object
	 *
	 */
	public class DialogRequest {
		/**
		 * May be null; the buttons then only dismiss the dialog.
		 */
		public ValueListener callback;
		public String title;
		public String message;
		public DialogRequest(String title, String message, ValueListener callback) {
			super();
			this.title = title;
			this.message = message;
			this.callback = callback;
		}
	}
}
