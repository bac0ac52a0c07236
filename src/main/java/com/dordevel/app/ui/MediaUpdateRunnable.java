/*
 * Mirrors the service's microphone mute onto the mute button's background and the microphone
 * preference. It does nothing until a media state has arrived.
 */
package com.dordevel.app.ui;

import com.dordevel.app.R;

class MediaUpdateRunnable implements Runnable {

	final InCallActivity22 activity;

	MediaUpdateRunnable(InCallActivity22 inCallActivity) {
		this.activity = inCallActivity;
	}

	@Override
	public void run() {
		if (this.activity.mediaState == null) {
			return;
		}
		boolean muted = this.activity.mediaState.isMicrophoneMute;
		InCallActivity22.muteButton.setBackgroundResource(muted ? R.drawable.mute_pressed : R.drawable.mute_normal);
		this.activity.preferences.put("microphone", muted);
	}
}
