/*
 * Shows at most one video and one audio attachment side by side. A tap on either downloads the
 * file through FileDownloader while showing a progress bar, then plays it. Download callbacks are
 * re-posted through a Handler created in init, so the views are updated on that thread. Video taps
 * can be intercepted by the pre-click listener, while audio taps toggle playback directly through
 * a lazily created AudioPlayController that deInit releases. Once deInit clears the activity,
 * finished downloads no longer start playback.
 */
package com.alibaba.icbu.app.seller.ui.attachment;

import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.ui.AudioPlayView;
import com.alibaba.icbu.app.seller.util.AudioPlayController;
import com.alibaba.icbu.app.seller.util.FileDownloader;
import com.alibaba.icbu.app.seller.util.FileHelper;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.intl.android.picture.ScrawlerManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MultiMediaAttachmentLayout implements AttachmentLayout {
    private static final String LOG_TAG = "MultiMediaAttachmentLayout";
    private Activity activity;
    private Handler handler;
    private LayoutInflater inflater;
    /**
     * Only one item of each kind is kept; with several audio files in the list, the last one wins.
     */
    private AttachmentItem audioItem;
    private AttachmentItem videoItem;
    private AudioPlayController audioPlayController;
    AttachPreClickListener listener;

    /**
     * Suffix shown after a play length, so a length of 15 reads as 15''.
     */
    private static final String PLAY_TIME_UNIT = "''";
    private static final int DEFAULT_PADDING_TOP = 12;
    private static final int DEFAULT_MARGIN_RIGHT = 20;

    @Override
    public void init(Activity activity, List<AttachmentItem> items) {
        this.activity = activity;
        // A Handler made with no arguments is bound to the looper of the calling thread, which
        // UiThreadCallback then posts every download event to.
        handler = new Handler();
        inflater = LayoutInflater.from(activity.getApplicationContext());

        for (AttachmentItem item : items) {
            String extension = FileHelper.getExtension(item.filename);
            if (FileHelper.isAudioFile(extension)) {
                audioItem = item;
            } else if (FileHelper.isVideoFile(extension)) {
                videoItem = item;
            }
        }
    }

    @Override
    public void deInit() {
        activity = null;
        handler = null;
        // The controller exists only if audio was played, so it may still be null here.
        if (audioPlayController != null) {
            audioPlayController.deinit();
        }
    }

    @Override
    public void buildViews(ViewGroup root) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(0, UIHelper.dip2Pixel(DEFAULT_PADDING_TOP, activity.getResources()), 0, 0);

        // Video goes first; the audio view gets a 20dp left margin only when a video precedes it,
        // so a lone audio view sits flush.
        if (videoItem != null) {
            layout.addView(createVideoView(layout, videoItem));
        }

        if (audioItem != null) {
            View audioView = createAudioView(layout, audioItem);
            if (videoItem != null) {
                int margin = UIHelper.dip2Pixel(20, activity.getResources());
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) audioView
                        .getLayoutParams();
                lp.leftMargin = margin;
                layout.addView(audioView, lp);
            } else {
                layout.addView(audioView);
            }
        }

        root.addView(layout);
    }

    private View createVideoView(ViewGroup root, final AttachmentItem item) {
        View view = inflater.inflate(R.layout.attachment_video, root, false);

        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onClick(v, new ClickAction() {
                        @Override
                        public int getType() {
                            return AttachmentPreviewer.TYPE_VIDEO;
                        }

                        @Override
                        public void doAction() {
                            // The deferred action runs the same download-and-play path as a tap
                            // without a listener.
                            playVideo(item.url, progressBar, v);
                        }
                    });
                } else {
                    playVideo(item.url, progressBar, v);
                }
            }
        });

        ImageView videoSample = (ImageView) view.findViewById(R.id.video_sample);
        // The preview image comes from imgUrl, not the file URL, and the label shows the item's
        // length with the unit suffix.
        ScrawlerManager.requestUrl(item.imgUrl).into(videoSample);

        TextView videoPlayTime = (TextView) view.findViewById(R.id.play_time);
        videoPlayTime.setText(String.valueOf(item.length) + PLAY_TIME_UNIT);

        return view;
    }

    private View createAudioView(ViewGroup root, final AttachmentItem item) {
        View view = inflater.inflate(R.layout.attachment_audio, root, false);

        final AudioPlayView audioPlayView = (AudioPlayView) view.findViewById(R.id.play_view);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Audio taps ignore the pre-click listener.
                toggleAuidoPlay(item.url, audioPlayView, progressBar, v);
            }
        });

        TextView audioPlayTime = (TextView) view.findViewById(R.id.play_time);
        audioPlayTime.setText(String.valueOf(item.length) + PLAY_TIME_UNIT);

        return view;
    }

    void toggleAuidoPlay(final String url, final AudioPlayView audioPlayView,
                         final ProgressBar progressBar, final View v) {
        // A tap while audio is playing only stops it, so taps alternate between stopping and a
        // fresh download and play.
        if (audioPlayController != null && audioPlayController.isPlaying()) {
            audioPlayController.stop();
            return;
        }

        BusinessTrackInterface.getInstance().onClickEvent("", "btnattachaudio", null);

        // The view stays unclickable until the download finishes or fails, which keeps a second
        // tap from starting another download of the same file.
        v.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);

        // The wrapper posts each event to the handler, so the progress bar and view below are
        // touched on the thread that called init, not the downloader's thread.
        FileDownloader.getInstance(activity).download(url, new UiThreadCallback(handler,
                new FileDownloader.Callback() {
                    @Override
                    public void onProgress(int progress) {
                        progressBar.setProgress(progress);
                    }

                    @Override
                    public void onFinish(String filepath) {
                        v.setClickable(true);
                        progressBar.setVisibility(View.GONE);
                        doToggleAudioPlay(filepath, audioPlayView);
                    }

                    @Override
                    public void onError(int error) {
                        v.setClickable(true);
                        progressBar.setVisibility(View.GONE);
                        onDownloadError();
                    }
                }));
    }

    /**
     * Reached only after a download. It skips playback if deInit ran in the meantime, and it
     * creates the controller once with the application context and reuses it for later taps.
     */
    void doToggleAudioPlay(String filepath, final AudioPlayView audioPlayView) {
        if (activity == null) {
            return;
        }
        if (audioPlayController == null) {
            audioPlayController = new AudioPlayController();
            audioPlayController.init(activity.getApplicationContext());
        }

        try {
            // The callback switches the play view between its playing and stopped display as the
            // controller starts and stops.
            audioPlayController.play(filepath, new AudioPlayController.Callback() {
                @Override
                public void onStart() {
                    audioPlayView.startPlay();
                }

                @Override
                public void onStop() {
                    audioPlayView.stopPlay();
                }
            }, false);
        } catch (IOException e) {
            // A file the player cannot open shows a centered toast instead of failing.
            UIHelper.showToastAsCenter(activity, R.string.can_not_play_audio);
        }
    }

    @Override
    public void setPreClickListener(AttachPreClickListener listener) {
        this.listener = listener;
    }

    void playVideo(String url, final ProgressBar progressBar, final View v) {
        BusinessTrackInterface.getInstance().onClickEvent("",
                "btnattachvideo", null);

        // As with audio, clicks are disabled until the download callback arrives.
        v.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);

        FileDownloader.getInstance(activity).download(url, new UiThreadCallback(handler,
                new FileDownloader.Callback() {
                    @Override
                    public void onProgress(int progress) {
                        progressBar.setProgress(progress);
                    }

                    @Override
                    public void onFinish(String filepath) {
                        v.setClickable(true);
                        progressBar.setVisibility(View.GONE);
                        doPlayVideo(filepath);
                    }

                    @Override
                    public void onError(int error) {
                        v.setClickable(true);
                        progressBar.setVisibility(View.GONE);
                        onDownloadError();
                    }
                }));
    }

    /**
     * Opens the downloaded file with an ACTION_VIEW intent typed video/mp4, so another installed
     * app plays it; nothing happens if the layout was deinitialised.
     */
    void doPlayVideo(String filepath) {
        if (activity != null) {
            Logger.d(LOG_TAG, "play video:" + filepath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(filepath));
            intent.setDataAndType(uri, "video/mp4");
            activity.startActivity(intent);
        }
    }

    void onDownloadError() {
        // When AppConfig reports no network, the toast points at the connection; otherwise the
        // can-not-play message is shown.
        if (AppConfig.netType == AppConfig.NET_NONE) {
            UIHelper.showToastAsCenter(activity, R.string.error_network);
        } else {
            UIHelper.showToastAsCenter(activity, R.string.can_not_play_audio);
        }
    }

    /**
     * Wraps a FileDownloader.Callback and forwards each event as a posted Runnable, so the wrapped
     * callback runs on the handler's thread in posting order, whatever thread the downloader
     * reports from.
     */
    public class UiThreadCallback implements FileDownloader.Callback {
        final Handler handler;
        final FileDownloader.Callback callback;

        UiThreadCallback(Handler handler, FileDownloader.Callback callback) {
            this.handler = handler;
            this.callback = callback;
        }

        @Override
        public void onProgress(final int progress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(progress);
                }
            });
        }

        @Override
        public void onFinish(final String filepath) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish(filepath);
                }
            });
        }

        @Override
        public void onError(final int error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }
    }

}
