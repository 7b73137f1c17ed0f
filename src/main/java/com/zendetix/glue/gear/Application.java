/*
 * Base Android activity, built on libGDX's AndroidApplication, that prepares the window, locale,
 * vibration, storage, config, shake detection and audio, then shows the renderer built from a
 * packed config asset. Subclasses supply the game through the abstract input and lifecycle hooks;
 * the constructor calls onStartGame before onCreate runs initialize. Orientation is held to
 * landscape variants through a settings observer. releaseResources tears down the overlay, shake
 * detector and audio before exiting the libGDX app. Many platform services such as ads, queries
 * and preferences are default bodies returning fixed values, which subclasses may override.
 */
package com.zendetix.glue.gear;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;

import app.event.EventListener;

import app.graphics.Canvas;
import app.graphics.FloatSink;
import app.graphics.LoadCallback;
import app.graphics.ShakeDetector;
import app.graphics.StringTables;
import app.graphics.Vibration;
import app.graphics.RecordCache;

import app.screen.MainScreen;
import app.screen.WebViewOverlay;

import game.core.Sizable;

import game.overlay.Loadable;
import game.overlay.Panel;
import game.overlay.ValueListener;

import com.badlogic.gdx.Gdx;

import runtime.DownloadCallback;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

import util.Releasable;

import audio.AudioManager;

import crypto.Keys;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public abstract class Application extends AndroidApplication implements Releasable {

	// 监听手机翻转状态
	private ShakeDetector pauseController;
	
	// 和系统语言相关
	private String language = "zh_CN";
	private String country = "CN";

	// 游戏场景控制器
	private WebViewOverlay scene;

	// 控制器，展示游戏
	private MainScreen renderer;

	private int width;
	private int height;

	// 输入控制器，与用户有关
	private ValueListener inputListener;

	// 音源管理
	private AudioManager audioManager;

	@SuppressLint("NewApi")
	private void hideSystemUi() {
		try {
			View decorView = getWindow().getDecorView();
			int sdkInt = android.os.Build.VERSION.SDK_INT;
			if(sdkInt > 11 && sdkInt < 19) { 
				decorView.setSystemUiVisibility(View.GONE);
			} else if(sdkInt >= 19){
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The subclass hook runs before the subclass's own field initializers and constructor body, so
	 * the hook may only assign fields, not rely on them.
	 */
	public Application() {
		onStartGame();
	}

	public abstract void onStartGame();

	// 加载配置信息
	private void loadConfig() {
		try {
			// 配置文件的名字放在了tokenTable中
			InputStream is = StringTables.openAsset(StringTables.tokenTable[0]);
			DataInputStream dis = new DataInputStream(is);
			short width = dis.readShort();
			short height = dis.readShort();
			byte type = dis.readByte(); // 类型
			long time = dis.readLong(); // time
			StringTables.waitFor(time);
			dis.close();
			// Landscape is requested only when width exceeds height. For example, 1280 by 720
			// gives landscape, while 720 by 1280 or a square 720 by 720 gives portrait.
			this.setRequestedOrientation((width > height) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			this.renderer = new MainScreen(this, width, height, type);
		} catch (Exception e) {
			// If reading fails, renderer stays null; setResultListener checks for that case.
			e.printStackTrace();
		}
	}

	// 初始化，和游戏展示紧密相关
	public void initialize() {
		Window window = getWindow();
		// Android requires requestFeature to come before any content view is set, and
		// setCurrentDisplay is the last step here.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 用包名初始化KEYS
		Keys.init(getPackageName());
		// 读取系统语言
		Locale locale = this.getResources().getConfiguration().locale;
		this.language = locale.getLanguage();
		this.country = locale.getCountry();
		// Chinese is split by region: zh with CN becomes zh_CN, and zh with any other country,
		// such as TW or HK, becomes zh_TW. Every other language keeps its bare code, such as en.
		if (this.language.equals("zh")) {
			if (this.country.equals("CN"))
				this.language = "zh_CN";
			else
				this.language = "zh_TW";
		}

		// 震动初始化
		Vibration.init(this);
		RecordCache.setDirectory(this);

		// loadConfig opens and waits on its asset through StringTables, so this setup comes first.
		StringTables.init(this);
		loadConfig();

		this.pauseController = new ShakeDetector(this);
		// 初始化音源管理
		audioManager = new AudioManager(this);
		// 展示主界面
		this.setCurrentDisplay(initializeForView(this.renderer));
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	public void setViewSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public String getLanguage() {
		return language;
	}
	
	public String getCountry() {
		return country;
	}

	public String getAppPackage() {
		return getPackageName();
	}

	public ValueListener getInputListener() {
		return inputListener;
	}

	// 读取手机设置
	private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			updateOrientation();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initialize();

		int sdkInt = android.os.Build.VERSION.SDK_INT;
		// Orientation handling is skipped on API 26 and 27 and is applied only when the current
		// configuration is already landscape. Only in that case is the auto-rotate setting
		// observed, including its descendant URIs.
		if (android.os.Build.VERSION_CODES.O != sdkInt && android.os.Build.VERSION_CODES.O_MR1 != sdkInt) {
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				updateOrientation();
				Uri systemSetting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
				getApplication().getContentResolver().registerContentObserver(systemSetting, true, rotationObserver);
			}
		}
		hideSystemUi();
	}

	/**
	 * API 18 and above get user landscape. Levels 9 to 17 read the auto-rotate setting, where 0
	 * (off) gives fixed landscape and anything else gives sensor landscape. Below 9 the
	 * orientation stays fixed landscape.
	 */
	private void updateOrientation() {
		int setting = android.os.Build.VERSION.SDK_INT;
		int rotate = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		if (setting >= 18) {
			rotate = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
		} else if (setting >= 9) {
			// 这段代码在api9以后才可用
			int rotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			// 关闭自动旋转时为0
			rotate = rotation == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}
		// Requesting only on change avoids re-requesting the same orientation each time the
		// observer fires.
		if (rotate != getRequestedOrientation()) {
			setRequestedOrientation(rotate);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		exitProcess();
		rotationObserver = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Shake detection listens only while the activity is in the foreground; the null checks
		// cover the time after releaseResources.
		if (pauseController != null) {
			pauseController.unregister();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pauseController != null) {
			pauseController.register();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		int sdkInt = android.os.Build.VERSION.SDK_INT;
		// These are the same API and landscape checks as onCreate, so a restarted activity
		// re-reads the auto-rotate setting.
		if (android.os.Build.VERSION_CODES.O != sdkInt && android.os.Build.VERSION_CODES.O_MR1 != sdkInt) {
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				updateOrientation();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
   
		try {
			// Immersive flags are set only on gaining focus, while the renderer's overlay is
			// re-enabled on both gain and loss of focus.
			if (hasFocus) {
				getWindow().getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (this.renderer != null){
			this.renderer.enableOverlay();
		}
		
	}
	
    /**
     * 判断网络连接是否正常
     */
    public boolean isNetworkAvailable() {
        // The result is false when there is no active network; otherwise it is whether the active
        // network reports itself available.
        ConnectivityManager connectivity = (ConnectivityManager)
        getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return info.isAvailable();
    }
    
	public void exitProcess() {
		// 推出游戏
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Resources are released in a fixed order: overlay, input listener, shake detector, then
	 * audio, and finally libGDX is asked to exit. Each step is null-checked and then nulled, so a
	 * second call only clears the listener and requests exit again.
	 */
	public void releaseResources() {
		// 释放存储资源
		// 清除webview

		if (this.scene != null) {
			this.scene.dispose();
			this.scene = null;
		}

		this.inputListener = null;
		if (this.pauseController != null) {
			// 关闭加速器监听器
			this.pauseController.unregister();
			this.pauseController = null;
		}

		if (this.audioManager != null) {
			this.audioManager.dispose();
			this.audioManager = null;
		}

		Gdx.app.exit();
	}

	public void onViewportChanged(int width, int height, int screenWidth,
			int screenHeight) {
		WebViewOverlay webview = this.scene;
		if (webview != null) {
			// Scale is viewport over screen on each axis. For example, a 1280 by 720 viewport on a
			// 1920 by 1080 screen gives about 0.667 on both axes. Nothing happens while no overlay
			// exists.
			webview.setScale((float) width / screenWidth, (float) height
					/ screenHeight);
		}
	}

	/*
	 * 暂停游戏
	 */
	public void onPausedGame() {
		// Pausing releases everything exactly as exiting does.
		releaseResources();
	}

	/*
	 * 退出游戏
	 */
	public void onExitGame() {
		releaseResources();
	}

	public boolean isPaused() {
		return false;
	}

	public boolean isSoundOn() {
		return true;
	}

	public boolean decodeQrCode(byte[] data) {
		Toast.makeText(this, "Select QRcode please!", Toast.LENGTH_SHORT).show();
		return false;
	}

	public void showQrCodeHint(ValueListener listener) {
		Toast.makeText(this, "Select QRcode please!", Toast.LENGTH_SHORT).show();
	}

	public PlatformType getPlatformType() {
		// libGDX's application type maps to the local enum: Desktop becomes PC, Android and iOS
		// map directly, and anything else becomes Unknown, so this method never returns Web.
		com.badlogic.gdx.Application.ApplicationType type = Gdx.app.getType();
		PlatformType plat;
		if (com.badlogic.gdx.Application.ApplicationType.Android == type)
			plat = PlatformType.Android;
		else if (com.badlogic.gdx.Application.ApplicationType.Desktop == type)
			plat = PlatformType.PC;
		else if (com.badlogic.gdx.Application.ApplicationType.iOS == type)
			plat = PlatformType.IOS;
		else
			plat = PlatformType.Unknown;
		return plat;
	}

	public void setCurrentDisplay(View scene) {
		setContentView(scene);
	}

	public String getStorageDir() {
		return StringTables.getStorageDir();
	}

	public String getFilesPath() {
		// The trailing slash lets relative folder and file names be appended directly, as
		// readCachedFile does.
		return getFilesDir().getAbsolutePath() + "/";
	}

	public String getBasePath() {
		return StringTables.getBinDir();
	}

	public void setResultListener(Loadable value) {
		if (this.renderer != null)
			this.renderer.setLoader(value);
	}

	/**
	 * This reads strPath plus strFile under the base directory; when the file exists, its bytes
	 * are copied to the same relative place under the app files directory and then returned. A
	 * missing file or any failure gives null. Paths are joined by plain concatenation, so strPath
	 * needs its own trailing slash.
	 */
	public final byte[] readCachedFile(String strPath, String strFile) {
		byte[] buffer = null;
		try {
			String strAbsStartPath = this.getBasePath();
			String strAbsEndPath = strPath;
			String strAbsFilePath = strAbsStartPath + strAbsEndPath + strFile;
			File file = new File(strAbsFilePath);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				int size = fis.available();
				buffer = new byte[size];
				fis.read(buffer);
				fis.close();
				String startPath = this.getFilesPath();
				String endPath = strPath;
				String folderStr = startPath + endPath;
				File folder = new File(folderStr);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				String filePath = startPath + endPath + strFile;
				File newFile = new File(filePath);
				if (!newFile.exists())
					newFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(newFile);
				fos.write(buffer, 0, size);
				fos.close();
				return buffer;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * buffer is written to strFolderPath and strFileName under the base directory, creating
	 * folders as needed and replacing any existing content; failures are only printed.
	 */
	public final void writeCachedFile(String strFolderPath, String strFileName,
			byte[] buffer) {
		try {
			String startPath = this.getBasePath();
			String endPath = strFolderPath;
			String folderStr = startPath + endPath;
			File folder = new File(folderStr);
			if (!folder.exists()) {
				folder.mkdirs();
			}

			File file = new File(startPath + endPath, strFileName);
			if (!file.exists())
				file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(buffer);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 打开网站
	public void openUrl(final String url) {
		try {
			// The parsed URL goes into a view intent; if no activity can handle it, the exception
			// is printed and nothing else happens.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 请求远程数据，结果通过回调返回
	public void requestRemoteData(String uri, String configString,
			final LoadCallback callback) {
		// The downloader's two callbacks are adapted to LoadCallback: success passes true and the
		// path, and failure passes false and null. A null callback simply drops the result.
		DownloadCallback.Listener listener = new DownloadCallback.Listener() {

			@Override
			public void onSuccess(String path) {
				if (callback != null)
					callback.onResult(true, path);

			}

			@Override
			public void onFailure() {
				if (callback != null)
					callback.onResult(false, null);

			}

		};

		DownloadCallback.fetch(listener, uri, configString, null);
	}
	
	public boolean onQuery(String string, int value, Object object1, final EventListener callback) {
		return true;
	}
	
	public boolean onQueryWithArgs(String query, int value1, Object value2, EventListener value3, Object... args) {
		return true;
	}
	
	public void onCallbackRequest(String name, String param, ValueListener listener) {
		
	}
	
	/**
	 * Asks for a line of text, text filled in: the listener gets true and the text on OK, false
	 * and null on Cancel.
	 */
	public void showInputDialog(final String title, final String text, final LoadCallback listener) {
		// The dialog is built on the UI thread. With cancelling disabled, back presses and outside
		// touches cannot close it without calling the listener.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final android.widget.EditText input = new android.widget.EditText(Application.this);
				input.setText(text);
				new android.app.AlertDialog.Builder(Application.this).setTitle(title).setView(input).setCancelable(false)
						.setPositiveButton(android.R.string.ok, (d, w) -> listener.onResult(true, input.getText().toString()))
						.setNegativeButton(android.R.string.cancel, (d, w) -> listener.onResult(false, null)).show();
			}
		});
	}

	public void notifyNative(String name, Object... args) {
		
	}
	
	public final String newUuid() {
		return UUID.randomUUID().toString();
	}

	public void setInputListener(final ValueListener listener) {
		this.inputListener = listener;
	}

	public void onBackPressed2() {
	}

	public Object getObject(Object key, Object defaultValue) {
		return defaultValue;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return defaultValue;
	}

	public long getLong(String key, long defaultValue) {
		return defaultValue;
	}

	public double getDouble(String key, double defaultValue) {
		return defaultValue;
	}

	public String getString2(String key, String defaultValue) {
		return defaultValue;
	}

	@Override
	public void postRunnable(Runnable runnable) {
		super.postRunnable(runnable);
	}

	public boolean isRunning() {
		return true;
	}

	public void onAdRequest(String name, String param, String extra, EventListener listener, int value1, Object value2, boolean enabled) {
		
	}
	
	
	/*
	 * The engine's names for the calls above, in its argument order.
	 */
	public void doCharge(String id, String name, String description, EventListener listener, int amount, Object data, boolean consumable) {
		// The argument order changes here: id becomes onAdRequest's extra, name stays name,
		// description becomes param, amount becomes value1, and consumable becomes enabled.
		onAdRequest(name, description, id, listener, amount, data, consumable);
	}

	public boolean watchIncentivizedAds(String adId, int reward, Object data, EventListener listener) {
		// This delegates to onQuery, which returns true unless a subclass overrides it.
		return onQuery(adId, reward, data, listener);
	}

	public boolean watchIncentivizedAds(String adId, int reward, Object data, EventListener listener, Object... args) {
		return onQueryWithArgs(adId, reward, data, listener, args);
	}

	public boolean incentivizedAdIsReady() {
		return false;
	}

	public void showAds(String adId) {
		onLog(adId);
	}

	public Object invokeThirdpartyInterface(Object name, Object... args) {
		return invokeNative(name, args);
	}

	public Object getThirdpartyData(Object key, Object defaultValue) {
		return callNative(key, defaultValue);
	}

	public void reportingData(String event, Object... args) {
		notifyNative(event, args);
	}

	public Object callNative(Object arg0, Object arg1) {
		// Both keys are turned into strings, so arg0 must not be null; a null arg1 is passed on as
		// null.
		return StringTables.selectSecond(arg0.toString(), arg1 == null ? null : arg1.toString());
	}

	public void sendMessage(int type, FloatSink sink) {
		// The shake detector is null before initialize and after releaseResources, so this call is
		// only valid between the two.
		pauseController.setListener(type, sink);
	}

	public void setRenderListener(Sizable listener) {
		// renderer is set only by loadConfig, so this call needs a successful config load.
		this.renderer.setController(listener);
	}

	public void setSoundEnabled(boolean enable) {
		// 和震动有关
		Vibration.setEnabled(enable);
	}

	public void onLog(String msg) {
	}

	/**
	 * The engine's push(): nothing in the program sends or queues anything to push, so the answer
	 * is that nothing was pushed.
	 */
	public boolean push() {
		return false;
	}

	public void onEvent(String event) {
	}

	public Object invokeNative(Object arg0, Object... args) {
		return null;
	}

	public Panel getScene() {
		return this.scene;
	}

	public abstract void keyPressed(int key);

	public abstract void keyReleased(int key);

	public abstract void onMessage(Canvas canvas);

	public abstract void onTouchDown(float x, float y);

	public abstract void onTouchDragged(float x, float y, float dx, float dy);

	public abstract void onQuad(float x, float y, float width, float height, float p1, float p2, float p3, float p4);

	public abstract void onPause2();

	@Override
	public abstract void dispose();

	public abstract void onTouchUp(float x, float y, int i);

	public abstract void onTouchMoved(float x, float y, int z, int i);

	public abstract void onTouchPressed(int x, int y, int i);

	public abstract Object invokeFunctionForThirdparty(String method, Object... args) throws Exception;

	public abstract void onScrolled(int dx, int dy, int tag);

	public abstract void onFling(int dx, int dy, int tag);

	public abstract void onAccelerate(float ax, float ay);

	public enum PlatformType {
		PC, Android, IOS, Web, Unknown
	}

	// 获取版本号 (AndroidApplication.getVersion is the API level)
	public int getVersionCode() {
		// The version code comes from the package manager; if the lookup fails, the result is 0.
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
