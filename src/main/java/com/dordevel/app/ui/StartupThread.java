/*
 * Runs the splash's bindSipProfile on this thread, then, unless exitRequested was set in the
 * meantime, opens the call log and finishes the splash.
 */
package com.dordevel.app.ui;

import android.content.Intent;

class StartupThread extends Thread {

	final Splash activity;

	StartupThread(Splash splash) {
		this.activity = splash;
	}

	@Override
	public void run() {
		this.activity.bindSipProfile();
		if (!this.activity.exitRequested) {
			this.activity.startActivity(new Intent(activity, CallLogsActivity.class));
			this.activity.finish();
		}
	}
}
