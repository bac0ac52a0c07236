/*
 * Carries one call's id, state, direction, hold flag, remote party and connect time between the
 * SIP service and the screens as a Parcelable. writeToParcel and CREATOR must handle the fields in
 * the same order, and booleans travel as ints.
 */
package com.dordevel.app.api;

import android.os.Parcel;
import android.os.Parcelable;

/** A call as the SIP service reports it; state 5 is a confirmed, talking call. */
public class SipCallSession implements Parcelable {

	public int callId;
	public int state;
	public boolean incoming;
	public boolean onHold;
	public String remoteNumber;
	public String remoteName;
	public long connectStart;

	public int getCallId() {
		return callId;
	}

	public int getState() {
		return state;
	}

	public boolean isIncoming() {
		return incoming;
	}

	public boolean isOnHold() {
		return onHold;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the wire format: createFromParcel reads in exactly this sequence, so a
		// new field must go at the same position in both places.
		dest.writeInt(callId);
		dest.writeInt(state);
		dest.writeInt(incoming ? 1 : 0);
		dest.writeInt(onHold ? 1 : 0);
		dest.writeString(remoteNumber);
		dest.writeString(remoteName);
		dest.writeLong(connectStart);
	}

	public static final Parcelable.Creator<SipCallSession> CREATOR = new Parcelable.Creator<SipCallSession>() {
		@Override
		public SipCallSession createFromParcel(Parcel in) {
			SipCallSession call = new SipCallSession();
			call.callId = in.readInt();
			call.state = in.readInt();
			// Any int other than 1 reads as false, which matches the 1 or 0 written above.
			call.incoming = in.readInt() == 1;
			call.onHold = in.readInt() == 1;
			call.remoteNumber = in.readString();
			call.remoteName = in.readString();
			call.connectStart = in.readLong();
			return call;
		}

		@Override
		public SipCallSession[] newArray(int size) {
			return new SipCallSession[size];
		}
	};
}
