/*
 * Declares an audio playback contract covering URL and cache path, prepare, play, pause, stop,
 * release, seeking and position queries; setMuted, setVolume and setPlayerListener return the
 * player so calls can be chained.
 */
package com.ss.union.game.sdk.video.player;

public interface AudioPlayer {
    void prepare();
    AudioPlayer setMuted(boolean mute);
    void play();
    String getVideoUrl();
    void setVideoUrl(String url);
    void setCachePath(String path);
    AudioPlayer setPlayerListener(PlayerListener gsAdVideoPlayListener);
    int getBufferPercentage();
    int getCurrentPosition();
    int getDuration();
    AudioPlayer setVolume(float leftVolume, float rightVolume);
    boolean isPlaying();
    void pause();
    void release();
    void seekTo(int position);
    void stop();
}
