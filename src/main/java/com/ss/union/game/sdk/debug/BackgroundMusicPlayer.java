/*
 * Keeps one background audio player for the debug tools, muted, created through SoundPlayer and
 * held by a lazily built process-wide singleton. playMusic and playDefaultMusic both release
 * whatever player is held before creating a fresh one, and stopMusic only releases. The player's
 * listener calls releasePlayer on stop, first frame and error, so the held reference is cleared as
 * soon as any of those events fires.
 */
package com.ss.union.game.sdk.debug;

import com.ss.union.game.sdk.common.audio.impl.SoundPlayer;
import com.ss.union.game.sdk.video.player.AudioPlayer;
import com.ss.union.game.sdk.video.player.MusicPlayerListener;

public class BackgroundMusicPlayer {
    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully constructed object.
     */
    private static volatile BackgroundMusicPlayer instance;
    AudioPlayer musicPlayer;

    private BackgroundMusicPlayer() {
    }

    public static BackgroundMusicPlayer getInstance() {
        // Double-checked: the outer test avoids locking once the instance exists, and the inner
        // one stops two threads that both passed the outer test from building two instances.
        if (instance == null) {
            synchronized (BackgroundMusicPlayer.class) {
                if(instance == null) {
                    instance = new BackgroundMusicPlayer();
                }
            }
        }
        return instance;
    }


    private AudioPlayer createPlayer() {
        // Each call yields a new player; the caller stores it in musicPlayer, which releasePlayer
        // later stops.
        return SoundPlayer.getAudioPlayer()
                .setMuted(true)
                .setPlayerListener(new MusicPlayerListener() {
                    @Override
                    public void onStop() {
                        super.onStop();
                        releasePlayer();
                    }

                    @Override
                    public void onFirstFrame() {
                        super.onFirstFrame();
                        releasePlayer();
                    }

                    @Override
                    public void onError(int errCode, String error) {
                        super.onError(errCode, error);
                        releasePlayer();
                    }
                });
    }


    /**
     * 释放播放器资源
     */
    private void releasePlayer() {
        if (musicPlayer != null) musicPlayer.stop();
        // Clearing the field after stopping lets the isPlaying checks in playMusic and
        // playDefaultMusic see no player, so the next call builds a new one.
        musicPlayer = null;
    }

    /**
     * 播放新的背景音乐并持有引用
     */
    public void playMusic(String url) {
        // 1. 检查是否已经在播放完全一样的音乐（避免重复加载）
        if (musicPlayer != null && musicPlayer.isPlaying() && musicPlayer.getVideoUrl().equals(url)) {
            return;
        }

        // 2. 清理旧的
        releasePlayer();

        // 3. 创建新的并持有
        musicPlayer = createPlayer();
        musicPlayer.setCachePath(url);
    }

    /**
     * 播放通用背景音乐
     */
    public void playDefaultMusic() {
        // 1. 已经在播放则不重复加载
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            // Returns for any playing player, even one started by playMusic with another URL, so
            // the default track never interrupts it.
            return;
        }

        // 2. 清理旧的
        releasePlayer();

        // 3. 创建新的并持有
        musicPlayer = createPlayer();
        musicPlayer.setVideoUrl("music_suwei.mp3");
    }


    /**
     * 手动停止
     */
    public void stopMusic() {
        releasePlayer();
    }
}
