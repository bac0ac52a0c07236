/*
 * Operations the in-call screen invokes on the bound SIP service: list calls, answer, hold, hang
 * up, mute and read the media state.
 */
package com.dordevel.app.api;

import android.os.IBinder;
import android.os.RemoteException;

public interface SipServiceProxy {

	static SipServiceProxy asInterface(IBinder binder) {
		// A plain cast: a binder that does not implement this interface throws ClassCastException
		// here.
		return (SipServiceProxy) binder;
	}

	SipCallSession[] getCalls() throws RemoteException;

	void answer(int callId, int code) throws RemoteException;

	void hold(int callId) throws RemoteException;

	void hangup(int callId, int code) throws RemoteException;

	void setMute(boolean mute) throws RemoteException;

	MediaState getMediaState() throws RemoteException;
}
