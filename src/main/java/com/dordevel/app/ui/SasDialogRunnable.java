/*
 * Shows the short authentication string for a call in a dialog titled with the remote number; the
 * OK button only dismisses it. The call and the text are captured at construction for when the
 * runnable runs.
 */
package com.dordevel.app.ui;

import android.app.AlertDialog;

import com.dordevel.app.R;
import com.dordevel.app.api.SipCallSession;

class SasDialogRunnable implements Runnable {

	final InCallActivity22 activity;
	final SipCallSession callInfo;
	final String sas;

	SasDialogRunnable(InCallActivity22 inCallActivity, SipCallSession callInfo, String sas) {
		this.activity = inCallActivity;
		this.callInfo = callInfo;
		this.sas = sas;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(activity).setTitle("SAS " + callInfo.remoteNumber).setMessage(sas)
				.setPositiveButton(R.string.ok, null).show();
	}
}
