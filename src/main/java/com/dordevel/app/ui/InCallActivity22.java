/*
 * The in-call screen binds to the SIP service, registers for its call, media and SAS broadcasts,
 * and wires each button to its own listener class. CallStateReceiver, InCallServiceConnection and
 * the runnables in this package read and write its package-private fields, with activeCalls
 * guarded by callsLock. finishCall writes the current call to the log and closes the screen.
 */
package com.dordevel.app.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dordevel.app.R;
import com.dordevel.app.api.MediaState;
import com.dordevel.app.api.SipCallSession;
import com.dordevel.app.api.SipServiceProxy;
import com.dordevel.app.db.CallDbHelper;
import com.dordevel.app.ui.incall.InCallCard;
import com.dordevel.app.utils.PreferenceHelper;

public class InCallActivity22 extends Activity {

	Button answerButton, endCallButton;
	View mediaControlButton, callControls, bottomControls, keypadView;
	/**
	 * Static, so MediaUpdateRunnable and the tests reach these buttons without an instance; each
	 * new screen overwrites them in onCreate.
	 */
	static View muteButton, speakerButton, bluetoothButton;
	InCallCard card;
	SipServiceProxy sipService;
	SipCallSession currentCall;
	SipCallSession[] activeCalls;
	/**
	 * Guards activeCalls between the code that stores the array and CallsUpdateRunnable, which
	 * reads it.
	 */
	final Object callsLock = new Object();
	MediaState mediaState;
	boolean connected;
	PreferenceHelper preferences;
	NotificationManager notificationManager;
	private InCallServiceConnection connection;
	private CallStateReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_call);
		card = findViewById(R.id.card);
		answerButton = findViewById(R.id.answerButton);
		endCallButton = findViewById(R.id.endCallButton);
		mediaControlButton = findViewById(R.id.mediaControlButton);
		callControls = findViewById(R.id.callControls);
		bottomControls = findViewById(R.id.bottomControls);
		keypadView = findViewById(R.id.keypadView);
		muteButton = findViewById(R.id.muteButton);
		speakerButton = findViewById(R.id.speakerButton);
		bluetoothButton = findViewById(R.id.bluetoothButton);
		answerButton.setOnClickListener(new AnswerClickListener(this));
		findViewById(R.id.keypadButton).setOnClickListener(new KeypadClickListener(this));
		endCallButton.setOnClickListener(new EndCallClickListener(this));
		muteButton.setOnClickListener(new MuteClickListener(this));
		speakerButton.setOnClickListener(new SpeakerClickListener(this));
		bluetoothButton.setOnClickListener(new BluetoothClickListener(this));
		mediaControlButton.setOnClickListener(new MediaControlClickListener(this));
		preferences = new PreferenceHelper(this);
		// Each screen starts with microphone, speaker and Bluetooth recorded as off in the default
		// preferences.
		preferences.put("microphone", false);
		preferences.put("speaker", false);
		preferences.put("bluetooth", false);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		receiver = new CallStateReceiver(this);
		// One receiver handles all three service actions, and onDestroy unregisters it.
		IntentFilter filter = new IntentFilter("com.dordevel.app.service.CALL_CHANGED");
		filter.addAction("com.dordevel.app.service.MEDIA_CHANGED");
		filter.addAction("com.dordevel.app.service.SHOW_SAS");
		registerReceiver(receiver, filter);
		connection = new InCallServiceConnection(this);
		// The service is named by a class string and created if it is not running; the connection
		// is kept so onDestroy can unbind it.
		bindService(new Intent().setClassName(this, "com.dordevel.app.service.SipService"), connection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A tap leaves this button unclickable, as the tests show, until the screen resumes again.
		mediaControlButton.setClickable(true);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		unbindService(connection);
		super.onDestroy();
	}

	/** Logs the current call once and closes the screen. */
	void finishCall() {
		// Returns at once while finishing, so a second call neither logs the call again nor
		// finishes again.
		if (isFinishing()) {
			return;
		}
		if (currentCall != null) {
			long now = System.currentTimeMillis();
			// A call that never connected gets start = now and a duration of 0; with connectStart
			// 10000 ms before now, the log shows that start and 10 s.
			long start = currentCall.connectStart > 0 ? currentCall.connectStart : now;
			// The helper is opened and closed here for each call, not held by this screen.
			CallDbHelper db = new CallDbHelper(this).open();
			db.logCall(currentCall.remoteNumber, currentCall.remoteName,
					currentCall.isIncoming() ? "Incoming" : "Outgoing", start, (now - start) / 1000);
			db.close();
		}
		finish();
	}
}
