/*
 * Keeps calls in an in-memory list and, on each change, broadcasts an intent named
 * com.dordevel.app.service. plus CALL_CHANGED or MEDIA_CHANGED; a call enters only through
 * incomingCall and leaves only on hangup.
 */
package com.dordevel.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dordevel.app.api.MediaState;
import com.dordevel.app.api.SipCallSession;
import com.dordevel.app.api.SipServiceProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SIP service (the SIP stack and its server), which is outside this project: it holds its
 * calls in memory and broadcasts each change as the real service does. A call comes in through incomingCall.
 */
public class SipService extends Service {

	private final List<SipCallSession> calls = new ArrayList<>();
	private boolean muted;
	private int nextId = 1;

	public SipCallSession incomingCall(String number, String name) {
		SipCallSession call = new SipCallSession();
		call.callId = nextId++;
		call.state = 2;
		call.incoming = true;
		call.remoteNumber = number;
		call.remoteName = name;
		calls.add(call);
		muted = false;
		changed("CALL_CHANGED");
		return call;
	}

	private SipCallSession find(int callId) {
		for (SipCallSession call : calls) {
			if (call.callId == callId) {
				return call;
			}
		}
		throw new IllegalArgumentException("No call " + callId);
	}

	private void changed(String what) {
		sendBroadcast(new Intent("com.dordevel.app.service." + what));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	class LocalBinder extends Binder implements SipServiceProxy {

		@Override
		public SipCallSession[] getCalls() {
			return calls.toArray(new SipCallSession[0]);
		}

		@Override
		public void answer(int callId, int code) {
			SipCallSession call = find(callId);
			call.state = 5;
			call.connectStart = System.currentTimeMillis();
			changed("CALL_CHANGED");
		}

		@Override
		public void hold(int callId) {
			find(callId).onHold = true;
			changed("CALL_CHANGED");
		}

		@Override
		public void hangup(int callId, int code) {
			SipCallSession call = find(callId);
			call.state = 6;
			calls.remove(call);
			changed("CALL_CHANGED");
		}

		@Override
		public void setMute(boolean mute) {
			muted = mute;
			changed("MEDIA_CHANGED");
		}

		@Override
		public MediaState getMediaState() {
			return new MediaState(calls.isEmpty() ? "idle" : "active", muted);
		}
	}
}
