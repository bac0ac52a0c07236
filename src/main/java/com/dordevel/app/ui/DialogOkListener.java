/*
 * Finishes the splash activity when the dialog button it listens to is pressed, whatever button
 * that was.
 */
package com.dordevel.app.ui;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {

	final Splash activity;

	DialogOkListener(Splash splash, String message) {
		this.activity = splash;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
