/*
 * Shows the in-call keypad when InCallCard.state is 5: it hides the call controls and turns the
 * answer button into a "Hide keypad" control. Because that label is not "Answer", the next tap on
 * the answer button runs AnswerClickListener's restore branch. In any other state the tap is
 * ignored.
 */
package com.dordevel.app.ui;

import android.view.View;

import com.dordevel.app.ui.incall.InCallCard;

class KeypadClickListener implements View.OnClickListener {

    final InCallActivity22 activity;

    KeypadClickListener(InCallActivity22 inCallActivity) {
        this.activity = inCallActivity;
    }

    @Override
    public void onClick(View v) {
        if (InCallCard.state == 5)
        {
            this.activity.callControls.setVisibility(View.GONE);
            this.activity.keypadView.setVisibility(View.VISIBLE);
            this.activity.bottomControls.setVisibility(View.VISIBLE);
            this.activity.answerButton.setVisibility(View.VISIBLE);
            this.activity.answerButton.setText("Hide keypad");
        }
        
    }
}
