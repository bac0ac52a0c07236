/*
 * A text card that shows the current call's name, number, state and audio route. The last card
 * inflated is kept statically so setRoute can redraw it from anywhere, and state mirrors the shown
 * call's state for other classes.
 */
package com.dordevel.app.ui.incall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dordevel.app.api.SipCallSession;

public class InCallCard extends TextView {

	/**
	 * Indexed by call state from 0 to 6, so state 5 shows Connected.
	 */
	private static final String[] STATES = {"", "Calling", "Incoming", "Ringing", "Connecting", "Connected",
			"Ended"};
	public static int state;
	private static InCallCard card;
	private SipCallSession call;
	/**
	 * Starts on the earpiece; any route other than 4 shows Earpiece.
	 */
	private int route = 5;

	public InCallCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		card = this;
	}

	/** 4: the speaker, 5: the earpiece. */
	public static void setRoute(int route) {
		card.route = route;
		card.show(card.call);
	}

	public void show(SipCallSession call) {
		this.call = call;
		setText(call.remoteName + "\n" + call.remoteNumber + "\n" + (call.isOnHold() ? "On hold" : STATES[call.getState()])
				+ "\n" + (route == 4 ? "Speaker" : "Earpiece"));
	}
}
