/*
 * Wraps one reusable MediaPlayer for playing audio from a URL or path and tracks a simple status
 * in mPlayerStatus. play(url) resets the player, prepares it asynchronously and starts it once
 * prepared. It reports the length in whole seconds to the IPlayerListener and, at the end,
 * notifies the OnCompletedListener. stop() and recycle() release the player and null it, so the
 * next play(url) or playCardsSound creates a fresh one. play(), pause() and isPlaying() do
 * nothing, or return false, while no player exists; getDuration works on its own temporary player.
 */
package com.taobao.android.miniaudio.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

public class ChattingPlayer {

    /**
     * Values for mPlayerStatus; nothing here sets it back to IDLE after the first playback.
     */
    public static final int IDLE = 0;

    public static final int PLAYING = 1;

    public static final int PAUSE = 2;

    public static final int END = 3;

    public MediaPlayer mediaPlayer;
    public int mPlayerStatus = IDLE;//播放器状态
    public String mPlayUrl;

    private final IPlayerListener mListener;
    public OnCompletedListener onCompletedListener;

    public interface OnCompletedListener {
        void onCompleted();
    }


    private Context context;

    public ChattingPlayer(Context context, IPlayerListener listener) {
        this.context = context;
        this.mListener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Creates the player if needed. play(url) installs its own completion listener once prepared,
     * and that replaces the one set here.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setOnCompletionListener(listener);
    }

    /**
     * Starts the already prepared player. The duration passed to onPlay is rounded up to whole
     * seconds; for example, 2500 ms gives 3.
     */
    public void play() {
        if (null != mediaPlayer) {
            mediaPlayer.start();
            mPlayerStatus = PLAYING;
            if (null != mListener) {
                mListener.onPlay((int) Math.ceil(mediaPlayer.getDuration() / 1000.0));
            }
        }
    }

    /**
     * The URL is recorded even when empty, but an empty one starts nothing and leaves the status
     * and the player unchanged.
     */
    public void play(final String url) {
        mPlayUrl = url;

        if (!TextUtils.isEmpty(url)) {
            try {
                if (null == mediaPlayer) {
                    mediaPlayer = new MediaPlayer();
                }

                // reset() returns a reused player to the idle state so a new data source can be
                // set.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);


                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        play();
                        if (null != mediaPlayer) {
                            // Installed only once the player is prepared, so completion of this
                            // playback marks the status END and notifies onCompletedListener.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mPlayerStatus = END;
                                    if (null != onCompletedListener) {
                                        onCompletedListener.onCompleted();
                                    }
                                }
                            });
                        }
                    }
                });

                if (null != mediaPlayer) {
                    mediaPlayer.prepareAsync();
                }


            } catch (Exception e) {
                // The player is released and dropped, and the status becomes END.
                if (null != mediaPlayer) {
                    mediaPlayer.release();
                }
                mediaPlayer = null;
                mPlayerStatus = END;
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays a URL without changing mPlayerStatus or calling either listener; the player is created
     * even when the URL is empty.
     */
    public void playCardsSound(String url) {
        mPlayUrl = url;
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }

        if (!TextUtils.isEmpty(url)) {

            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (null != mediaPlayer) {
                            mediaPlayer.start();
                        }
                    }
                });

            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
                e.printStackTrace();
            }
        }
    }


    /**
     * Releases the player, so status END here means no player exists until the next play(url).
     */
    public void stop() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mPlayerStatus = END;
        }
    }

    public void pause() {
        if (null != mediaPlayer) {
            mediaPlayer.pause();
            mPlayerStatus = PAUSE;
        }
    }

    public boolean isPlaying() {
        return null != mediaPlayer && mediaPlayer.isPlaying();
    }

    /**
     * Stops the player if it is playing, then releases it.
     */
    public void recycle() {
        // Unlike stop(), this leaves mPlayerStatus unchanged and also drops the context.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;

                context = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the file on a separate, synchronously prepared player, reads its length rounded up to
     * whole seconds and then releases it; prepare errors are only printed.
     */
    public int getDuration(String filePath) {
        MediaPlayer media = new MediaPlayer();
        try {
            media.setDataSource(filePath);
            media.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                int startSeconds = mp.getDuration() / 1000;
            }
        });

        int SECONDS = (int) Math.ceil(media.getDuration() / 1000.0);
        media.stop();
        media.release();
        return SECONDS;
    }

    public void setOnCompletedListener(OnCompletedListener onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
    }
}
