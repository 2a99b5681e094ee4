/*
 * Coordinates the editing of a Project. The session always builds effect and decoration editors.
 * It adds video and audio editors and a player controller only when the shared compositor context
 * reports the VIDEO condition. Property changes from the editors, player callbacks and plugin
 * command results are each turned into an action string and sent to every registered observer. A
 * snapshot taken at construction lets rollback hand the untouched project to the data operation
 * callback, while commit hands over the edited one. destroy detaches every listener it attached
 * and should be the last call on the session.
 */
package com.taobao.taopai.container.edit;

import android.content.Context;

import androidx.databinding.BaseObservable;
import androidx.databinding.Observable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.ProviderCondition;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.AudioEditor;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.container.edit.mediaeditor.EffectEditor;
import com.taobao.taopai.container.edit.mediaeditor.IMediaEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.edit.util.CloneUtils;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.media.CompositingPlayer;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MediaEditorSession extends BaseObservable {

    /**
     * Receives the live project on commit and the construction-time snapshot on rollback; nothing
     * is sent to it while it is null.
     */
    IDataOperationCallback dataOperationCallback;
    private DecorationEditor decorationEditor;
    private EffectEditor effectEditor;
    private Context mContext;
    private SessionClient mSessionClient;
    private Project project;
    /**
     * Assigned only in the constructor from CloneUtils.clone, so rollback always returns to the
     * state the session started with.
     */
    private Project cloneProject;
    private PlayerController playerController;
    private VideoEditor videoEditor;
    private AudioEditor audioEditor;
    /**
     * Editors in creation order: effect and decoration, then video and audio for VIDEO sessions;
     * commit walks this order.
     */
    private List<IMediaEditor> mediaEditorList;
    private List<IObserver> observerList;
    private List<IPlugin> pluginList;
    /**
     * Assigned only when the compositor condition is VIDEO, so destroy can use a null check to
     * skip player cleanup.
     */
    private CompositingPlayerWrap mPlayer;
    private CompositorContext mCompositor;
    /**
     * The method references are kept in final fields so destroy can pass these same callback
     * objects to the remove calls; writing this::method again would create a different object.
     */
    private final MediaPlayer2.OnStateChangedCallback onPlayerStateChanged = this::onPlayerStateChanged;
    private final MediaPlayer2.OnCompletionCallback onPrimaryCompletion = this::onPrimaryCompletion;
    private final MediaPlayer2.OnProgressCallback onPlayerProgress = new PlayerProgressCallback(this);


    /**
     * Maps the property ids raised by any editor to action strings for observers; ids not listed,
     * such as 2 or 13, are dropped. For example, an editor firing id 8 makes every observer
     * receive state_data_videocut.
     */
    private Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            switch (propertyId) {
                case 1:
                    deliverEditorDataChange("state_data_externalsource");
                    break;
                case 7:
                    deliverEditorDataChange("state_data_externalvolume");
                    break;
                case 6:
                    deliverEditorDataChange("state_data_internalvolume");
                    break;
                case 12:
                    deliverEditorDataChange("state_data_imagechange");
                    break;
                case 8:
                    deliverEditorDataChange("state_data_videocut");
                    break;
                case 11:
                    deliverEditorDataChange("state_data_fontchange");
                    break;
                case 14:
                    deliverEditorDataChange("state_data_stickerchange");
                    break;
                case 9:
                    deliverEditorDataChange("state_data_filterchange");
                    break;
                case 10:
                    deliverEditorDataChange("state_data_speffectchange");
                    break;
            }
        }

    };

    public MediaEditorSession(Context context, SessionClient sessionClient, Project project, CompositorContext compositor, List<IPlugin> pluginList) {
        mCompositor = compositor;
        mContext = context;
        mSessionClient = sessionClient;
        this.pluginList = pluginList;
        this.observerList = new ArrayList<>();
        this.mediaEditorList = new ArrayList<>();
        this.project = project;
        // The snapshot is taken before any editor is built, so it reflects the project exactly as
        // it was passed in.
        this.cloneProject = CloneUtils.clone(project);
        initEffectEditor();
        initDecorationEditor();

        // A null condition, which happens when the supply class carries no annotation, also skips
        // this branch and leaves the video editor, audio editor and player controller null.
        if (mCompositor.getCondition() == ProviderCondition.Condition.VIDEO) {
            initVideoEditor();
            initAudioEditor();
            initPlayerController();
        }

    }

    private void initEffectEditor() {
        this.effectEditor = new EffectEditor(project, mCompositor);
        mediaEditorList.add(effectEditor);
        effectEditor.addOnPropertyChangedCallback(onPropertyChanged);
    }

    private void initDecorationEditor() {
        this.decorationEditor = new DecorationEditor(project, mCompositor);
        mediaEditorList.add(decorationEditor);
        decorationEditor.addOnPropertyChangedCallback(onPropertyChanged);
    }

    private void initAudioEditor() {
        this.audioEditor = new AudioEditor(project, mCompositor);
        mediaEditorList.add(audioEditor);
        audioEditor.addOnPropertyChangedCallback(onPropertyChanged);
    }

    private void initVideoEditor() {
        this.videoEditor = new VideoEditor(mSessionClient, project, mCompositor);
        mediaEditorList.add(videoEditor);
        videoEditor.addOnPropertyChangedCallback(onPropertyChanged);
    }

    private void initPlayerController() {
        // The VIDEO supply must return a CompositingPlayerWrap from getComposotor, or this cast
        // throws ClassCastException.
        mPlayer = (CompositingPlayerWrap) mCompositor.getComposotor();
        CompositingPlayer player = mPlayer.getPlayer();

        playerController = new PlayerController(player, project);

        mPlayer.addOnStateChangedCallback(onPlayerStateChanged);
        mPlayer.addOnCompletionCallback(onPrimaryCompletion);
        mPlayer.addOnProgressCallback(onPlayerProgress);


    }


    /**
     * The scan has no early exit, so when several plugins share a name the last one in the list is
     * returned; it returns null when none matches.
     */
    private IPlugin checkPlugin(String command) {
        IPlugin result = null;
        for (IPlugin plugin : pluginList) {
            if (plugin.getName().equals(command)) {
                result = plugin;
            }
        }
        return result;
    }

    /**
     * Runs the plugin on an io scheduler thread and delivers each value it emits to observers on
     * the Android main thread; a command with no matching plugin is ignored.
     */
    public void postCommand(final String command, final Object data) {
        final IPlugin plugin = checkPlugin(command);
        if (plugin != null) {
            io.reactivex.Observable.create(
                    (ObservableOnSubscribe<Object>) e -> plugin.excute(data, e::onNext)
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) {
                            deliverCommandResponse(command, o);
                        }
                    });
        }
    }

    /**
     * Runs the plugin on the caller's thread; results reach observers whenever the plugin invokes
     * the callback, and null results are not delivered.
     */
    public void runCommand(final String command, final Object data) {
        final IPlugin plugin = checkPlugin(command);
        if (plugin != null) {
            plugin.excute(data, new IPlugin.PluginCallback() {

                @Override
                public void callback(Object obj) {
                    if (obj != null) {
                        deliverCommandResponse(command, obj);
                    }
                }
            });
        }
    }

    /**
     * Commits every editor before handing the live project to the callback, so the receiver gets
     * the committed state.
     */
    public void commit() {
        for (IMediaEditor editor : mediaEditorList) {
            editor.commit();
        }
        if (dataOperationCallback != null) {
            dataOperationCallback.onDataOperationChange(project);
        }
    }

    /**
     * Hands back the construction snapshot without calling commit on any editor.
     */
    public void rollback() {
        if (dataOperationCallback != null) {
            dataOperationCallback.onDataOperationChange(cloneProject);
        }
    }

    /**
     * The null check covers events that arrive after destroy has dropped the list; the same guard
     * appears in the other deliver methods.
     */
    private void deliverEditorDataChange(String action) {
        if (observerList != null && observerList.size() > 0) {
            for (IObserver observer : observerList) {
                observer.onEditorDataChanged(action);
            }
        }
    }

    private void deliverPlayerStateChange(String action, Object args) {
        if (observerList != null && observerList.size() > 0) {
            for (IObserver observer : observerList) {
                observer.onPlayStateChanged(action, args);
            }
        }
    }

    private void deliverCommandResponse(String action, Object args) {
        if (observerList != null && observerList.size() > 0) {
            for (IObserver observer : observerList) {
                observer.onCommandResponse(action, args);
            }
        }
    }

    /**
     * The timestamp argument is unused; the player is asked for the time at index 0 and index 1,
     * and these are sent as video progress and then audio progress.
     */
    private void onPlayerProgress(MediaPlayer2 mp, long timestamp) {
        CompositingPlayer player = (CompositingPlayer) mp;

        long video_timestamp = player.getCurrentTimeMillis(0);
        long audio_timestamp = player.getCurrentTimeMillis(1);

        deliverPlayerStateChange("state_player_video_progress", video_timestamp);
        deliverPlayerStateChange("state_player_audio_progress", audio_timestamp);
    }

    /**
     * newState and reason are ignored: any state change is reported as play or pause, depending on
     * isPlaying at that moment.
     */
    private void onPlayerStateChanged(MediaPlayer2 player, int newState, int reason) {
        if (player.isPlaying()) {
            deliverPlayerStateChange("state_player_play", null);
        } else {
            deliverPlayerStateChange("state_player_pause", null);
        }
    }

    /**
     * Completion of playback is reported to observers as state_player_prepare.
     */
    private  void onPrimaryCompletion(MediaPlayer2 mp) {
        deliverPlayerStateChange("state_player_prepare", null);
    }


    /**
     * Static entry point that lets code outside the class reach the private progress handler of a
     * given session.
     */
    public static void dispatchPlayerProgress(MediaEditorSession session, MediaPlayer2 mp, long timestamp) {
        session.onPlayerProgress(mp, timestamp);
    }


    /**
     * The observer list is cleared and set to null first so no further events go out; after this,
     * addObserver and removeObserver can no longer be used.
     */
    public void destroy() {

        if (observerList != null) {
            observerList.clear();
            observerList = null;
        }

        // The video and audio editors are null in non-VIDEO sessions, which is why each editor is
        // checked separately.
        if (onPropertyChanged != null && videoEditor != null) {
            videoEditor.removeOnPropertyChangedCallback(onPropertyChanged);
        }
        if (onPropertyChanged != null && audioEditor != null)
            audioEditor.removeOnPropertyChangedCallback(onPropertyChanged);
        if (onPropertyChanged != null && decorationEditor != null)
            decorationEditor.removeOnPropertyChangedCallback(onPropertyChanged);
        if (onPropertyChanged != null && effectEditor != null)
            effectEditor.removeOnPropertyChangedCallback(onPropertyChanged);

        // no player exists for image sessions
        if (mPlayer != null) {
            mPlayer.removeOnStateChangedCallback(onPlayerStateChanged);
            mPlayer.removeOnCompletionCallback(onPrimaryCompletion);
            mPlayer.removeOnProgressCallback(onPlayerProgress);
        }
    }


    // getter and setter
    public void addObserver(IObserver observer) {
        observerList.add(observer);
    }

    /**
     * Returns null unless the session was built under the VIDEO condition; the same holds for
     * getPlayController and getVideoEditor.
     */
    public AudioEditor getAudioEditor() {
        return audioEditor;
    }

    public DecorationEditor getDecorationEditor() {
        return decorationEditor;
    }

    public EffectEditor getEffectEditor() {
        return effectEditor;
    }

    public PlayerController getPlayController() {
        return playerController;
    }

    public VideoEditor getVideoEditor() {
        return videoEditor;
    }

    public void removeObserver(IObserver observer) {
        observerList.remove(observer);
    }

    /**
     * Replaces any earlier callback; with null, commit still commits the editors and rollback does
     * nothing.
     */
    public void setDataOperationCallback(IDataOperationCallback dataOperationCallback) {
        this.dataOperationCallback = dataOperationCallback;
    }

    /**
     * Receives the project to apply: the edited one from commit, or the snapshot from rollback.
     */
    public interface IDataOperationCallback {
        void onDataOperationChange(Project project);
    }

}
