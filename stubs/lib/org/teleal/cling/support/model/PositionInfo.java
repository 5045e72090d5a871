// Stand-in for Cling 1.0 (org.teleal.cling.support.model), which no registry serves: a renderer's
// play position; times are given in seconds and read as "H:MM:SS".
package org.teleal.cling.support.model;

public class PositionInfo {

	private final long trackDurationSec;
	private final long relTimeSec;

	public PositionInfo(long trackDurationSec, long relTimeSec) {
		this.trackDurationSec = trackDurationSec;
		this.relTimeSec = relTimeSec;
	}

	public String getTrackDuration() {
		return format(trackDurationSec);
	}

	public String getRelTime() {
		return format(relTimeSec);
	}

	private static String format(long sec) {
		return String.format("%d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
	}
}
