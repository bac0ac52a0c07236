/*
 * A screen whose only view is a seek bar tied to the voice-call stream volume. It starts at the
 * current level and sets the volume on every progress change, including changes made in code. It
 * passes flags 0, so the system volume panel is not shown.
 */
package com.dordevel.app.ui.incall;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.SeekBar;

public class InCallMediaControl extends Activity implements SeekBar.OnSeekBarChangeListener {

	private AudioManager audioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		SeekBar volume = new SeekBar(this);
		// The bar runs from 0 to the stream's maximum, so each progress step is one volume step.
		volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
		volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		volume.setOnSeekBarChangeListener(this);
		setContentView(volume);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, 0);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
