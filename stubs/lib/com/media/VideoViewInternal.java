// Stand-in for the video player SDK (com.media), which no registry serves: a plain view that
// "plays" a URL without decoding anything. setVideoPath reports buffering start (701), and after
// PREPARE_DELAY_MS on the main looper onPrepared, then buffering end (702); while playing, the
// position follows SystemClock.uptimeMillis(), and on reaching the duration onCompletion is reported
// once. The duration is the URL's "duration=" query parameter in seconds, else 30 minutes.
package com.media;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoViewInternal extends FrameLayout implements IVideoView {

	public static final long PREPARE_DELAY_MS = 500;
	public static final int DEFAULT_DURATION_MS = 30 * 60 * 1000;
	private static final Pattern DURATION = Pattern.compile("[?&]duration=(\\d+)");

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final IMediaPlayer player = new IMediaPlayer() {
		@Override
		public long getCurrentPosition() {
			return VideoViewInternal.this.getCurrentPosition();
		}

		@Override
		public long getDuration() {
			return VideoViewInternal.this.getDuration();
		}
	};

	private IMediaPlayer.OnPreparedListener onPrepared;
	private IMediaPlayer.OnCompletionListener onCompletion;
	private IMediaPlayer.OnErrorListener onError;
	private IMediaPlayer.OnInfoListener onInfo;
	private IMediaPlayer.OnSeekCompleteListener onSeekComplete;
	private PreferPlayer preferPlayer = PreferPlayer.DEFAULT;
	private ScaleType scaleType = ScaleType.fitXY;

	private String path;
	private int duration;
	private boolean prepared;
	private boolean playing;
	private boolean startWanted;
	/** The position at the anchor time; while playing it advances from there with the clock. */
	private long position;
	private long anchor;

	private final Runnable prepare = () -> {
		prepared = true;
		position = Math.min(position, duration);
		if (onPrepared != null) {
			onPrepared.onPrepared(player);
		}
		if (startWanted) {
			start();
		}
		info(IMediaPlayer.MEDIA_INFO_BUFFERING_END);
	};

	private final Runnable complete = () -> {
		if (playing) {
			position = duration;
			playing = false;
			startWanted = false;
			if (onCompletion != null) {
				onCompletion.onCompletion(player);
			}
		}
	};

	public VideoViewInternal(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setPreferPlayer(PreferPlayer player) {
		preferPlayer = player;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public String getVideoPath() {
		return path;
	}

	@Override
	public void setVideoPath(String path, Map<String, String> headers) {
		release();
		this.path = path;
		if (path == null || path.length() == 0) {
			handler.post(() -> {
				if (onError != null) {
					onError.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
			});
			return;
		}
		Matcher m = DURATION.matcher(path);
		duration = m.find() ? (int) Math.min(Integer.MAX_VALUE, Long.parseLong(m.group(1)) * 1000)
				: DEFAULT_DURATION_MS;
		handler.post(() -> info(IMediaPlayer.MEDIA_INFO_BUFFERING_START));
		handler.postDelayed(prepare, PREPARE_DELAY_MS);
	}

	@Override
	public void start() {
		startWanted = true;
		if (!prepared || playing) {
			return;
		}
		if (position >= duration) {
			position = 0;
		}
		playing = true;
		anchor = SystemClock.uptimeMillis();
		scheduleCompletion();
	}

	@Override
	public void pause() {
		startWanted = false;
		if (playing) {
			position = currentPosition();
			playing = false;
			handler.removeCallbacks(complete);
		}
	}

	@Override
	public void seekTo(int msec) {
		position = Math.max(0, prepared ? Math.min(msec, duration) : msec);
		anchor = SystemClock.uptimeMillis();
		if (!prepared) {
			return;
		}
		if (playing) {
			scheduleCompletion();
		}
		handler.post(() -> {
			if (onSeekComplete != null) {
				onSeekComplete.onSeekComplete(player);
			}
		});
	}

	@Override
	public void stopPlayback() {
		release();
	}

	@Override
	public void suspend() {
		release();
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public int getCurrentPosition() {
		return prepared ? (int) currentPosition() : 0;
	}

	@Override
	public int getDuration() {
		return prepared ? duration : 0;
	}

	@Override
	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		onPrepared = l;
	}

	@Override
	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		onCompletion = l;
	}

	@Override
	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		onError = l;
	}

	@Override
	public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
		onInfo = l;
	}

	@Override
	public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
		onSeekComplete = l;
	}

	private long currentPosition() {
		if (!playing) {
			return position;
		}
		return Math.min(duration, position + SystemClock.uptimeMillis() - anchor);
	}

	private void scheduleCompletion() {
		handler.removeCallbacks(complete);
		position = currentPosition();
		anchor = SystemClock.uptimeMillis();
		handler.postDelayed(complete, duration - position);
	}

	private void info(int what) {
		if (onInfo != null) {
			onInfo.onInfo(player, what, 0);
		}
	}

	private void release() {
		handler.removeCallbacksAndMessages(null);
		path = null;
		prepared = false;
		playing = false;
		startWanted = false;
		position = 0;
		duration = 0;
	}
}
