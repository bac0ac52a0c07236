/*
 * Toggles microphone mute when InCallCard.state is 5, treating the stored "microphone" flag as the
 * current mute state.
 */
package com.dordevel.app.ui;

import android.os.RemoteException;
import android.view.View;

import com.dordevel.app.R;
import com.dordevel.app.ui.incall.InCallCard;

class MuteClickListener implements View.OnClickListener {
    final InCallActivity22 activity;

    MuteClickListener(InCallActivity22 inCallActivity) {
        this.activity = inCallActivity;
    }

    @Override
    public void onClick(View v) {
        if (InCallCard.state == 5)
        {
            // A missing flag counts as unmuted. Each branch sets the button image, asks the
            // service to mute or unmute, then stores the new flag. The image and the flag change
            // even when setMute throws RemoteException, which is only printed.
            if(!this.activity.preferences.getBoolean("microphone", false))
            {
                InCallActivity22.muteButton.setBackgroundResource(R.drawable.mute_pressed);
                try {
                    this.activity.sipService.setMute(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                this.activity.preferences.put("microphone", true);
            }
            else
            {

                InCallActivity22.muteButton.setBackgroundResource(R.drawable.mute_normal);
                try {
                    this.activity.sipService.setMute(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                this.activity.preferences.put("microphone", false);
            }
        }
    }
}
