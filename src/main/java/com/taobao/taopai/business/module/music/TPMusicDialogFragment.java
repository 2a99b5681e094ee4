/*
 * Bottom dialog for choosing, trimming and saving background music on the record screen. A
 * MusicInfo arrives from the fragment arguments, from the music picker page result, or through the
 * LukeHandler listener; new picks are downloaded to a local .mp3, then initData switches to the
 * trimming layout and initMusicAndWave reads the duration and sets up the SeekLineLayout and a
 * SimpleMusicPlayer. Trim positions are reported in seconds through the registered
 * TPMusicInterface on confirm, on removal and when the view is destroyed. Downloads cast the host
 * to TPRecordVideoActivity to show progress, so the dialog has to be hosted by that activity.
 */
package com.taobao.taopai.business.module.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterRouterResponse;
import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.TPRecordVideoActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.music.IAudioPlayListener;
import com.taobao.taopai.business.music.SimpleMusicPlayer;
import com.taobao.taopai.business.music.helper.FileFetcher;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.taopai.icbu.LukeHandler;
import com.taobao.taopai.icbu.SuperClassReflectionUtils;
import com.taobao.taopai.inject.FragmentModule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class TPMusicDialogFragment extends DialogFragment implements View.OnClickListener
{

    /**
     * Sent with the picker route in onClick and checked in onActivityResult, so both must use this
     * value.
     */
    private static final int REQUEST_CODE_SELECT_MUSIC = 412;
    /**
     * Argument key read in onCreate for the initially selected music.
     */
    public static String TP_MUSIC_MUSIC_INFO = "music_info";
    public static String TP_MUSIC_STARTMS_ID = "tp_music_startms_id";
    TPMusicInterface mTPMusicInterface;
    private SeekLineLayout mSeekLineLayout;
    private TextView mDealMusicBackTextView;
    private TextView mDealMusicConfimTextView;
    private TextView mDealMusicStarttimeTipTextView;
    private TextView mDealMusicEndtimeTipTextView;
    private RelativeLayout mDealMusicLayout;
    private RelativeLayout mAddMusicLayout;
    private TextView mAddMusicTextView;
    private TextView mMusicTitleTextView;
    private SimpleMusicPlayer musicPlayer;
    /**
     * Holds "no_category" only when set that way by setCategoryName, which makes musicSelected
     * skip its save; a successful download overwrites it with the song name.
     */
    private String categoryName = "";
    /**
     * Replaced in onCreate by the argument value, which may be null; null means no music is
     * selected.
     */
    private MusicInfo musicInfo = new MusicInfo();
    private TaopaiParams params;

    /**
     * Formats milliseconds as minutes and seconds only, for example 65000 gives "01:05"; zero
     * returns "00:00" directly.
     */
    public static String formatMiliLongToString(Long miliLong)
    {
        if(0 != miliLong)
        {
            Date date = new Date(miliLong);
            SimpleDateFormat format=new SimpleDateFormat("mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC+8"));
            return format.format(date);
        }
        else
        {
            return "00:00";
        }
    }


    /**
     * Needs the views bound in onViewCreated. With music selected it rebuilds the player and seek
     * line via musicSelected and shows the trimming layout; with none it shows the add layout.
     */
    private void initData()
    {
        if(null != musicInfo)
        {
            musicSelected(musicInfo, null);
            mDealMusicLayout.setVisibility(View.VISIBLE);
            mAddMusicLayout.setVisibility(View.GONE);

            String musicName = musicInfo.name;
            if(musicName == null)
            {
                musicName = "";
            }
            mMusicTitleTextView.setText(getString(R.string.tp_edit_music_current_tips) + musicName);

        }
        else
        {
            mDealMusicLayout.setVisibility(View.GONE);
            mAddMusicLayout.setVisibility(View.VISIBLE);
            mMusicTitleTextView.setText(getString(R.string.tp_edit_music));
        }
    }

    /**
     * Missing trim data defaults to 0 for in, out and scroll before the seek line reads it.
     */
    private void initMusicAndWave(MusicInfo musicInfoParam)
    {
        if(musicInfoParam.musicAttr == null)
        {
            musicInfoParam.musicAttr = new MusicInfo.MusicAttr();
            musicInfoParam.musicAttr.in = 0;
            musicInfoParam.musicAttr.out = 0;
            musicInfoParam.musicAttr.scroll = 0;
        }


        // A throwaway MediaPlayer only reads the file's duration; any failure is swallowed,
        // leaving the previous duration, and finally always releases the probe.
        MediaPlayer player = null;
        try
        {
            player = new MediaPlayer();
            player.setDataSource(musicInfoParam.filePath);
            player.prepare();
            musicInfoParam.duration = player.getDuration();
        }
        catch (Exception e)
        {

        }
        finally
        {
            if(player != null)
            {
                player.release();
            }
        }

        // The limit is passed in milliseconds, for example a 15 s maximum becomes 15000.
        mSeekLineLayout.initData(null, musicInfoParam.duration, params.getMaxDurationS() * 1000, musicInfoParam.musicAttr.in, musicInfoParam.musicAttr.out,
            musicInfoParam.musicAttr.scroll, false);
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback()
        {
            @Override
            public void reachMin(long minMs)
            {

            }

            @Override
            public void seekTo(int progress)
            {
                musicPlayer.pause();
                mDealMusicStarttimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getLeftProgress()));
                mDealMusicEndtimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getRightProgress()));
            }

            @Override
            public void restart(int startMs, boolean needInvalidate)
            {
                musicPlayer.seekTo(startMs);
                musicPlayer.start();
                mDealMusicStarttimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getLeftProgress(needInvalidate)));
                mDealMusicEndtimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getRightProgress(needInvalidate)));
            }
        });

        // The previous player is released before a new one is made, so only one player exists per
        // selected file.
        if(musicPlayer != null)
        {
            musicPlayer.release();
            musicPlayer = null;
        }
        musicPlayer = new SimpleMusicPlayer(new MusicPlayStateListenerImpl());
        // Auto-start is off, so preview only begins when the seek line calls restart.
        musicPlayer.setAutoStart(false);
        musicPlayer.playAudio(musicInfoParam.filePath, true);
    }

    /**
     * Forwards player events to the seek line so its play state and cursor follow the audio.
     */
    public class MusicPlayStateListenerImpl implements IAudioPlayListener
    {
        private MusicPlayStateListenerImpl()
        {
        }

        @Override
        public void audioPause(int index)
        {
            if(null != mSeekLineLayout)
            {
                mSeekLineLayout.setTargetPlaying(false);
            }
        }

        @Override
        public void audioPlay(int index)
        {
            if(null != mSeekLineLayout)
            {
                mSeekLineLayout.setTargetPlaying(true);
            }
        }

        @Override
        public void audioComplete(int index)
        {
        }

        @Override
        public void audioReleased(int index)
        {

        }

        @Override
        public void audioReset(int index)
        {

        }

        @Override
        public void audioPrepared(int index)
        {
            musicPlayer.getDurationS();
        }

        @Override
        public void audioProgress(int index, int position)
        {
            if(null != mSeekLineLayout)
            {
                // The position is divided by 1000 before being handed over, so 5000 arrives as 5.
                mSeekLineLayout.updateCurrentTimeMillis(position / 1000);
            }
        }
    }


    /**
     * Reports the whole track as the default trim: in 0 and out equal to the duration in seconds,
     * for example 30500 ms gives 30.5. The categoryId argument fills the interface's musicId slot.
     */
    public void musicSelected(MusicInfo musicInfo, String categoryId)
    {
        this.musicInfo = musicInfo;
        initMusicAndWave(musicInfo);
        if (null != mTPMusicInterface && !"no_category".equals(categoryName))
        {
            mTPMusicInterface.save(musicInfo, categoryId, 0, musicInfo.duration / 1000.0F, 0);

        }
    }

    /**
     * 音乐选取页面返回后的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results, empty data and results from other requests.
        if(data == null || resultCode != Activity.RESULT_OK || requestCode != REQUEST_CODE_SELECT_MUSIC)
        {
            return;
        }
        FlutterRouterResponse response = FlutterInterface.getInstance().getFlutterRouterResponse(data);
        if (response != null && response.success){
            Map<String, Object> map = response.result;
            if(map != null) {
                // A picked song replaces the selection with a fresh object.
                musicInfo = new MusicInfo();
                // The picker returns name, url and musicId in its result map; a value that isn't a
                // String fails the cast here.
                String musicName = (String) response.result.get("name");
                String musicUrl =  (String) response.result.get("url");
                String musicId =  (String) response.result.get("musicId");
                musicInfo.name = musicName;
                musicInfo.url = musicUrl;
                musicInfo.musicId = musicId;
                downLoadMp3File(musicInfo);
            }
        }

    }
    /**
     * A second way to pick music: unlike onActivityResult it reuses the current MusicInfo, so
     * earlier trim data stays attached to the new song.
     */
    private LukeHandler.IcbuResultListener mIcbuResultListener = new LukeHandler.IcbuResultListener() {
        @Override
        public void onSelectedMusic(String musicId, String musicUrl, String musicName) {
            if(null == musicInfo) {
                musicInfo = new MusicInfo();
            }
            musicInfo.musicId = musicId;
            musicInfo.url = musicUrl;
            musicInfo.name = musicName;
            downLoadMp3File(musicInfo);
        }

        @Override
        public void onSelectedTag(String tagId, String tagName) {

        }

        @Override
        public void onSelectedGoods(String goodsId) {

        }
    };

    /**
     * The parameter shadows the field; both callers set the field to the same object first, and
     * initData later reads the field.
     */
    private void downLoadMp3File(MusicInfo musicInfo) {

        // Logs that a download started, tagged with the launch scene.
        TPUTUtil.CommonMap<String,String> map = new TPUTUtil.CommonMap<>();
        map.put("startDownloadMusic", "true");
        map.put("icbuScene", params.icbuScene);
        IcbuHookWrapper.ctrlClick("Page_Taopai_Record", "addMusic", map);

        ((TPRecordVideoActivity)getActivity()).showProgress();
        // The file is fetched by URL with the .mp3 suffix; results arrive through the listener
        // below.
        FileFetcher.getMusicInstance(getActivity().getApplicationContext()).fetchFileByUrl(musicInfo.url, new FileFetcher.FetchListener()
        {

            @Override
            public void onFetchSuccess(final FileFetcher.FetchEvent event)
            {
                // Stops when the host has gone away, since the code below casts and updates it.
                if (getActivity() == null || getActivity().isFinishing())
                {
                    return;
                }
                if(event == null)
                {
                    return;
                }
                if(musicInfo == null)
                {
                    return;
                }
                ((TPRecordVideoActivity)getActivity()).dismissProgress();
                // The local path is what initMusicAndWave plays and probes, and the song name
                // becomes categoryName so the save in musicSelected runs unless that name is
                // "no_category".
                musicInfo.filePath = event.file.getAbsolutePath();
                categoryName = musicInfo.name;
                initData();

                TPUTUtil.CommonMap<String,String> map = new TPUTUtil.CommonMap<>();
                map.put("fetchMusic", "success");
                map.put("icbuScene", params.icbuScene);
                IcbuHookWrapper.ctrlClick("Page_Taopai_Record", "addMusic", map);
            }

            @Override
            public void onFetchFailure(FileFetcher.FetchEvent event)
            {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing())
                {
                    return;
                }
                if(musicInfo == null)
                {
                    return;
                }
                ((TPRecordVideoActivity)getActivity()).dismissProgress();

                // Failure keeps the current selection and only toasts and logs the failure.
                ToastUtil.toastShow(TPMusicDialogFragment.this.getActivity().getApplicationContext(), R.string.tp_loaddata_error_tip);
                TPUTUtil.CommonMap<String,String> map = new TPUTUtil.CommonMap<>();
                map.put("fetchMusic", "fail");
                map.put("icbuScene", params.icbuScene);
                IcbuHookWrapper.ctrlClick("Page_Taopai_Record", "addMusic", map);
            }
            @Override
            public void onDownloadStart()
            {
            }

            @Override
            public void onFetchProgress(int progress)
            {

            }

        },true,".mp3");
    }

    @Override
    public void onClick(View v)
    {
        final int id = v.getId();
        if (id == R.id.fragment_dealmusic_back_textview)
        {
            // Removing music clears the selection, swaps back to the add layout, resets the player
            // and reports an empty save with zero trim values.
            musicInfo = null;
            initData();
            musicPlayer.reset();
            if (null != mTPMusicInterface)
            {
                mTPMusicInterface.save( null, null, 0,0, 0);
            }
            TPUTUtil.CommonMap<String,String> map = new TPUTUtil.CommonMap<>();
            map.put("deleteMusic", "true");
            map.put("icbuScene", params.icbuScene);
            IcbuHookWrapper.ctrlClick("Page_Taopai_Record", "addMusic", map);

        }
        else if(id == R.id.fragment_dealmusic_confim_textview)
        {
            RecordPageTracker.TRACKER.musicConfirmClick(musicInfo.musicId, categoryName);
            if (null != mTPMusicInterface)
            {
                // Seek line positions are converted from milliseconds to seconds, for example
                // 12500 becomes 12.5.
                mTPMusicInterface.save(musicInfo, null, mSeekLineLayout.getLeftProgress()/1000.0f, mSeekLineLayout.getRightProgress()/1000.0f, mSeekLineLayout.getScrollPos()/1000.0f);

            }

            dismissAllowingStateLoss();
        }
        else if(id == R.id.fragment_changemusic_textview || id == R.id.fragment_addmusic_textview)
        {
            RecordPageTracker.TRACKER.onMusicEditPanel(params);   
            TPUTUtil.CommonMap<String,String> map = new TPUTUtil.CommonMap<>();
            map.put("selectMusic", (id == R.id.fragment_changemusic_textview) ? "replace":"add");
            map.put("icbuScene", params.icbuScene);
            IcbuHookWrapper.ctrlClick("Page_Taopai_Record", "addMusic", map);
            // Opens the picker page; its answer returns through onActivityResult with this request
            // code.
            Router.getInstance().getRouteApi().jumpPageForResult(this, "enalibaba://select_music", null, REQUEST_CODE_SELECT_MUSIC);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //启动全屏宽度的dialog
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Taopai_Dialog_Bottom_Translucent);

        // Requires arguments to be set; a missing music entry yields null and the add layout.
        musicInfo = (MusicInfo) getArguments().getSerializable(TP_MUSIC_MUSIC_INFO);
        params = FragmentModule.getActivityLaunchParameters(this);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // 点击outside可以消失
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Pinned to the bottom with no dimming behind it.
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
        // Window features have to be requested before the dialog's content view is set, so this
        // belongs here rather than in onStart.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(null != mTPMusicInterface)
        {
            if(null != musicInfo)
            {
                mTPMusicInterface.save(musicInfo, null, mSeekLineLayout.getLeftProgress()/1000.0f, mSeekLineLayout.getRightProgress()/1000.0f, mSeekLineLayout.getScrollPos()/1000.0f);
            }
            else
            {
                mTPMusicInterface.save(null, null, 0, 0, 0);
            }
        }
        if(null != musicPlayer)
        {
            if(musicPlayer.isPlaying())
            {
                musicPlayer.stop();
            }
            musicPlayer.release();
        }
    }
    /**
     * Records whether audio was playing at pause so onResume restarts only playback that was
     * running.
     */
    boolean resumeShouldPlay = false;
    @Override
    public void onPause() {
        super.onPause();
        if(musicPlayer != null)
        {
            resumeShouldPlay = musicPlayer.isPlaying();
            musicPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(musicPlayer != null && resumeShouldPlay)
        {
            musicPlayer.start();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    public void onStart()
    {
        super.onStart();
        //设置宽度为屏宽、靠近屏幕底部。
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = getResources().getDimensionPixelSize(R.dimen.taopai_music_dialog_height);
        window.setAttributes(wlp);
    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.taopai_dialog_fragment_music, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mDealMusicBackTextView = (TextView) view.findViewById(R.id.fragment_dealmusic_back_textview);
        mDealMusicConfimTextView = (TextView) view.findViewById(R.id.fragment_dealmusic_confim_textview);
        mDealMusicStarttimeTipTextView = (TextView) view.findViewById(R.id.fragment_dealmusic_starttime_tip_textview);
        mDealMusicEndtimeTipTextView = (TextView) view.findViewById(R.id.fragment_dealmusic_endtime_tip_textview);
        mDealMusicBackTextView.setOnClickListener(this);
        mDealMusicConfimTextView.setOnClickListener(this);
        view.findViewById(R.id.fragment_changemusic_textview).setOnClickListener(this);
        mSeekLineLayout = (SeekLineLayout) view.findViewById(R.id.music_edit_seeklinelayout);

        mDealMusicLayout = (RelativeLayout) view.findViewById(R.id.fragment_dealmusic_layout);
        mAddMusicLayout = (RelativeLayout) view.findViewById(R.id.fragment_addmusic_layout);
        mAddMusicTextView = (TextView) view.findViewById(R.id.fragment_addmusic_textview);
        mAddMusicTextView.setOnClickListener(this);

        mMusicTitleTextView = (TextView) view.findViewById(R.id.fragment_dealmusic_title);
        // Runs after every view is bound, because initData uses the layouts, title and seek line.
        initData();
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        try{
            // set DialogFragment's private state flags, then commit allowing state loss
            SuperClassReflectionUtils.setFieldValue(this, "mDismissed", false);
            SuperClassReflectionUtils.setFieldValue(this, "mShownByMe", true);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets a LukeHandler route deliver picks into the same download flow as the picker page.
     */
    public LukeHandler.IcbuResultListener getMusicSelectListener() {
        return mIcbuResultListener;
    }

    /**
     * The fragment calls save with times in seconds; the second argument gets a category id from
     * musicSelected and null everywhere else.
     */
    public interface TPMusicInterface
    {
        void save(MusicInfo musicInfo, String musicId, float in, float out, float scroll);

        void changeMusic();
    }

    /**
     * Without a registered interface every save call is skipped.
     */
    public void registerTpMusicFragment(TPMusicInterface tpMusicInterface)
    {
        mTPMusicInterface = tpMusicInterface;
    }

    public void setCategoryName(String categoryNameParam)
    {
        categoryName = categoryNameParam;
    }
}
