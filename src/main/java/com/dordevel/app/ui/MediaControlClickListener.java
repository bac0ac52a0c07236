/*
 * Opens the InCallMediaControl screen from the in-call view.
 */
package com.dordevel.app.ui;

import android.content.Intent;
import android.view.View;

import com.dordevel.app.ui.incall.InCallMediaControl;

class MediaControlClickListener implements View.OnClickListener {

    final InCallActivity22 activity;

    MediaControlClickListener(InCallActivity22 inCallActivity) {
        this.activity = inCallActivity;
    }

    @Override
    public void onClick(View v) {
        // The button is made unclickable before launching so that repeated taps start no extra
        // copies. This listener never makes it clickable again.
        this.activity.mediaControlButton.setClickable(false);
        Intent intent = new Intent(activity, InCallMediaControl.class);
        activity.startActivity(intent);
    }
}
