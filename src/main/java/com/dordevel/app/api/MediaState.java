/*
 * Immutable snapshot of the call media the service reports: a status string and whether the
 * microphone is muted, compared by value over both fields.
 */
package com.dordevel.app.api;

public class MediaState {

	public final String status;
	public final boolean isMicrophoneMute;

	public MediaState(String status, boolean isMicrophoneMute) {
		this.status = status;
		this.isMicrophoneMute = isMicrophoneMute;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MediaState && status.equals(((MediaState) o).status)
				&& isMicrophoneMute == ((MediaState) o).isMicrophoneMute;
	}

	@Override
	public int hashCode() {
		// Doubles the status hash and adds 1 when muted, so the two mute states of one status hash
		// apart.
		return status.hashCode() * 2 + (isMicrophoneMute ? 1 : 0);
	}
}
