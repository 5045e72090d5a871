// Stand-in for the video player SDK (com.media), which no registry serves: the video view's API.
// Times are in milliseconds.
package com.media;

import android.view.View;

import java.util.Map;

public interface IVideoView {

	enum PreferPlayer {
		IJKPlayer, EXOPlayer, DEFAULT
	}

	enum ScaleType {
		fitXY
	}

	View getView();

	void setPreferPlayer(PreferPlayer player);

	void setScaleType(ScaleType scaleType);

	void setVideoPath(String path, Map<String, String> headers);

	void start();

	void pause();

	void seekTo(int msec);

	void stopPlayback();

	void suspend();

	boolean isPlaying();

	int getCurrentPosition();

	int getDuration();

	void setOnPreparedListener(IMediaPlayer.OnPreparedListener l);

	void setOnCompletionListener(IMediaPlayer.OnCompletionListener l);

	void setOnErrorListener(IMediaPlayer.OnErrorListener l);

	void setOnInfoListener(IMediaPlayer.OnInfoListener l);

	void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l);
}
