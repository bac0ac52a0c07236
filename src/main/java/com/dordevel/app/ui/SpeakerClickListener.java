/*
 * Toggles the speakerphone on each tap, treating the stored "speaker" flag as the current state.
 * Unlike mute, it does not check the call state.
 */
package com.dordevel.app.ui;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.dordevel.app.R;
import com.dordevel.app.ui.incall.InCallCard;

class SpeakerClickListener implements View.OnClickListener {

    final InCallActivity22 activity;

    SpeakerClickListener(final InCallActivity22 inCallActivity) {
        this.activity = inCallActivity;
    }

    @Override
    public void onClick(View v) {
        // A missing flag counts as off, so the first tap turns the speaker on. Both branches put
        // the audio manager in MODE_IN_CALL before switching the speakerphone, then pass a route
        // to InCallCard (4 for on, 5 for off), swap the button image and store the new flag.
        if (this.activity.preferences.getBoolean("speaker",
                false) == false) {
            AudioManager audiomanage = (AudioManager) this.activity
                    .getSystemService(Context.AUDIO_SERVICE);
            audiomanage.setMode(AudioManager.MODE_IN_CALL);
            audiomanage.setSpeakerphoneOn(true);
            InCallCard.setRoute(4);
            InCallActivity22.speakerButton
                    .setBackgroundResource(R.drawable.speaker_hover);
            this.activity.preferences.put("speaker", true);
        } else {
            AudioManager audiomanage = (AudioManager) this.activity
                    .getSystemService(Context.AUDIO_SERVICE);
            audiomanage.setMode(AudioManager.MODE_IN_CALL);
            audiomanage.setSpeakerphoneOn(false);
            InCallCard.setRoute(5);
            InCallActivity22.speakerButton
                    .setBackgroundResource(R.drawable.speaker_normal);
            this.activity.preferences.put("speaker",
                    false);
        }
    }
}
