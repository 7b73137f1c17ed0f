/*
 * Broadcast receiver that tracks whether the screen is on. When the user unlocks while the host is
 * running, it resumes all sounds on a fresh thread. The resume holds a shared static lock that
 * classes in the package can fetch through getLock to serialise their sound work with it.
 */
package com.zendetix.glue.gear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.graphics.SoundManager;

import app.screen.MainScreen;

/**
 * 屏幕监听控制器
 */
public class Pillow extends BroadcastReceiver {
	private MainScreen host;
	private boolean screenOn = true;
	
	private static Object LOCK =new Object();

	public Pillow(MainScreen host) {
		this.host = host;
	}

	static Object getLock() {
		return LOCK;
	}

	public boolean isScreenOn() {
		return this.screenOn;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String act = intent.getAction();
		if ("android.intent.action.USER_PRESENT".equals(act)) {
			if(this.host.isRunning()) {
				
				// A new thread for each unlock keeps resumeAll off the receiver's thread; failures
				// are only printed.
				Thread t = new Thread(new Runnable() {
					// 在子线程中恢复声音
					@Override
					public void run() {
						try {
							synchronized (Pillow.getLock()) {
								SoundManager.resumeAll();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				t.start();
			}
			this.screenOn = true;
		}else if("android.intent.action.SCREEN_OFF".equals(act)) {
			this.screenOn = false;
		}else if("android.intent.action.SCREEN_ON".equals(act)) {
			this.screenOn = false;
		}
	}

}
