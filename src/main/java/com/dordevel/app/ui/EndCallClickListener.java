/*
 * Ends the current call when the end button is tapped. Hangup is requested only while the SIP
 * service is bound. finishCall, cancelling notification 2 and the state-file write run on every
 * tap, even when there is no service or hangup throws RemoteException. Errors while writing the
 * file are ignored.
 */
package com.dordevel.app.ui;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;

import java.io.FileOutputStream;

class EndCallClickListener implements View.OnClickListener {
    final InCallActivity22 activity;

    EndCallClickListener(InCallActivity22 inCallActivity) {
        this.activity = inCallActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.sipService != null) {
            try {
                this.activity.endCallButton.setText("End Call");
                this.activity.sipService.hangup(this.activity.currentCall
                        .getCallId(), 0);


            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        activity.finishCall();
        this.activity.notificationManager.cancel(2);
        // Write a single zero byte to the state file
        try {
            FileOutputStream fOut = activity.openFileOutput("",
                    Context.MODE_PRIVATE);
            fOut.write(0);
            fOut.close();
        } catch (Exception e) {

        }
    }
}
