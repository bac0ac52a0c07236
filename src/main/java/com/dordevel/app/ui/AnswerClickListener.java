/*
 * Handles taps on the in-call answer button, which has two roles chosen by its current label. When
 * the label reads "Answer" and the SIP service is bound, it answers the current call, holds other
 * calls if that call is incoming, then hides the button. With any other label, such as the "Hide
 * keypad" text that KeypadClickListener sets, it swaps the keypad back for the call controls while
 * InCallCard.state is 5.
 */
package com.dordevel.app.ui;

import android.os.RemoteException;
import android.view.View;

import com.dordevel.app.R;
import com.dordevel.app.api.SipCallSession;
import com.dordevel.app.ui.incall.InCallCard;
import com.dordevel.app.utils.AppLogger;

class AnswerClickListener implements View.OnClickListener {

    final InCallActivity22 activity;

    AnswerClickListener(InCallActivity22 inCallActivity) {
        this.activity = inCallActivity;
    }

    @Override
    public void onClick(View v) {
        // The only thing that selects a role is comparing the visible label with the literal
        // "Answer", so any other label text runs the restore branch below.
        if (this.activity.answerButton.getText().toString().equals("Answer")) {

            if (activity.sipService != null) {
                AppLogger.debug("InCallActivity", "Answer call " + this.activity.currentCall.getCallId());
                // This is read before the answer request goes out. If answer throws
                // RemoteException, the trace is printed and the hold loop below still runs.
                boolean holdOtherCalls = activity.currentCall.isIncoming();
                try {
                    activity.sipService.answer(this.activity.currentCall.getCallId(), 200);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (holdOtherCalls && this.activity.activeCalls != null) {
                    for (SipCallSession session : this.activity.activeCalls) {
                        int state = session.getState();
                        // A hold request goes only to calls in state 5 that are not already on
                        // hold and are not the call just answered. A failed hold is printed and
                        // the loop carries on with the next call.
                        if (5 == state && !session.isOnHold()
                                && session.getCallId() != this.activity.currentCall.getCallId()) {
                            AppLogger.debug("InCallActivity", "Hold call " + session.getCallId());
                            try {
                                this.activity.sipService.hold(session.getCallId());
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                this.activity.answerButton.setText(R.string.dialpad);
                this.activity.getResources().getDrawable(R.drawable.ic_in_call_touch_dialpad);
                this.activity.answerButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                this.activity.answerButton.setVisibility(View.GONE);

            }
        } else {
            if (InCallCard.state == 5) {
                this.activity.callControls.setVisibility(View.VISIBLE);
                this.activity.bottomControls.setVisibility(View.VISIBLE);

                this.activity.keypadView.setVisibility(View.GONE);
                this.activity.answerButton.setVisibility(View.GONE);
            }
        }
    }
}
