/*
 * Shows the tasks the current user has arranged for others, tagged "myarrange", as a
 * pull-to-refresh list that pages from the server when online and from a local time-ordered query
 * otherwise. Long-pressing a row or tapping its more button opens a context menu to toggle
 * importance and to cancel or delete the task. Taps open the task's action command or its detail
 * screen, and the audio button plays the voice note, downloading it first if needed. Controller
 * calls return nothing directly: results arrive as events in the onEventMainThread handlers, which
 * filter by type code, then update the adapter, status layout, tab count and toasts. currentPage,
 * the adapter and mAudioPlayer are the state these paths share.
 */
package com.taobao.daldafen.ui.qtask;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.api.qtask.EventCreateQTaskOK;
import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.sound.SoundCommonHelper;
import com.taobao.daldafen.component.utils.AudioHelper;
import com.taobao.daldafen.controller.qtask.QTaskController;
import com.taobao.daldafen.controller.qtask.QTaskListController;
import com.taobao.daldafen.controller.qtask.event.EventCancelQTaskMeta;
import com.taobao.daldafen.controller.qtask.event.EventLoadAudio;
import com.taobao.daldafen.controller.qtask.event.EventLoadQTaskMetaList;
import com.taobao.daldafen.controller.qtask.event.EventLoadQTasksCount;
import com.taobao.daldafen.controller.qtask.event.EventMarkImportant;
import com.taobao.daldafen.controller.qtask.event.EventPromoteQTask;
import com.taobao.daldafen.controller.qtask.event.EventRemoveQTask;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.domain.QTaskMeta;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已安排任务
 */

public class QTaskMyPostFragment extends BaseFragment implements MediaPlayer.OnCompletionListener {

    /**
     * Tag for the error logs written by the failure branches of the event handlers.
     */
    private static final String sTAG = "QTaskMyPostFragment";

    /**
     * The onEventMainThread handlers below receive the controllers' results, so they depend on the
     * message bus opened here.
     */
    @Override
    protected void openConsole(UIConsole uiConsole) {
        uiConsole.openIoc();
        uiConsole.openMsgBus();
    }

    /**
     * Rows per page, used by both the server request and the local query.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Handles single-task actions (count, importance, removal, cancel, audio); each reports back
     * through an event rather than a return value.
     */
    QTaskController mQTaskController = new QTaskController();

    QTaskListController mQTaskListController = new QTaskListController();

    private QTaskMetaListAdapter mQTaskMetaListAdapter;

    /**
     * Group id stamped on every menu item added here; onContextItemSelected ignores items from any
     * other group.
     */
    private static final int GROUP_QTASK_MY_POST = 3;

    /**
     * ITEM_CANCEL and ITEM_DELETE both end in deleteQTask, which chooses between cancel and remove
     * again from isDone.
     */
    private static final int ITEM_OVER_HEAD = 1;
    private static final int ITEM_CANCEL_OVER_HEAD = 2;
    private static final int ITEM_CANCEL = 3;
    private static final int ITEM_DELETE = 4;

    private StatusLayout mStatusLayout;

    private CoPullToRefreshView pullToRefreshView;
    private ListView listView;

    /**
     * Created in initView and shared with the adapter, so it is null until the view exists; it is
     * stopped on pause, destroy and playback completion.
     */
    private AudioAnimationPlayer mAudioPlayer;

    private AccountManager accountManager = AccountManager.getInstance();

    /**
     * Handed to the remote-audio playback helper when a downloaded voice note is played.
     */
    ECloudManager mECloudManagerLazy = ECloudManager.getInstance();

    /**
     * One-based page number for server requests; a refresh resets it to 1 and an append advances
     * it by one.
     */
    private int currentPage = 1;

    static {
        ReportUtil.by(680609003);
        ReportUtil.by(-631130887);
    }

    /**
     * initView must run after the list and refresh views are looked up, because it attaches the
     * adapter and listeners to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.qtask_pulltorefresh_listview, container, false);

        pullToRefreshView = (CoPullToRefreshView) rootView.findViewById(R.id.pull_to_refresh_view);
        // Enables the footer so that pulling up fires onPullUp and loads the next page.
        pullToRefreshView.setEnableFooter(true);
        listView = (ListView) rootView.findViewById(R.id.list_view);

        mStatusLayout = (StatusLayout) rootView.findViewById(R.id.lyt_loading);
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, forcing a server request when the network is up, so
        // changes made elsewhere show on return.
        loadQTaskMyPostList(true, false);
        com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils.setLoadStatus(mStatusLayout, LoadStatus.LOADING,
                pullToRefreshView);
        loadQTasksMetaCount();
    }

    private void loadQTasksMetaCount() {
        // The same user id is passed for both arguments; the matching EventLoadQTasksCount handler
        // only acts on event type 3.
        mQTaskController.loadQTasksCountOfType(getUserId(), getUserId());
    }

    private void initView() {
        // Row callbacks for tap, more and audio; the adapter calls them and they route into
        // controllers or the protocol executor.
        QTaskMetaListAdapter.Callback callback = new QTaskMetaListAdapter.Callback() {
            @Override
            public void onTaskMetaClick(QTaskMeta meta) {
                if (meta == null) {
                    return;
                }
                accountManager.getAccount(getUserId()).getLongNick();

                // A task with no action string opens its detail screen directly, with source
                // "myarrange" and the current user.
                if (meta.getAction() == null || meta.getAction().length() == 0) {
                    QTaskDetailActivity.start(getActivity(), meta.getMetaId(), 0, "myarrange", getUserId());
                    return;
                }
                JSONObject jsonObject;
                Uri uri = null;
                try {
                    // The action is JSON with required "cmd" and "from" strings and an optional
                    // "param" object; for example {"cmd":"c","from":"f"} builds the URI with param
                    // {"sub_from":"myarrange"}. Invalid JSON or a missing "cmd" or "from" throws
                    // JSONException and falls back to the detail screen.
                    jsonObject = new JSONObject(meta.getAction());
                    String action = jsonObject.getString("cmd");
                    JSONObject param = jsonObject.optJSONObject("param");
                    if (param == null) {
                        param = new JSONObject();

                    }
                    param.put("sub_from", "myarrange");
                    uri = UniformUri.buildProtocolUri(action, param.toString(), jsonObject.getString("from"));
                    // Runs the built protocol URI from the hosting activity with caller origin QN
                    // on behalf of the current user.
                    UniformUriExecutor.create().execute(uri, getActivity(), UniformCallerOrigin.QN, getUserId(), null);

                } catch (JSONException e) {
                    QTaskDetailActivity.start(getActivity(), meta.getMetaId(), 0, "myarrange", getUserId());
                }
            }

            @Override
            public void onMoreClick(View view) {
                // Registers the tapped view with the activity and opens its menu at once; the
                // items come from onCreateContextMenu.
                getActivity().registerForContextMenu(view);
                view.showContextMenu();
            }

            @Override
            public void onTaskAudioClick(QTaskMeta meta) {
                File audioFile = null;
                // A blank voice file name counts the same as a missing file: both request a
                // download with event type 5, which the EventLoadAudio handler then plays.
                if (!StringUtils.isBlank(meta.getVoiceFileName())) {
                    audioFile = new File(AudioHelper.getInstance().getAudioFolder(), meta.getVoiceFileName());
                }
                if (audioFile == null || !audioFile.exists()) {
                    mQTaskController.loadAudioForMeta(meta, getUserId(), 5);
                } else {
                    // A cached file plays at once with the adapter's animation for this metaId;
                    // the fragment is the completion listener, so onCompletion stops the player
                    // afterwards.
                    mAudioPlayer.play(meta.getMetaId().intValue(), audioFile,
                            mQTaskMetaListAdapter.getAnimation(meta.getMetaId().intValue()), QTaskMyPostFragment.this);
                }
            }
        };
        // The player is built before the adapter so it can be handed to it straight away.
        mAudioPlayer = new AudioAnimationPlayer();
        mQTaskMetaListAdapter = new QTaskMetaListAdapter(callback);
        mQTaskMetaListAdapter.setAudioPlayer(mAudioPlayer);
        listView.setAdapter(mQTaskMetaListAdapter);
        // Long-pressing a row gives AdapterContextMenuInfo, which getSelectedQTaskMeta relies on
        // to find the task.
        registerForContextMenu(listView);

        pullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                // Pull-down reloads page 1 and refreshes the tab count; pull-up appends the next
                // page without touching the count.
                loadQTaskMyPostList(true, false);
                loadQTasksMetaCount();
            }

            @Override
            public void onPullUp() {
                loadQTaskMyPostList(true, true);
            }
        });
    }

    /**
     * Online and forced, it requests page currentPage from the server; otherwise it queries the
     * local store by time. Appending passes the adapter's oldest time as the cursor, while a fresh
     * load passes Long.MAX_VALUE to start from the newest. Example: after a refresh, a pull-up
     * moves currentPage from 1 to 2 and asks for rows 21 to 40.
     */
    private void loadQTaskMyPostList(boolean force, boolean append) {
        // The counter changes on both paths, though only the server request reads it.
        currentPage = append ? ++currentPage : 1;
        if (force && NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext())) {
            mQTaskListController.requestQTaskMetaList(currentPage, PAGE_SIZE, append, getUserId());
        } else {
            mQTaskListController.queryQTaskMetaList(append ? mQTaskMetaListAdapter.getMinTime() : Long.MAX_VALUE, PAGE_SIZE, append, getUserId());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // No menu is built when the long-pressed position has no task.
        QTaskMeta selectedQTaskMeta = getSelectedQTaskMeta(menuInfo);
        if (selectedQTaskMeta == null) {
            return;
        }
        menu.setHeaderTitle(selectedQTaskMeta.getTitle());

        // Only an explicit 0 offers "mark important"; a null or any other value offers "unmark"
        // instead.
        if (selectedQTaskMeta.getIsOverhead() != null && selectedQTaskMeta.getIsOverhead() == 0) {
            menu.add(GROUP_QTASK_MY_POST, ITEM_OVER_HEAD, 0, R.string.menu_qtask_mark_important);
        } else {
            menu.add(GROUP_QTASK_MY_POST, ITEM_CANCEL_OVER_HEAD, 0, R.string.popup_qtask_detail_unmark_important);
        }
        // Finished tasks get a delete item and unfinished ones a cancel item, ordered after the
        // importance toggle.
        menu.add(GROUP_QTASK_MY_POST, selectedQTaskMeta.isDone() ? ITEM_DELETE : ITEM_CANCEL, 1,
                selectedQTaskMeta.isDone() ? R.string.menu_qtask_delete : R.string.menu_qtask_cancel);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == GROUP_QTASK_MY_POST) {
            QTaskMeta selectedQTaskMeta = getSelectedQTaskMeta(item.getMenuInfo());
            if (selectedQTaskMeta == null) {
                return false;
            }
            switch (item.getItemId()) {
                case ITEM_OVER_HEAD:
                    // Type 3 is passed so the EventMarkImportant handler, which ignores other
                    // types, picks up the result.
                    mQTaskController.markImportant(3, selectedQTaskMeta.getMetaId().intValue(), true, getUserId());
                    break;
                case ITEM_CANCEL_OVER_HEAD:
                    mQTaskController.markImportant(3, selectedQTaskMeta.getMetaId().intValue(), false, getUserId());
                    break;
                case ITEM_CANCEL:
                    deleteQTask(selectedQTaskMeta);
                    break;
                case ITEM_DELETE:
                    deleteQTask(selectedQTaskMeta);
                    break;
                default:
                    // Unknown ids in this group return true; every handled item breaks out and
                    // reaches the final false.
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns null when there is no menu info or the adapter has no item at the position; the cast
     * assumes the menu came from an AdapterView.
     */
    private QTaskMeta getSelectedQTaskMeta(ContextMenu.ContextMenuInfo menuInfo) {
        if (menuInfo == null) {
            return null;
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The list has no header views, so the list position is the adapter index.
        Object item = mQTaskMetaListAdapter.getItem(info.position);
        if (item != null) {
            return (QTaskMeta) item;
        }
        return null;
    }

    /**
     * Nothing is sent until the user confirms; the negative button has no listener and only
     * dismisses. Finished tasks are removed with type 3, and unfinished ones are cancelled by
     * metaId.
     */
    private void deleteQTask(final QTaskMeta taskMeta) {
        if (taskMeta.isDone()) {
            new CoAlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.title_delete_qtask, taskMeta.getTitle()))
                    .setMessage(getResources().getString(R.string.tips_delete_done_qtask))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mQTaskController.removeQTask(taskMeta.getMetaId().intValue(), 3, getUserId());
                        }
                    }).show();
        } else {
            new CoAlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.title_cancel_qtask, taskMeta.getTitle()))
                    .setMessage(getResources().getString(R.string.tips_cancel_todo_qtask))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mQTaskController.cancelQTaskMeta(taskMeta.getMetaId(), getUserId());
                        }
                    }).show();
        }

    }

    /**
     * Refresh and status are finished before the null check, so the spinner stops whatever
     * arrives. Result code 1 means success: load-more appends, a fresh load replaces the list and
     * shows NO_RESULT when it is empty. Any other code shows FAILED.
     */
    public void onEventMainThread(EventLoadQTaskMetaList eventLoadQTaskMetaList) {
        pullToRefreshView.setRefreshComplete(null);
        com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils.setLoadStatus(mStatusLayout, LoadStatus.FINISH,
                pullToRefreshView);
        if (eventLoadQTaskMetaList == null) {
            return;
        }
        if (eventLoadQTaskMetaList.resultCode == 1) {
            List<QTaskMeta> taskMetas = eventLoadQTaskMetaList.taskMetas;
            if (eventLoadQTaskMetaList.isLoadMore) {
                mQTaskMetaListAdapter.addData(taskMetas);
            } else {
                if (taskMetas.size() == 0) {
                    com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils.setLoadStatus(mStatusLayout,
                            LoadStatus.NO_RESULT, pullToRefreshView);
                }
                mQTaskMetaListAdapter.setData(taskMetas);
            }
        } else {
            com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils.setLoadStatus(mStatusLayout, LoadStatus.FAILED,
                    pullToRefreshView);
        }
    }

    public void onEventMainThread(EventLoadQTasksCount eventLoadQTasksCount) {
        if (eventLoadQTasksCount == null || !eventLoadQTasksCount.isSuccess) {
            return;
        }
        // Only type 3 counts belong here; they go into tab index 2 of the host, which must be a
        // QTaskListActivity for the cast to work.
        if (eventLoadQTasksCount.getEventType() == 3) {
            QTaskListActivity activity = (QTaskListActivity) getActivity();
            activity.setTabNumber(2, eventLoadQTasksCount.count);
        }
    }

    public void onEventMainThread(EventCreateQTaskOK eventCreateQTaskOK) {
        if (eventCreateQTaskOK == null) {
            return;
        }
        // Only tasks created as "my arrange" trigger a reload; it reads the local store rather
        // than the server, then refreshes the count.
        if (eventCreateQTaskOK.isMyArrangeTask) {
            loadQTaskMyPostList(false, false);
            loadQTasksMetaCount();
        }
    }

    public void onEventMainThread(EventMarkImportant eventMarkImportantTask) {
        // Only type 3 results are handled, matching the markImportant calls above; success reloads
        // locally so the toggle shows.
        if (eventMarkImportantTask == null || eventMarkImportantTask.type != 3) {
            return;
        }
        if (eventMarkImportantTask.isSuccess) {
            ToastUtils.showShort(getActivity(), eventMarkImportantTask.important ? R.string.qtask_mark_ok_tips : R.string.qtask_unmark_ok_tips);
            loadQTaskMyPostList(false, false);
        } else {
            ToastUtils.showShort(getActivity(), eventMarkImportantTask.errorMsg);
            LogUtil.e(sTAG, "MarkImportantTask " + eventMarkImportantTask.errorMsg);
        }
    }

    public void onEventMainThread(EventPromoteQTask eventPromoteQTask) {
        if (eventPromoteQTask == null) {
            return;
        }
        // Only event type 2 is handled; the list is not reloaded either way.
        if (eventPromoteQTask.getEventType() == 2) {
            if (eventPromoteQTask.isSuccess) {
                ToastUtils.showShort(getActivity(), R.string.qtask_promote_ok_tips);
            } else {
                ToastUtils.showShort(getActivity(), R.string.qtask_promote_failed_tips);
                LogUtil.e(sTAG, "promote task failed. metaId = " + eventPromoteQTask.promoteType + ".  " + eventPromoteQTask
                        .errorMsg);
            }
        }
    }

    public void onEventMainThread(EventRemoveQTask eventRemoveQTask) {
        // On success both the list and the tab count are reloaded, since a removal changes the
        // number of tasks.
        if (eventRemoveQTask == null || eventRemoveQTask.type != 3) {
            return;
        }

        if (eventRemoveQTask.isSuccess) {
            ToastUtils.showShort(getActivity(), R.string.qtask_delete_ok_tips);
            loadQTaskMyPostList(false, false);
            loadQTasksMetaCount();
        } else {
            ToastUtils.showShort(getActivity(), eventRemoveQTask.errorMsg);
            LogUtil.e(sTAG, "RemoveQTask.Event " + eventRemoveQTask.errorMsg);
        }
    }

    public void onEventMainThread(EventCancelQTaskMeta eventCancelQTask) {
        // This handler filters neither null nor type, and on success it reloads the list but not
        // the count.
        if (eventCancelQTask.isSuccess) {
            ToastUtils.showShort(getActivity(), R.string.qtask_cancel_ok_tips);
            loadQTaskMyPostList(false, false);
        } else {
            ToastUtils.showShort(getActivity(), eventCancelQTask.errorMsg);
            LogUtil.e(sTAG, "CancelQTask.Event " + eventCancelQTask.errorMsg);
        }
    }

    public void onEventMainThread(EventLoadAudio event) {
        // Type 5 matches the download requested in onTaskAudioClick; event.state selects the
        // adapter animation to run.
        if (event == null || event.getEventType() != 5) {
            return;
        }

        if (event.isSuccess) {
            // The helper returns false when it cannot play the downloaded file, which shows the
            // same failure toast as a failed download.
            if (!com.taobao.qianniu.ui.qtask.Utils.playRemoteAudio(getActivity(), event.state
                    , event.audioFile, event.voiceSize, mQTaskMetaListAdapter.getAnimation(event.state),
                    this, mAudioPlayer, mECloudManagerLazy)
                    ) {
                ToastUtils.showShort(getActivity(), getString(R.string.tips_load_audio_failed));
            }
        } else {
            ToastUtils.showShort(getActivity(), R.string.tips_load_audio_failed);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Posts status 1 through the sound helper, then stops the player so its animation ends.
        SoundCommonHelper.postStatus(1);
        mAudioPlayer.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the fragment leaves the foreground, so audio does not keep playing
        // off-screen.
        mAudioPlayer.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAudioPlayer.stop();
    }

    public void stopPlayer() {
        // The null check covers calls made before initView has created the player.
        if (mAudioPlayer == null) {
            return;
        }
        mAudioPlayer.stop();
    }

}
