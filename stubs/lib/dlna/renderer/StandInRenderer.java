// Stand-in for a DLNA media renderer device (a TV on the home network; no real device here): it keeps
// what a control point sends it (the URI, play/pause/stop, seek, volume) and answers with that state.
// While playing, the position advances with SystemClock.uptimeMillis() and stops at the duration,
// which is the URI's "duration=" query parameter in seconds, else 30 minutes. search() is the one
// device that a search on the network finds.
package dlna.renderer;

import android.os.SystemClock;

import org.teleal.cling.support.model.PositionInfo;
import org.teleal.cling.support.model.TransportState;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInRenderer {

	public static final int DEFAULT_DURATION_SEC = 30 * 60;
	private static final Pattern DURATION = Pattern.compile("[?&]duration=(\\d+)");
	private static final StandInRenderer TV = new StandInRenderer("uuid:standin-renderer-1", "客厅的电视");

	private final String udn;
	private final String friendlyName;
	private String uri;
	private String metaData;
	private long durationMs;
	/** Position at the anchor time; while playing it advances from there with the clock. */
	private long positionMs;
	private long anchor;
	private TransportState state = TransportState.STOPPED;
	private int volume = 50;

	public StandInRenderer(String udn, String friendlyName) {
		this.udn = udn;
		this.friendlyName = friendlyName;
	}

	/** The renderers that answer a search. */
	public static List<StandInRenderer> search() {
		return Collections.singletonList(TV);
	}

	public String getUdn() {
		return udn;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public synchronized void setAVTransportURI(String uri, String metaData) {
		if (uri == null || uri.isEmpty()) {
			throw new IllegalArgumentException("empty URI");
		}
		this.uri = uri;
		this.metaData = metaData;
		Matcher m = DURATION.matcher(uri);
		durationMs = (m.find() ? Long.parseLong(m.group(1)) : DEFAULT_DURATION_SEC) * 1000L;
		positionMs = 0;
		state = TransportState.STOPPED;
	}

	public synchronized String getURI() {
		return uri;
	}

	public synchronized String getMetaData() {
		return metaData;
	}

	public synchronized void play() {
		if (uri == null) {
			throw new IllegalStateException("no URI");
		}
		positionMs = position();
		if (positionMs >= durationMs) {
			positionMs = 0;
		}
		anchor = SystemClock.uptimeMillis();
		state = TransportState.PLAYING;
	}

	public synchronized void pause() {
		positionMs = position();
		state = TransportState.PAUSED_PLAYBACK;
	}

	public synchronized void stop() {
		positionMs = 0;
		state = TransportState.STOPPED;
	}

	public synchronized void seek(long ms) {
		positionMs = Math.max(0, Math.min(ms, durationMs));
		anchor = SystemClock.uptimeMillis();
	}

	public synchronized void setVolume(int volume) {
		this.volume = Math.max(0, Math.min(volume, 100));
	}

	public synchronized TransportState getTransportState() {
		position();
		return state;
	}

	public synchronized PositionInfo getPositionInfo() {
		return new PositionInfo(durationMs / 1000, position() / 1000);
	}

	/** The current position; playing past the end stops the renderer there. */
	private long position() {
		if (state != TransportState.PLAYING) {
			return positionMs;
		}
		long pos = positionMs + SystemClock.uptimeMillis() - anchor;
		if (pos >= durationMs) {
			positionMs = durationMs;
			state = TransportState.STOPPED;
			return durationMs;
		}
		return pos;
	}
}
