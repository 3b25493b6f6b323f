/*
 * Plays the default notification sound once and keeps the single MediaPlayer in a static field.
 */
package com.symetor.hce.PBOCHCE.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.IOException;

/**
 * 播放系统通知音
 */
public class PlaySystemSound {
	private static MediaPlayer player;

	public synchronized static MediaPlayer ring(Context context) throws Exception, IOException {

		// The previous player is released before it is replaced, and synchronized stops two calls
		// from doing this at once.
		if (player != null) {
			player.release();
			player = null;
		}

		player = new MediaPlayer();
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		player.setDataSource(context, uri);

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// At zero notification volume the player is returned with its source set but neither
		// prepared nor started.
		if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			player.setLooping(false);
			player.prepare();
			player.start();
		}

		return player;
	}
}
