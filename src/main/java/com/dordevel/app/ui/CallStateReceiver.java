/*
 * Receives the SIP service's call, media and SAS broadcasts and passes each to a runnable on the
 * in-call activity's UI thread. Call and media changes are pulled back from the bound service, and
 * the activity fields they replace are written under callsLock. Both of those actions are skipped
 * while no service is bound.
 */
package com.dordevel.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.dordevel.app.api.MediaState;
import com.dordevel.app.api.SipCallSession;
import com.dordevel.app.utils.AppLogger;

class CallStateReceiver extends BroadcastReceiver {
    final InCallActivity22 activity;

    CallStateReceiver(InCallActivity22 inCallActivity) {
        this.activity = inCallActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.dordevel.app.service.CALL_CHANGED")) {
            if (this.activity.sipService != null) {
                try {
                    synchronized (this.activity.callsLock) {
                        // The whole call list is replaced from the service. A RemoteException
                        // leaves the previous list in place and only logs.
                        this.activity.activeCalls = this.activity.sipService.getCalls();
                        activity.runOnUiThread(new CallsUpdateRunnable(activity));
                    }
                } catch (RemoteException e) {
                    AppLogger.error("InCallActivity","Not able to retrieve calls");
                }
            }
        }

        else if (action.equals("com.dordevel.app.service.MEDIA_CHANGED")) {
            if (this.activity.sipService != null) {
                try {
                    MediaState status = activity.sipService.getMediaState();
                    AppLogger.debug("InCallActivity", "Media update ...." + status.status);

                    synchronized (this.activity.callsLock) {
                        // A refresh is posted only when the new MediaState is not equal to the
                        // stored one, so repeated broadcasts with an equal state cause no UI work.
                        // What counts as equal is decided by MediaState.equals.
                        if (!status.equals(this.activity.mediaState)){
                            this.activity.mediaState = status;
                            activity.runOnUiThread(new MediaUpdateRunnable(activity));
                        }
                    }

                } catch (RemoteException e) {
                    AppLogger.warn("InCallActivity","Can't get the media state ",e);
                }
            }
        } else if (action.equals("com.dordevel.app.service.SHOW_SAS")) {
            // This branch needs no service: the call info and the SAS string come straight from
            // the intent extras.
            SipCallSession callInfo = intent.getParcelableExtra("call_info");
            String sas = intent.getStringExtra(Intent.EXTRA_SUBJECT);
            activity.runOnUiThread(new SasDialogRunnable(activity,callInfo,sas));
        }
    }
}
