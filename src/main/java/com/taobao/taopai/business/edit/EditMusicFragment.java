/*
 * Lets the user add, replace or remove a background music track on the edited video and set the
 * music and original-sound volumes. A pick arrives either through onActivityResult from the routed
 * selection page or through the listener's onSelectedMusic. Both paths go through downLoadMp3File,
 * which fetches the file, probes its duration with a MediaPlayer and hands it to the EditorModel.
 * onAudioTrackChanged and onTimelineChanged rebuild the SeekLineLayout range and the time labels
 * from the model's track, and trim drags write the music start back to the model. model and editor
 * are only assigned in onActivityCreated, so any code that reads them must run after it.
 */
package com.taobao.taopai.business.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterRouterResponse;
import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.music.helper.FileFetcher;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.ConvertUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.taopai.icbu.LukeHandler;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.v1.AudioTrack;

import java.util.HashMap;
import java.util.Map;

public class EditMusicFragment extends TPEditFeatureBaseFragment implements View.OnClickListener {
    /**
     * Matched in onActivityResult so that only the music selection page's result reaches
     * onSelectMusicResult.
     */
    private static final int REQUEST_CODE_SELECT_MUSIC = 412;
    private EditorModel model;
    private View viewNoMusicRoot;
    private View viewWithMusicRoot;
    private TextView tvAddMusic;
    private TextView tvDeleteMusic;
    private TextView tvChangeMusic;
    private SeekBar soundSeekBar;
    private SeekBar originalSeekbar;
    private EditorHost editor;
    private TextView soundTextView;
    private TextView originalTextView;
    private SeekLineLayout mSeekLineLayout;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TaopaiParams mParams;

    /**
     * Only music picks are acted on. The picked id, url and name are kept in musicInfoOrigin,
     * which getMusicId reads later, and then downloaded the same way as a pick returned through
     * onActivityResult.
     */
    private LukeHandler.IcbuResultListener mIcbuResultListener = new LukeHandler.IcbuResultListener() {
        @Override
        public void onSelectedTag(String uri, String name) {
            // do nothing
        }

        @Override
        public void onSelectedMusic(String id, String url, String name) {
            // musicInfoOrigin is assigned only here and not in onSelectMusicResult, so getMusicId
            // reflects only picks made through this listener.
            musicInfoOrigin = new MusicInfo();
            musicInfoOrigin.musicId = id;
            musicInfoOrigin.url = url;
            musicInfoOrigin.name = name;
            downLoadMp3File(musicInfoOrigin);
        }

        @Override
        public void onSelectedGoods(String uri) {
            // do nothing
        }
    };

    /**
     * The params are stored in the arguments Bundle under "taopai_enter_param" so they survive
     * fragment recreation; onCreate reads them back with the same key.
     */
    public static EditMusicFragment newInstance(TaopaiParams params) {
        Bundle args = new Bundle();
        args.putSerializable("taopai_enter_param", params);
        EditMusicFragment editMusicFragment = new EditMusicFragment();
        editMusicFragment.setArguments(args);
        return editMusicFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mParams is needed later by initSeekLine for the maximum selectable window.
        mParams = (TaopaiParams) getArguments().getSerializable("taopai_enter_param");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        View view = inflater.inflate(R.layout.tp_edit_music_fragment, container, false);

        viewNoMusicRoot = view.findViewById(R.id.rl_no_music);
        viewWithMusicRoot = view.findViewById(R.id.rl_with_music);
        tvAddMusic = view.findViewById(R.id.tv_add_music);
        tvStartTime = view.findViewById(R.id.tv_start_time);
        tvEndTime = view.findViewById(R.id.tv_end_time);
        tvDeleteMusic = view.findViewById(R.id.tv_music_delete);
        tvChangeMusic = view.findViewById(R.id.tv_music_change);
        soundSeekBar = view.findViewById(R.id.seek_music_sound);
        originalSeekbar = view.findViewById(R.id.seek_original_sound);
        soundTextView = view.findViewById(R.id.text_music_sound);
        originalTextView = view.findViewById(R.id.text_original_sound);

        tvAddMusic.setOnClickListener(this);
        tvDeleteMusic.setOnClickListener(this);
        tvChangeMusic.setOnClickListener(this);

        mSeekLineLayout = view.findViewById(R.id.edit_music_seeklinelayout);
        mSeekLineLayout.setAutoPlay(true);
        // restart hands the model the new left time together with the right edge and scroll
        // position as the music start, then resumes playback. It rewinds to 0 only while the music
        // volume bar is enabled, which initSeekLine does only for a non-zero track duration.
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void restart(int time, boolean isDragging) {
                model.setMusicTrackStartTimeMillis(time, mSeekLineLayout.getRightProgress(isDragging),
                        mSeekLineLayout.getScrollPos(isDragging));

                model.getTimeline().play();
                if (soundSeekBar.isEnabled()) {
                    model.getTimeline().seekTo(0.0f);
                }

                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getLeftProgress(
                    isDragging)));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getRightProgress(
                    isDragging)));
            }

            @Override
            public void reachMin(long minTime) {

            }

            // While the user scrubs, playback is paused and the labels are refreshed from the seek
            // line's current edges.
            @Override
            public void seekTo(int time) {
                model.getTimeline().pause();
                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getLeftProgress()));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getRightProgress()));
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The model and host come from the activity, so they can only be read once it exists.
        model = getModel();
        editor = (EditorHost)getActivity();

        // The original-sound slider maps the 0..1 volume to 0..100, so 0.8 shows as 80. When the
        // project needs no audio, the slider is disabled and held at 0.
        if (model == null || model.getNeedAudio()) {
            originalSeekbar.setProgress((int)(model.getPrimaryTrackAudioVolume() * 100));
        } else {
            originalEnable(false);
            originalSeekbar.setProgress(0);
        }

        // Listeners are attached after the original slider's first setProgress, so that value is
        // not written back. Later setProgress calls, such as those in initSeekLine, do reach the
        // listeners and write the volume to the model.
        initVolumeSeekBar();
        onAudioTrackChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add_music) {
            gotoSelectMusicActivity(false);
        } else if (id == R.id.tv_music_change) {
            gotoSelectMusicActivity(true);
        } else if (id == R.id.tv_music_delete) {
            deleteMusic();
        }
    }

    /**
     * The track is logged before the model drops it, because after deleteMusicTrack it is no
     * longer available to log.
     */
    private void deleteMusic() {
        TPUTUtil.onDeleteMusic(model.getMusicTrack());
        model.deleteMusicTrack();
        Map<String, String> args = new TPUTUtil.CommonMap<>();
        args.put("deleteMusic", "true");
        IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "addMusic", args);
    }

    /**
     * Add and replace open the same selection page for a result; isChange only changes the
     * tracking value.
     */
    private void gotoSelectMusicActivity(boolean isChange) {
        Map<String, String> args = new TPUTUtil.CommonMap<>();
        args.put("selectMusic", isChange ? "replace" : "add");
        IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "addMusic", args);
        Router.getInstance().getRouteApi().jumpPageForResult(this, "enalibaba://select_music", null, REQUEST_CODE_SELECT_MUSIC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_MUSIC:
                onSelectMusicResult(resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private MusicInfo musicInfoOrigin;

    /**
     * Only RESULT_OK with non-null data is handled. Name, url and musicId are read from the router
     * response's result map into a fresh MusicInfo, and any other result code is ignored.
     */
    private void onSelectMusicResult(int resultCode, Intent data) {
        FlutterRouterResponse response = FlutterInterface.getInstance().getFlutterRouterResponse(data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    MusicInfo musicInfo = new MusicInfo();
                    String name = (String)response.result.get("name");
                    String url = (String)response.result.get("url");
                    String musicId = (String)response.result.get("musicId");
                    musicInfo.name = name;
                    musicInfo.url = url;
                    musicInfo.musicId = musicId;
                    downLoadMp3File(musicInfo);
                }
                break;
        }
    }

    /**
     * Reports the start, then fetches the url as a ".mp3" file. Both callbacks check isDetached,
     * so a result that arrives after the fragment is detached changes neither the model nor the
     * UI.
     */
    private void downLoadMp3File(MusicInfo musicInfo) {
        Map<String, String> args = new TPUTUtil.CommonMap<>();
        args.put("startDownloadMusic", "true");
        IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "addMusic", args);

        FileFetcher.getMusicInstance(getContext()).fetchFileByUrl(musicInfo.url, new FileFetcher.FetchListener() {
            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onFetchFailure(FileFetcher.FetchEvent e) {
                if (!isDetached() && musicInfo != null) {
                    ToastUtil.toastShow(getContext(), R.string.tp_loaddata_error_tip);
                    Map<String, String> args = new TPUTUtil.CommonMap<>();
                    args.put("fetchMusic", "fail");
                    IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "addMusic", args);
                }
            }

            @Override
            public void onFetchProgress(int i) {

            }

            @Override
            public void onFetchSuccess(FileFetcher.FetchEvent e) {
                // The duration is probed by preparing a temporary MediaPlayer on the downloaded
                // file. If that throws, musicInfo.duration keeps whatever value it already had.
                // The player is released in finally on both paths before the track is handed to
                // the model.
                if (!isDetached() && e != null && musicInfo != null) {
                    musicInfo.filePath = e.file.getAbsolutePath();
                    MediaPlayer mediaPlayer = null;
                    try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(musicInfo.filePath);
                        mediaPlayer.prepare();
                        musicInfo.duration = mediaPlayer.getDuration();
                    } catch (Exception ex) {
                        // duration stays unknown
                    } finally {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                    }
                    model.setMusicTrack(musicInfo);
                    Map<String, String> args = new TPUTUtil.CommonMap<>();
                    args.put("fetchMusic", "success");
                    IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "addMusic", args);
                }
            }
        }, true, ".mp3");
    }

    @Override
    public void onAudioTrackChanged() {
        // Exactly one of the two panels is visible, chosen by whether the model holds a music
        // track.
        boolean isTrackEmpty = model.isMusicTrackEmpty();
        viewNoMusicRoot.setVisibility(isTrackEmpty ? View.VISIBLE : View.GONE);
        viewWithMusicRoot.setVisibility(isTrackEmpty ? View.GONE : View.VISIBLE);
        initSeekLine();
        doUpdateSelection();
    }

    private void initSeekLine() {
        AudioTrack musicTrack = model.getMusicTrack();
        // The metadata duration is in seconds and converted to milliseconds, so 12.5 s gives
        // 12500. When it is 0 or less, the content duration in milliseconds is used instead.
        final float fileDuration = ProjectCompat.getMetadata(musicTrack).duration;
        // 需取整数！毫秒为单位
        long totalDuration = fileDuration <= 0 ? (long) ProjectCompat.getContentDurationMillis(musicTrack) : Float.valueOf(fileDuration * 1000).longValue();

        // A zero duration disables the music volume controls, zeroes the slider and hides the end
        // label. Otherwise the slider shows the model's music volume times 100.
        if (totalDuration == 0) {
            musicEnable(false);
            soundSeekBar.setProgress(0);
            tvEndTime.setVisibility(View.GONE);
        } else {
            musicEnable(true);
            tvEndTime.setVisibility(View.VISIBLE);
            soundSeekBar.setProgress((int)(model.getMusicTrackAudioVolume() * 100));
        }
        int position = ProjectCompat.getScrollMillis(musicTrack);
        int startTrimTime = ProjectCompat.getAudioTimeRangeStartMillis(musicTrack);
        int endTrimTime = ProjectCompat.getAudioTimeRangeEndMillis(musicTrack);
        // The seek line gets the track length, a window capped at the params' maximum in
        // milliseconds (15 s becomes 15000), the stored trim range and the scroll position.
        mSeekLineLayout.initData(null, totalDuration, mParams.getMaxDurationS() * 1000, startTrimTime, endTrimTime, position, false);
    }

    private void initVolumeSeekBar() {
        soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                model.setMusicTrackAudioVolume(progress / 100.f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        originalSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                model.setPrimaryTrackAudioVolume(progress / 100.f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void musicEnable(final boolean enable) {
        soundSeekBar.setEnabled(enable);
        soundTextView.setEnabled(enable);
    }

    private void originalEnable(final boolean enable) {
        originalSeekbar.setEnabled(enable);
        originalTextView.setEnabled(enable);
    }

    private void doUpdateSelection() {
        // The end label is the start plus the whole timeline duration. For example, a left edge at
        // 3000 ms and a 10000 ms timeline give labels for 3000 and 13000.
        int totalPeriod = model.getTimeline().getDurationMillis();
        int startTime = (int)mSeekLineLayout.getLeftProgress();
        tvStartTime.setText(ConvertUtils.makeTimeString(startTime));
        tvEndTime.setText(ConvertUtils.makeTimeString(totalPeriod + startTime));
    }

    @Override
    public void onPlayerStateChange(MediaPlayer2 mp) {
        // Mirrors the player's playing state onto the seek line so its cursor only runs during
        // playback.
        if (mp.isPlaying()) {
            mSeekLineLayout.setTargetPlaying(true);
        } else {
            mSeekLineLayout.setTargetPlaying(false);
        }
    }

    /**
     * Last timeline position seen, used to detect when playback jumps backwards.
     */
    int lastTimeMills;

    @Override
    public void onTimeChanged(MediaPlayer2 mp, long msec) {
        super.onTimeChanged(mp, msec);
        // A drop in position, such as 9800 followed by 100, means playback looped, so the seek
        // line's cursor animation is restarted.
        int newTimeMills = ((CompositingPlayer)mp).getCurrentTimeMillis(1);
        if (newTimeMills < lastTimeMills && null != mSeekLineLayout) {
            mSeekLineLayout.positionAnim();
        }
        lastTimeMills = newTimeMills;
    }

    @Override
    public void onPrimaryCompletion() {
        super.onPrimaryCompletion();
        if (null != mSeekLineLayout) {
            mSeekLineLayout.positionAnim();
        }
    }

    @Override
    public void onTimelineChanged() {
        initSeekLine();
    }

    @Override
    public void utTabVisible() {
        TPUTUtil.MusicEntryClick();
        IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "editMusicEntry", new HashMap<String, String>());
    }

    /**
     * Returns the model's music track volume, or 0 before onActivityCreated has set model.
     */
    public float getOriginalTrackVolume() {
        if (null != model) {
            return model.getMusicTrackAudioVolume();
        }
        return 0;
    }

    public float getPrimaryTrackAudioVolume() {
        if (null != model) {
            return model.getPrimaryTrackAudioVolume();
        }
        return 0;
    }

    /**
     * Returns "" until a music pick has come through the listener.
     */
    public String getMusicId() {
        if (null != musicInfoOrigin) {
            return musicInfoOrigin.getTid();
        }
        return "";
    }

    /**
     * Returns the start label's displayed text, or "" before the view exists.
     */
    public String getMusicStart() {
        if (null != tvStartTime) {
            return tvStartTime.getText().toString();
        }
        return "";
    }

    /**
     * Returns the end label's displayed text, or "" before the view exists.
     */
    public String getMusicEnd() {
        if (null != tvStartTime) {
            return tvEndTime.getText().toString();
        }
        return "";
    }
}
