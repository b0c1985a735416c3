/*
 * Plays one audio source at a time through a MediaPlayer, driven by a small state machine. Because
 * preparation is asynchronous, play, pause, release and stop only act once the player is ready;
 * before that they just record pendingState, which the prepared listener replays. release starts
 * or resumes playback and starts a once-per-second progress loop on the main thread, and every
 * player event becomes a PlayerListener call. Audio focus is requested before each prepare and
 * given up on stop, completion or error, and losing focus pauses playback.
 */
package com.ss.union.game.sdk.common.audio.impl;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.video.player.AudioPlayer;
import com.ss.union.game.sdk.video.player.PlayerListener;
import com.ss.union.game.sdk.util.ContextHolder;

/**
 * Description: 一个音频播放器。
 */
class AudioPlayerImpl implements AudioPlayer {

  /**
   * Marks a data source to be opened from the app's assets; setVideoUrl adds it and startPlayback
   * strips it.
   */
  private static final String ASSET_PREFIX = "assets://";
  /**
   * 播放失败时的状态。
   */
  private static final int STATE_ERROR = -1;
  /**
   * 初始化时的状态。
   */
  private static final int STATE_IDLE = 0;
  /**
   * 开始准备时的状态。
   */
  private static final int STATE_INITIALIZED = 1;
  /**
   * 准备完成时的状态。
   */
  private static final int STATE_PREPARED = 2;
  /**
   * 开始播放时的状态。
   */
  private static final int STATE_PLAYING = 3;
  /**
   * 暂停时的状态。
   */
  private static final int STATE_PAUSED = 4;
  /**
   * 播放完成时的状态。
   */
  private static final int STATE_COMPLETED = 5;
  /**
   * 等待切换播放/暂停的状态。
   */
  private static final int STATE_PENDING_TOGGLE = 6;

  /**
   * 当前状态。
   */
  private int state = STATE_IDLE;
  /**
   * 等待进入的状态。
   */
  private int pendingState = STATE_IDLE;
  /**
   * 音频播放器。
   */
  private MediaPlayer mediaPlayer;
  /**
   * 数据源
   */
  private String dataSource;
  /**
   * 同步进度的任务处理器。
   */
  private Handler handler;
  /**
   * 播放状态回调。
   */
  private PlayerListener callback;
  /**
   * 是否因失去音频焦点而暂停。
   */
  private boolean pausedByFocusLoss = false;
  /**
   * 缓冲百分比。
   */
  private int bufferPercentage = 0;
  /**
   * Kept here so a value set before the player exists is applied in startPlayback; setMuted writes
   * it.
   */
  private boolean looping = false;
  /**
   * Stored volumes survive player re-creation and are reapplied every time release starts
   * playback.
   */
  private float leftVolume = 1F;
  private float rightVolume = 1F;
  /**
   * 音频管理器。
   */
  AudioManager audioManager;
  /**
   * 焦点请求。
   */
  private AudioFocusRequest focusRequest;

  /**
   * 更新播放进度。
   */
  private Runnable progressRunnable = new Runnable() {
    @Override
    public void run() {
      updateProgress();
    }
  };

  /**
   * 初始化完成监听器。
   */
  private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
    @Override
    public void onPrepared(MediaPlayer mp) {
      // Only the current player counts; a player replaced by setCachePath before it finished
      // preparing reaches the else branch and is torn down.
      if (mp == mediaPlayer) {
        state = STATE_PREPARED;
        // Replays the call made while preparing: a new source sets pendingState to STATE_PLAYING,
        // so it starts by itself via release unless pause or stop came later.
        if (pendingState == STATE_PENDING_TOGGLE) {
          play();
        } else if (pendingState == STATE_PLAYING) {
          release();
        } else if (pendingState == STATE_PAUSED) {
          pause();
        } else if (pendingState == STATE_IDLE) {
          stop();
        }
      } else {//如果都不匹配，则直接销毁。
        try {
          mp.stop();
          mp.reset();
          mp.release();
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }
  };

  /**
   * 播放完成监听器。
   */
  private MediaPlayer.OnCompletionListener completionListener =
      new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          state = STATE_COMPLETED;
          pendingState = STATE_COMPLETED;
          // Reports the position as equal to the duration so listeners see a full bar, then stops
          // the progress loop.
          notifyProgress(getDuration(), getDuration(), getBufferPercentage());
          notifyComplete();
          removeProgressCallbacks();
        }
      };
  /**
   * 缓冲回调监听器。
   */
  private MediaPlayer.OnBufferingUpdateListener bufferingListener =
      new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
          bufferPercentage = percent;
          notifyBufferingUpdate(percent);
        }
      };
  /**
   * 异常监听器。
   */
  private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
      state = STATE_ERROR;
      pendingState = STATE_ERROR;
      String message;
      // extra is tested before what, so for example what 1 with extra -1004 gives the network
      // message with "(1,-1004)" appended.
      if (extra == -1004 || extra == -110) {
        message = "网络出错";
      } else if (what == 200) {
        message = "抱歉，该音频不适合在此设备上播放。";
      } else {
        message = "无法播放此音频。";
      }
      message += "(" + what + "," + extra + ")";
      notifyError(what, message);
      removeProgressCallbacks();
      // Returning true marks the error handled, so MediaPlayer does not also call the completion
      // listener.
      return true;
    }
  };

  /**
   * 跳转回调。
   */
  private MediaPlayer.OnSeekCompleteListener seekListener =
      new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
          notifySeekComplete();
        }
      };
  /**
   * 信息回调。
   */
  private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
      switch (what) {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
          notifyBufferingStart();
          break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
          notifyRenderStart();
          break;
      }
      // Returning false leaves the info unhandled; only buffering start and end are forwarded.
      return false;
    }
  };

  /**
   * 焦点监听器。
   */
  private AudioManager.OnAudioFocusChangeListener focusListener =
      new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
          switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
              // Resumes only playback that a focus loss paused, restoring full volume first.
              if (pausedByFocusLoss) {
                pausedByFocusLoss = false;
                setVolume(1F, 1F);
                release();
              }
              break;
            case AudioManager.AUDIOFOCUS_LOSS:
              // All three losses, including the duckable one, pause rather than lower the volume,
              // and only when something is playing.
              if (!isPlaying()) return;
              pausedByFocusLoss = true;
              pause();
              break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
              if (!isPlaying()) return;
              pausedByFocusLoss = true;
              pause();
              break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
              if (!isPlaying()) return;
              pausedByFocusLoss = true;
              pause();
              break;
          }
        }
      };

  private AudioPlayerImpl() {
    initHandler();
    initAudioManager();
  }

  private void removeProgressCallbacks() {
    // A null token removes every pending progress post on this handler.
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * 真正启动播放。
   */
  private void startPlayback() {
    try {
      // The state becomes STATE_INITIALIZED before any call that can throw; if setup fails the
      // player is released, the state becomes STATE_ERROR and the error is reported.
      state = STATE_INITIALIZED;
      notifyLoading();
      mediaPlayer = new MediaPlayer();
      if (dataSource.startsWith(ASSET_PREFIX)) {
        AssetFileDescriptor fileDescriptor = ContextHolder.getContext().getAssets()
            .openFd(dataSource.replace(ASSET_PREFIX, ""));
        mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
            fileDescriptor.getStartOffset(), fileDescriptor.getLength());
        fileDescriptor.close();
      } else {
        mediaPlayer.setDataSource(dataSource);
      }
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setOnPreparedListener(preparedListener);
      mediaPlayer.setOnSeekCompleteListener(seekListener);
      mediaPlayer.setOnCompletionListener(completionListener);
      mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
      mediaPlayer.setOnErrorListener(errorListener);
      mediaPlayer.setOnInfoListener(infoListener);
      mediaPlayer.setLooping(looping);
      // Focus is requested before prepareAsync so it is already held when the prepared listener
      // may start playback.
      requestAudioFocus();
      mediaPlayer.prepareAsync();
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      state = STATE_ERROR;
      pendingState = STATE_ERROR;
      releaseErroredPlayer();
      notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, "无法播放此音频。");
    }
  }

  private void initAudioManager() {
    audioManager = (AudioManager) ContextHolder.getContext()
        .getSystemService(Context.AUDIO_SERVICE);
  }

  /**
   * 请求音频焦点。
   */
  private void requestAudioFocus() {
    if (audioManager == null) {
      initAudioManager();
    }
    if (audioManager == null) return;
    // Below API 26 the stream-based request is used; from 26 a single AudioFocusRequest is built
    // once and reused, so abandonAudioFocus releases the same request.
    if (Build.VERSION.SDK_INT < 26) {
      audioManager
          .requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
              AudioManager.AUDIOFOCUS_GAIN);
    } else {
      if (focusRequest == null) {
        focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build())
            .setAcceptsDelayedFocusGain(true)
            .setOnAudioFocusChangeListener(focusListener)
            .build();
      }
      audioManager.requestAudioFocus(focusRequest);
    }
  }

  /**
   * 放弃音频焦点。
   */
  private void abandonAudioFocus() {
    if (audioManager == null) return;
    if (Build.VERSION.SDK_INT < 26) {
      audioManager.abandonAudioFocus(focusListener);
    } else {
      if (focusRequest != null) {
        audioManager.abandonAudioFocusRequest(focusRequest);
      }
    }
  }

  /**
   * 播放器准备通知监听器。
   */
  private void notifyLoading() {
    if (callback == null) return;
    callback.onCompletion();
  }

  /**
   * 通知播放器开始播放。
   */
  private void notifyStart() {
    if (callback == null) return;
    callback.onPrepared();
  }

  /**
   * 通知播放器停止播放。
   */
  private void notifyStop() {
    if (callback != null) {
      callback.onStop();
    }
    abandonAudioFocus();
  }

  /**
   * 通知播放器播放完成。
   */
  private void notifyComplete() {
    if (callback != null) {
      callback.onFirstFrame();
    }
    abandonAudioFocus();
  }

  /**
   * 通知播放器暂停播放。
   */
  private void notifyPause() {
    if (callback == null) return;
    callback.onPause();
  }

  /**
   * 通知播放器缓冲开始。
   */
  private void notifyBufferingStart() {
    if (callback == null) return;
    callback.onResume();
  }

  /**
   * 通知播放器缓冲结束。
   */
  private void notifyRenderStart() {
    if (callback == null) return;
    callback.onRenderStart();
  }

  /**
   * 通知播放器开始跳转。
   */
  private void notifySeek() {
    if (callback == null) return;
    callback.onLoading();
  }

  /**
   * 通知播放器跳转完成。
   */
  private void notifySeekComplete() {
    if (callback == null) return;
    callback.onStart();
  }

  public static AudioPlayerImpl create() {
    return new AudioPlayerImpl();
  }

  private void notifyBufferingUpdate(int percent) {
    if (callback == null) return;
    callback.onBufferingUpdate(percent);
  }

  /**
   * @param position 当前位置，毫秒。
   * @param duration 最大位置，毫秒。
   * @param percent  当前缓存百分比。
   */
  private void notifyProgress(int position, int duration, int percent) {
    if (callback == null) return;
    callback.onInfo(position, duration, percent);
  }

  private void notifyError(int code, String msg) {
    if (callback != null) {
      callback.onError(code, msg);
    }
    abandonAudioFocus();
  }

  /**
   * 播放器是否准备就绪？
   *
   * @return true:准备就绪。
   */
  private boolean isReady() {
    // Ready means prepared or later: STATE_PREPARED, PLAYING, PAUSED, COMPLETED or PENDING_TOGGLE;
    // IDLE, INITIALIZED and ERROR are not.
    return mediaPlayer != null && state != STATE_ERROR && state != STATE_IDLE
        && state != STATE_INITIALIZED;
  }

  private void initHandler() {
    // Bound to the main looper so progress posts run on the UI thread, whatever thread created the
    // player.
    handler = new Handler(Looper.getMainLooper());
  }

  /**
   * 同步播放进度。
   */
  private void updateProgress() {
    // Clears the previous post first so only one loop is ever scheduled.
    removeProgressCallbacks();
    if (state == STATE_PLAYING) {
      int progress = getCurrentPosition();
      // Aligns ticks to whole seconds. At 3050 ms, 50 < 100, so a 9870 ms track is reported as
      // 3000 of 9000 and the next run comes 950 ms later. At 3450 ms nothing is reported and the
      // wait is 550 ms.
      int progressMod = progress % 1000;
      if (progressMod < 100) {
        notifyProgress(progress / 1000 * 1000, getDuration() / 1000 * 1000,
            getBufferPercentage());
      }
      handler.postDelayed(progressRunnable, 1000 - progressMod);
    }
  }

  @Override
  public void prepare() {
    // Stops the current source and drops the listener, so later events reach no one.
    stop();
    callback = null;
  }

  @Override
  public AudioPlayer setMuted(boolean mute) {
    // The flag is stored as the looping setting and applied now if a player exists.
    this.looping = mute;
    if (mediaPlayer != null) {
      mediaPlayer.setLooping(mute);
    }
    return this;
  }

  @Override
  public void play() {
    // Toggles: a ready player that is not playing is started via release, and a playing one is
    // paused; before readiness the toggle is deferred.
    if (isReady()) {
      if (!isPlaying()) {
        release();
      } else {
        pause();
      }
    } else {
      pendingState = STATE_PENDING_TOGGLE;
    }
  }

  @Override
  public String getVideoUrl() {
    return dataSource;
  }

  @Override
  public void setVideoUrl(String url) {
    setCachePath(ASSET_PREFIX + url);
  }

  @Override
  public void setCachePath(String path) {
    // Stopping first ends any ready track; pendingState is then set to STATE_PLAYING so the new
    // source starts once prepared.
    stop();
    dataSource = path;
    pendingState = STATE_PLAYING;
    startPlayback();
  }

  @Override
  public AudioPlayer setPlayerListener(PlayerListener listener) {
    callback = listener;
    return this;
  }

  @Override
  public int getBufferPercentage() {
    return bufferPercentage;
  }

  @Override
  public int getCurrentPosition() {
    if (isReady()) {
      return mediaPlayer.getCurrentPosition();
    }
    return 0;
  }

  @Override
  public int getDuration() {
    if (isReady()) {
      return mediaPlayer.getDuration();
    }
    return 0;
  }

  @Override
  public AudioPlayer setVolume(float leftVolume, float rightVolume) {
    this.leftVolume = leftVolume;
    this.rightVolume = rightVolume;
    if (mediaPlayer != null) {
      mediaPlayer.setVolume(leftVolume, rightVolume);
    }
    return this;
  }

  @Override
  public boolean isPlaying() {
    return isReady() && mediaPlayer.isPlaying();
  }

  @Override
  public void pause() {
    if (isReady()) {
      // The notification and state change happen even if the player was already paused or
      // completed.
      if (isPlaying()) {
        mediaPlayer.pause();
      }
      notifyPause();
      removeProgressCallbacks();
      state = STATE_PAUSED;
    } else {
      pendingState = STATE_PAUSED;
    }
  }

  @Override
  public void release() {
    if (isReady()) {
      // start is skipped when already playing, so calling this twice does not restart the track;
      // the loop and volume are refreshed either way.
      if (!isPlaying()) {
        mediaPlayer.start();
      }
      state = STATE_PLAYING;
      notifyStart();
      updateProgress();
      mediaPlayer.setVolume(leftVolume, rightVolume);
    } else {
      pendingState = STATE_PLAYING;
    }
  }

  @Override
  public void seekTo(int position) {
    // Seeks made before readiness are dropped, not deferred.
    if (isReady()) {
      notifySeek();
      mediaPlayer.seekTo(position);
    }
  }

  @Override
  public void stop() {
    // A ready player is fully torn down and forgotten, including its source, so play cannot resume
    // it. Before readiness only the pending request is set (an errored player is released), and
    // the prepared listener then calls stop again to tear the player down.
    if (isReady()) {
      try {
        if (mediaPlayer != null) {
          mediaPlayer.stop();
          mediaPlayer.reset();
          mediaPlayer.release();
        }
      } catch (Throwable e) {
        //ignore
      }
      state = STATE_IDLE;
      pendingState = STATE_IDLE;
      dataSource = null;
      mediaPlayer = null;
      bufferPercentage = 0;
      removeProgressCallbacks();
      notifyStop();
    } else {
      if (state == STATE_ERROR) {
        releaseErroredPlayer();
      }
      pendingState = STATE_IDLE;
    }
  }

  private void releaseErroredPlayer() {
    if (mediaPlayer != null) {
      try {
        mediaPlayer.release();
      } catch (Throwable e) {
        e.printStackTrace();
      }
      mediaPlayer = null;
    }
  }
}
