/*
 * Connects the in-call activity to the SIP service. On connect it stores the service proxy, loads
 * the active calls, marks the activity connected and posts both the calls refresh and the media
 * refresh to the UI thread.
 */
package com.dordevel.app.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dordevel.app.api.SipServiceProxy;
import com.dordevel.app.utils.AppLogger;

class InCallServiceConnection implements ServiceConnection {

    final InCallActivity22 activity;

    InCallServiceConnection(InCallActivity22 inCallActivity) {
        this.activity = inCallActivity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder serv) {
        this.activity.sipService = SipServiceProxy.asInterface(serv);
        // If getCalls throws, sipService stays set, but connected and the call list are not
        // updated and no refresh is posted.
        try {
            this.activity.activeCalls = this.activity.sipService.getCalls();
            this.activity.connected = true;
            activity.runOnUiThread(new CallsUpdateRunnable(activity));
            activity.runOnUiThread(new MediaUpdateRunnable(activity));
        } catch (RemoteException e) {
            AppLogger.warn("InCallActivity","Can't get back the call",e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // With activeCalls null, the null check in AnswerClickListener skips its hold loop.
        this.activity.connected = false;
        this.activity.activeCalls = null;
    }

}
