/*
 * Plays the voice clip of one IM message at a time and keeps the voice icons of list rows in step
 * with it. The shared instance remembers the id of the playing message, and bindAudioState
 * compares each row's message with that id, so a row bound during playback shows the animation.
 * playAudioMessage toggles or switches playback and picks a readable local file for the sender's
 * own clips, or else loads the clip through AssetHelper. doPlayAudio then starts AudioFunc with a
 * listener that resets the row when playback ends.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.im.common.asset.AssetHelper;
import android.alibaba.im.common.asset.LoadListener;
import android.alibaba.im.common.asset.MediaId;
import android.alibaba.openatm.model.ImAudioMessageElement;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.util.AudioFunc;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.io.IOException;

public class AudioHelper {
    private static AudioHelper sInstance;

    private AudioFunc mAudioFunc = new AudioFunc();
    /**
     * Id of the message now playing, or null when nothing plays; set in doPlayAudio and cleared by
     * the stop and error callbacks.
     */
    private String mPlayingMessageId;

    private AudioHelper() {}

    public static AudioHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AudioHelper();
        }
        return sInstance;
    }

    public void stopPlay() {
        mAudioFunc.stopPlay();
        mAudioFunc.releasePlayer();
    }

    /**
     * Serves both list binding and playback changes: the row gets the animated icon only when its
     * message id equals mPlayingMessageId, and the idle icon otherwise, with isSelf choosing send
     * or receive artwork.
     */
    public void bindAudioState(final ImageView imageView, ImMessage imMessage, boolean isSelf) {
        if (TextUtils.equals(imMessage.getId(), mPlayingMessageId)) {
            imageView.setImageResource(isSelf ? R.drawable.voice_send_icon_animation : R.drawable.voice_receive_icon_animation);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
        } else {
            imageView.setImageResource(isSelf ? R.drawable.voice_send_icon_nor : R.drawable.voice_receive_icon_nor);
        }
    }

    public void playAudioMessage(final ImageView imageView, final ImMessage imMessage, final boolean isSelf) {
        // Tapping the message that is playing stops it and starts nothing, so a second tap works
        // as a toggle.
        if (TextUtils.equals(imMessage.getId(), mPlayingMessageId)) {
            doStopAudio();
            return;
        }

        // A different clip that is still playing is stopped first, so at most one clip plays at a
        // time.
        if (!TextUtils.isEmpty(mPlayingMessageId)) {
            doStopAudio();
        }

        ImAudioMessageElement imAudioMessageElement = (ImAudioMessageElement) imMessage.getMessageElement();
        // The sender's own clip is played from the file recorded under audio_local_path when that
        // file still exists and is readable, which skips the load.
        if (isSelf && imAudioMessageElement.getLocalExtra() != null) {
            String localPath = imAudioMessageElement.getLocalExtra().get("audio_local_path");
            if (!TextUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                if (file.exists() && file.canRead()) {
                    doPlayAudio(imageView, imMessage, true, file);
                    return;
                }
            }
        }

        // Otherwise the clip is fetched as voice media keyed by its audio path and message id, and
        // playback starts only when onLoad hands back a local path.
        AssetHelper.load(MediaId.build("voice", imAudioMessageElement.getAudioPath(), imMessage.getId()), null,
                new LoadListener() {
                    @Override
                    public void onLoad(String localPath) {
                        File file = new File(localPath);
                        doPlayAudio(imageView, imMessage, isSelf, file);
                    }
                });
    }

    private void doPlayAudio(final ImageView imageView, final ImMessage imMessage, final boolean isSelf,
                             File file) {
        // The id is set before bindAudioState so that the tapped row switches to the animated
        // icon.
        mPlayingMessageId = imMessage.getId();
        bindAudioState(imageView, imMessage, isSelf);
        // Each playback replaces the listener. On stop or error it clears the id and rebinds this
        // row to the idle icon.
        mAudioFunc.setOnPlayUpdateListener(new AudioFunc.OnPlayUpdateListener() {
            @Override
            public void onPlayerStop(MediaPlayer mediaPlayer, int type) {
                mPlayingMessageId = null;
                bindAudioState(imageView, imMessage, isSelf);
            }

            @Override
            public void onPlayError(MediaPlayer mediaPlayer) {
                // A failed playback ends like a stopped one.
                mPlayingMessageId = null;
                bindAudioState(imageView, imMessage, isSelf);
            }

            @Override
            public void onPlayerStart(MediaPlayer mediaPlayer) {
            }

            @Override
            public void onPlayerResume(MediaPlayer mediaPlayer) {
            }

            @Override
            public void onPlayerPause(MediaPlayer mediaPlayer) {
            }

            @Override
            public void onPlayerUpdate(MediaPlayer mediaPlayer, int i) {
            }
        });
        try {
            // A failure to open the file is logged and ends like a stopped playback.
            mAudioFunc.startPlay(file.getAbsolutePath());
        } catch (IOException e1) {
            e1.printStackTrace();
            mPlayingMessageId = null;
            bindAudioState(imageView, imMessage, isSelf);
        }
    }

    private void doStopAudio() {
        mAudioFunc.stopPlay();
        // The listener is detached after stopping, so the row bound by the last doPlayAudio gets
        // no further callbacks.
        mAudioFunc.setOnPlayUpdateListener(null);
    }
}
