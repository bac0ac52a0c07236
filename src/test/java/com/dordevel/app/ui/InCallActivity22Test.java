/*
 * Robolectric tests that drive the in-call screen against a real SipService in the same process.
 * Each test starts with one ringing incoming call on screen, then presses buttons or changes the
 * service directly. The checks cover card text, button visibility and backgrounds, audio routing,
 * the call log and the service's own state. idle drains the main looper after each action, so
 * posted work and broadcasts are handled before the assertions.
 */
package com.dordevel.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dordevel.app.R;
import com.dordevel.app.api.SipCallSession;
import com.dordevel.app.api.SipServiceProxy;
import com.dordevel.app.db.CallDbHelper;
import com.dordevel.app.service.SipService;
import com.dordevel.app.ui.incall.InCallMediaControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InCallActivity22Test {

	private SipService service;
	private SipServiceProxy binder;
	private SipCallSession call;
	private ActivityController<InCallActivity22> controller;
	private InCallActivity22 screen;

	@Before
	public void ringingCallOnTheScreen() {
		// The service is registered as the target of bindService, so the activity's bind in
		// onCreate connects to this same binder.
		service = Robolectric.setupService(SipService.class);
		binder = (SipServiceProxy) service.onBind(null);
		shadowOf(service.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(service, SipService.class), service.onBind(null));
		// Created before the screen starts, so the screen opens with one call to show.
		call = service.incomingCall("1001", "Alice");
		controller = Robolectric.buildActivity(InCallActivity22.class).setup();
		screen = controller.get();
		idle();
	}

	private static void idle() {
		// Runs every task queued on the main looper, including broadcasts and posted runnables.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(View view) {
		view.performClick();
		idle();
	}

	private static int background(View view) {
		// Returns the drawable resource id the background came from, so tests can compare it
		// against R.drawable ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private String card() {
		return screen.card.getText().toString();
	}

	/**
	 * Counts the rows in the call log through a fresh helper, closing both cursor and database.
	 */
	private int loggedCalls() {
		CallDbHelper db = new CallDbHelper(screen).open();
		Cursor log = db.getCallLog();
		int count = log.getCount();
		log.close();
		db.close();
		return count;
	}

	@Test
	public void showsTheRingingCallWithAnswer() {
		// Card lines are name, number, state text (index 2 is Incoming) and route, which defaults
		// to the earpiece.
		assertEquals("Alice\n1001\nIncoming\nEarpiece", card());
		assertEquals(View.VISIBLE, screen.answerButton.getVisibility());
		assertEquals("Answer", screen.answerButton.getText().toString());
	}

	@Test
	public void answerConfirmsTheCallAndHoldsTheOtherConfirmedOne() throws Exception {
		// The first call is answered through the binder, so it is already confirmed when the
		// second call rings; answering on screen must then put the first on hold.
		binder.answer(call.getCallId(), 200);
		SipCallSession second = service.incomingCall("1002", "Kofi");
		idle();
		click(screen.answerButton);
		// State 5 is the confirmed state; the held first call and the Connected card show that the
		// newest call not on hold was picked.
		assertEquals(5, second.getState());
		assertTrue(call.isOnHold());
		assertEquals(View.GONE, screen.answerButton.getVisibility());
		assertEquals(View.VISIBLE, screen.callControls.getVisibility());
		assertEquals("Kofi\n1002\nConnected\nEarpiece", card());
	}

	@Test
	public void keypadShowsAndHides() {
		// After answering, the keypad button turns answerButton into Hide keypad and hides the
		// call controls; tapping it again restores them.
		click(screen.answerButton);
		click(screen.findViewById(R.id.keypadButton));
		assertEquals(View.VISIBLE, screen.keypadView.getVisibility());
		assertEquals(View.GONE, screen.callControls.getVisibility());
		assertEquals("Hide keypad", screen.answerButton.getText().toString());
		click(screen.answerButton);
		assertEquals(View.GONE, screen.keypadView.getVisibility());
		assertEquals(View.VISIBLE, screen.callControls.getVisibility());
	}

	@Test
	public void endCallHangsUpFinishesAndLogsOnce() throws Exception {
		click(screen.answerButton);
		// A notification with id 2 is posted so the test can check that ending the call removes
		// it.
		screen.notificationManager.notify(2, new Notification());
		click(screen.endCallButton);
		assertEquals(0, binder.getCalls().length);
		assertTrue(screen.isFinishing());
		assertEquals(0, shadowOf(screen.notificationManager).size());
		// Exactly one row is logged for the ended call.
		assertEquals(1, loggedCalls());
	}

	@Test
	public void muteTogglesTheMicrophoneOfAConfirmedCall() throws Exception {
		// The call is answered first, so mute applies to a confirmed call; the service's media
		// state and the button background must both follow.
		click(screen.answerButton);
		click(InCallActivity22.muteButton);
		assertTrue(binder.getMediaState().isMicrophoneMute);
		assertEquals(R.drawable.mute_pressed, background(InCallActivity22.muteButton));
		click(InCallActivity22.muteButton);
		// A default of true makes this check fail unless false was actually stored.
		assertFalse(screen.preferences.getBoolean("microphone", true));
		assertEquals(R.drawable.mute_normal, background(InCallActivity22.muteButton));
	}

	@Test
	public void speakerTogglesTheRoute() {
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		// Speaker turns the speakerphone on, switches the card's last line to Speaker and changes
		// the button background; a second tap restores route and card.
		click(InCallActivity22.speakerButton);
		assertTrue(audio.isSpeakerphoneOn());
		assertTrue(card().endsWith("Speaker"));
		assertEquals(R.drawable.speaker_hover, background(InCallActivity22.speakerButton));
		click(InCallActivity22.speakerButton);
		assertFalse(audio.isSpeakerphoneOn());
		assertTrue(card().endsWith("Earpiece"));
	}

	@Test
	public void bluetoothToggles() {
		click(InCallActivity22.bluetoothButton);
		assertTrue(screen.preferences.getBoolean("bluetooth", false));
		assertEquals(R.drawable.bluetooth_hover, background(InCallActivity22.bluetoothButton));
		click(InCallActivity22.bluetoothButton);
		assertEquals(R.drawable.bluetooth_normal, background(InCallActivity22.bluetoothButton));
	}

	@Test
	public void mediaControlSetsTheInCallVolume() {
		click(screen.mediaControlButton);
		// Unclickable right after the tap; the pause and resume below must make it clickable
		// again.
		assertFalse(screen.mediaControlButton.isClickable());
		Intent intent = shadowOf(screen).getNextStartedActivity();
		InCallMediaControl control = Robolectric.buildActivity(InCallMediaControl.class, intent).setup().get();
		((SeekBar) ((ViewGroup) control.findViewById(android.R.id.content)).getChildAt(0)).setProgress(2);
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		controller.pause().resume();
		assertTrue(screen.mediaControlButton.isClickable());
	}

	@Test
	public void followsTheServicesChangesAndEndsWithTheLastCall() throws Exception {
		// Changes made directly on the binder, without touching the screen, must still reach the
		// card and the mute button after idle.
		binder.answer(call.getCallId(), 200);
		binder.setMute(true);
		idle();
		assertEquals("Alice\n1001\nConnected\nEarpiece", card());
		assertEquals(R.drawable.mute_pressed, background(InCallActivity22.muteButton));
		// Hanging up the only call leaves none, so the screen must finish.
		binder.hangup(call.getCallId(), 0);
		idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void showSasShowsTheSas() {
		// The broadcast carries the call as call_info and the SAS text as EXTRA_SUBJECT, and the
		// dialog message must equal that text.
		screen.sendBroadcast(new Intent("com.dordevel.app.service.SHOW_SAS").putExtra("call_info", call)
				.putExtra(Intent.EXTRA_SUBJECT, "4fk2"));
		idle();
		assertEquals("4fk2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
