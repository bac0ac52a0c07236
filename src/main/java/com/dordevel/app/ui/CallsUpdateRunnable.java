/*
 * Refreshes the in-call screen from the activity's shared activeCalls array. It stores the chosen
 * call as currentCall, which finishCall later logs.
 */
package com.dordevel.app.ui;

import android.view.View;

import com.dordevel.app.api.SipCallSession;
import com.dordevel.app.ui.incall.InCallCard;

/** Shows the current call: the newest one not on hold, else the newest; ends the screen when none is left. */
class CallsUpdateRunnable implements Runnable {

	final InCallActivity22 activity;

	CallsUpdateRunnable(InCallActivity22 inCallActivity) {
		this.activity = inCallActivity;
	}

	@Override
	public void run() {
		SipCallSession call = null;
		// Only the choice is made under the lock; the views are updated after it is released.
		synchronized (this.activity.callsLock) {
			if (this.activity.activeCalls != null) {
				for (SipCallSession session : this.activity.activeCalls) {
					// The pick is replaced when none is held yet, when the new session is active,
					// or when the current pick is on hold. For held A, active B, held C this picks
					// B; if all are held, the last one wins.
					if (call == null || !session.isOnHold() || call.isOnHold()) {
						call = session;
					}
				}
			}
		}
		if (call == null) {
			this.activity.finishCall();
			return;
		}
		this.activity.currentCall = call;
		InCallCard.state = call.getState();
		this.activity.card.show(call);
		// An incoming call below state 5 still needs answering. Otherwise the button is hidden
		// only while it reads Answer, so other texts such as Hide keypad are left alone.
		if (call.isIncoming() && call.getState() < 5) {
			this.activity.answerButton.setText("Answer");
			this.activity.answerButton.setVisibility(View.VISIBLE);
		} else if (this.activity.answerButton.getText().toString().equals("Answer")) {
			this.activity.answerButton.setVisibility(View.GONE);
		}
		// Call controls appear only for a confirmed call while the keypad is hidden.
		this.activity.callControls.setVisibility(call.getState() == 5
				&& this.activity.keypadView.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
	}
}
