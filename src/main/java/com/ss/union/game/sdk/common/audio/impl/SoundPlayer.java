/*
 * Reads an audio file's duration without playing it, and hands out new AudioPlayer instances. play
 * prepares a throwaway MediaPlayer asynchronously, reports its duration through onProgress, then
 * releases it. Any failure during setup reports 0 instead.
 */
package com.ss.union.game.sdk.common.audio.impl;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ss.union.game.sdk.video.player.AudioCallback;
import com.ss.union.game.sdk.video.player.AudioPlayer;

public class SoundPlayer {

    public static void play(String path, final AudioCallback callback) {
        // Without a callback there is nowhere to report, so no player is created.
        if (callback == null) return;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    callback.onProgress(0);
                    try {
                        player.release();
                    } catch (Throwable ignored) {

                    }
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    callback.onProgress(player.getDuration());
                    try {
                        player.release();
                    } catch (Throwable ignored) {

                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                mediaPlayer.release();
            } catch (Throwable ignored) {

            }
            callback.onProgress(0);
        }
    }

    public static AudioPlayer getAudioPlayer() {
        return AudioPlayerImpl.create();
    }
}
