/*
 * Shows the current user's done tasks (status set "2,3,4,5,6") in a pull-to-refresh list, with
 * delete, open and voice playback per row. Loads are only started here: the controllers answer
 * later through message-bus events, and the onEventMainThread handlers fill the adapter, update
 * the loading state and update the host's tab count. onResume, pull-down, pull-up, finish events
 * and remove events all go through loadQTaskDoneList. That method fetches from the server when the
 * call is auto-triggered and the network is up, and queries local data otherwise. The
 * AudioAnimationPlayer is shared with the adapter: it is stopped on completion and on pause, and
 * released in onDestroy.
 */
package com.taobao.daldafen.ui.qtask;

import com.taobao.qianniu.ui.qtask.Utils;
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

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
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
import com.taobao.daldafen.controller.qtask.event.EventFinishQTask;
import com.taobao.daldafen.controller.qtask.event.EventLoadAudio;
import com.taobao.daldafen.controller.qtask.event.EventLoadQTaskList;
import com.taobao.daldafen.controller.qtask.event.EventLoadQTasksCount;
import com.taobao.daldafen.controller.qtask.event.EventRemoveQTask;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QTaskDoneListFragment extends BaseFragment implements MediaPlayer.OnCompletionListener {
    private static final String sTAG = "QTaskDoneListFragment";
    /**
     * Item id of the only context-menu entry, checked in onContextItemSelected.
     */
    private static final int ITEM_DELETE = 1;

    QTaskController mQTaskController = new QTaskController();
    QTaskListController mQTaskListController = new QTaskListController();

    private CoPullToRefreshView pullToRefreshView;
    private ListView listView;
    private StatusLayout mStatusLayout;
    /**
     * Menu group id for this fragment's items. onContextItemSelected handles only this group, and
     * items from any other group fall through to return false.
     */
    private final static int GROUP_QTASK_DONE = 2;
    /**
     * Rows per page, used both for the server request and for the local query.
     */
    private static final int PAGE_SIZE = 20;

    private QTaskListAdapter mQTaskListAdapter;
    private AudioAnimationPlayer mAudioPlayer;
    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * 1-based page for the server request. It is reset to 1 on every non-more load and raised by
     * one on each pull-up, so three pull-ups after a refresh ask for page 4.
     */
    private int currentPage = 1;

    static {
        ReportUtil.by(-1009501185);
        ReportUtil.by(-631130887);
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
        console.openMsgBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.qtask_pulltorefresh_listview, container, false);
        pullToRefreshView = (CoPullToRefreshView) view.findViewById(R.id.pull_to_refresh_view);
        pullToRefreshView.setEnableFooter(true);
        listView = (ListView) view.findViewById(R.id.list_view);
        mStatusLayout = (StatusLayout) view.findViewById(R.id.lyt_loading);

        initView();

        return view;
    }


    @Override
    public void onResume() {
        // Reloads every time the fragment resumes, and shows the loading state until
        // EventLoadQTaskList sets FINISH, NO_RESULT or FAILED.
        super.onResume();
        loadQTaskDoneList(true, false);
        com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils.setLoadStatus(mStatusLayout, LoadStatus.LOADING,
                pullToRefreshView);
        loadQTasksCount();
    }

    private void loadQTasksCount() {
        // The count comes back asynchronously as EventLoadQTasksCount and is applied in its
        // handler.
        mQTaskController.loadQTasksCount(getUserId(), getUserId(), "2,3,4,5,6");

    }

    private void initView() {

        final QTaskListAdapter.Callback callback = new QTaskListAdapter.Callback() {
            @Override
            public void onTaskClick(final QTask qtask) {
                if (qtask == null) {
                    return;
                }

                // Only a read status that is present and equal to 0 triggers markRead; a null
                // status is left untouched.
                if (qtask.getReadStatus() != null && qtask.getReadStatus() == 0) {
                    mQTaskController.markRead(qtask.getTaskId(), getUserId());
                }

                accountManager.getAccount(getUserId()).getLongNick();

                // A non-empty action is JSON holding "cmd", "from" and an optional "param" object.
                // "param" gains sub_from=done and is sent on as a protocol URI; an empty or null
                // action opens the detail screen instead.
                final String action = qtask.getAction();
                if (action != null && action.length() != 0) {
                    try {
                        final JSONObject jsonObject = new JSONObject(action);
                        final String cmd = jsonObject.getString("cmd");
                        JSONObject param = jsonObject.optJSONObject("param");
                        if(param == null) {
                            param = new JSONObject();
                        }
                        param.put("sub_from", "done");
                        Uri uri = UniformUri.buildProtocolUri(cmd, param.toString(), jsonObject.getString("from"));
                        UniformUriExecutor.create().execute(uri, getActivity(), UniformCallerOrigin.QN,
                                getUserId(), null);
                    } catch (JSONException e) {
                        QTaskDetailActivity.start(getActivity(), qtask.getMetaId(), qtask.getTaskId(), "done", getUserId());
                    }
                } else {
                    QTaskDetailActivity.start(getActivity(), qtask.getMetaId(), qtask.getTaskId(), "done", getUserId());
                }
            }


            @Override
            public void onMoreClick(View anchorView) {
                // The row's "more" view is registered for a context menu on each click, just
                // before the menu is shown.
                getActivity().registerForContextMenu(anchorView);
                anchorView.showContextMenu();
            }

            @Override
            public void onTaskAudioClick(QTask task) {
                File audioFile = null;
                // A blank voice file name leaves audioFile null, which routes to the download
                // branch just like a file missing from the audio folder.
                if (!StringUtils.isBlank(task.getVoiceFileName())) {
                    audioFile = new File(AudioHelper.getInstance().getAudioFolder(), task.getVoiceFileName());
                }
                if (audioFile != null && audioFile.exists()) {
                    mAudioPlayer.play(task.getTaskId(), audioFile,
                            mQTaskListAdapter.getAnimation(task.getTaskId()), QTaskDoneListFragment.this);
                } else {
                    // The download result arrives as EventLoadAudio, and type 4 is the value that
                    // handler filters on.
                    mQTaskController.loadAudioForTask(task, getUserId(), 4);
                }
            }
        };

        mAudioPlayer = new AudioAnimationPlayer();
        // The adapter receives the same player instance, so it and the fragment drive one
        // playback.
        mQTaskListAdapter = new QTaskListAdapter(callback);
        mQTaskListAdapter.setAudioPlayer(mAudioPlayer);
        listView.setAdapter(mQTaskListAdapter);
        // Long-pressing a row opens the menu built in onCreateContextMenu, with the row position
        // in AdapterContextMenuInfo.
        registerForContextMenu(listView);
        pullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                // Pull-down refreshes from page 1 and also updates the tab count.
                loadQTaskDoneList(true, false);
                loadQTasksCount();
            }

            @Override
            public void onPullUp() {
                // Pull-up passes isAutoTrigger=true, so it asks the server for the next page while
                // online and pages the local data by time while offline.
                loadQTaskDoneList(true, true);
            }
        });
    }

    /**
     * The page number is updated before the branch, so it also advances on the local path even
     * though that query uses a time cursor. Example: with currentPage 2, a pull-up sets 3; any
     * refresh sets 1.
     */
    private void loadQTaskDoneList(boolean isAutoTrigger, boolean isMore) {
        currentPage = isMore ? (currentPage + 1) : 1;
        if (isAutoTrigger && NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext())) {
            mQTaskListController.requestQTaskList("2,3,4,5,6", currentPage, PAGE_SIZE,
                    isMore, getUserId());
        } else {
            // Locally, the first page starts from Long.MAX_VALUE (newest first), and a "more" load
            // starts from the adapter's smallest loaded time.
            mQTaskListController.queryQTaskList("2,3,4,5,6", isMore ? mQTaskListAdapter.getMinTime() : Long.MAX_VALUE, PAGE_SIZE,
                    isMore, getUserId());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // A null menuInfo, or a position with no adapter item, gives null, and then no menu items
        // are added.
        QTask task = getSelectedQTask(menuInfo);
        if (task == null) {
            return;
        }
        menu.setHeaderTitle(task.getTitle());
        menu.add(GROUP_QTASK_DONE, ITEM_DELETE, 0, R.string.menu_qtask_delete);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == GROUP_QTASK_DONE) {
            QTask task = getSelectedQTask(item.getMenuInfo());
            if (task == null) {
                return false;
            }
            switch (item.getItemId()) {
                case ITEM_DELETE:
                    deleteQTask(task);
                    break;
                default:
                    return true;
            }
        }

        return false;
    }

    private QTask getSelectedQTask(ContextMenu.ContextMenuInfo menuInfo) {
        if(menuInfo == null) {
            return null;
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The list has no header views, so the list position is the adapter index. The cast
        // assumes the menu came from an AdapterView row.
        Object obj = mQTaskListAdapter.getItem(info.position);
        if (obj != null) {
            QTask task = (QTask) obj;
            return task;
        }
        return null;
    }

    private void deleteQTask(final QTask task) {
        CoAlertDialog.Builder builder = new CoAlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.title_delete_qtask, task.getTitle()));
        builder.setMessage(getResources().getString(R.string.tips_delete_done_qtask));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Type 2 tags the removal as coming from this list; EventRemoveQTask is filtered
                // on the same value.
                mQTaskController.removeQTask(task.getTaskId(), 2, getUserId());
            }
        });
        builder.show();
    }

    public void onEventMainThread(EventLoadQTaskList event) {
        // Only events for this status set are handled, so list loads for other status sets are
        // ignored here.
        if (event != null && StringUtils.equals(event.status, "2,3,4,5,6")) {
            // Refresh and loading state are finished before the result code is checked, so the
            // spinner stops on both success and failure.
            pullToRefreshView.setRefreshComplete(null);
            com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils.setLoadStatus(mStatusLayout, LoadStatus.FINISH,
                    pullToRefreshView);
            if (event.resultCode == 1) {
                List<QTask> tasks = (List<QTask>) event.getObj();
                if (event.isLoadMore) {
                    mQTaskListAdapter.addData(tasks);
                } else {
                    // An empty first page shows NO_RESULT but still calls setData, so rows from an
                    // earlier load are cleared.
                    if (tasks.size() == 0) {
                        com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils.setLoadStatus(mStatusLayout,
                                LoadStatus.NO_RESULT, pullToRefreshView);
                    }
                    mQTaskListAdapter.setData(tasks);
                }

            } else {
                com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils.setLoadStatus(mStatusLayout, LoadStatus.FAILED,
                        pullToRefreshView);
            }
        }
    }

    public void onEventMainThread(EventLoadQTasksCount event) {
        // The host activity must be a QTaskListActivity; the count goes to tab index 1.
        if (event != null && event.isSuccess && event.getEventType() == 2) {
            ((QTaskListActivity) getActivity()).setTabNumber(1, event.count);
        }
    }

    public void onEventMainThread(EventFinishQTask event) {
        if (event == null) {
            return;
        }
        if (event.isSuccess) {
            // After a finish, the list is reloaded from local data (isAutoTrigger=false) together
            // with the count.
            loadQTaskDoneList(false, false);
            loadQTasksCount();
        } else {
            ToastUtils.showShort(getActivity(), event.errorMsg);
            LogUtil.e(sTAG, "FinishQTask " + event.errorMsg);
        }
    }

    public void onEventMainThread(EventRemoveQTask event) {
        if(event == null) return;
        // Only removals of type 2, as sent by deleteQTask, are handled here.
        if(event.type == 2) {
            if (event.isSuccess) {
                ToastUtils.showShort(getActivity(), R.string.qtask_delete_ok_tips);
                loadQTaskDoneList(false, false);
                loadQTasksCount();
            } else {
                ToastUtils.showShort(getActivity(), event.errorMsg);
                LogUtil.e(sTAG, "RemoveQTask.Event " + event.errorMsg);
            }
        }
    }

    public void onEventMainThread(EventLoadAudio event) {
        if (event != null && event.getEventType() == 4) {
            if (event.isSuccess) {
                // event.state is the key for the adapter's animation lookup. A false result means
                // playback did not start and gives the same failure toast as a failed download.
                boolean res = Utils.playRemoteAudio(getActivity(), event.state, event.audioFile, event.voiceSize, mQTaskListAdapter.getAnimation(event.state),
                        this, mAudioPlayer, ECloudManager.getInstance());

                if (!res) {
                    ToastUtils.showShort(getActivity(), getString(R.string.tips_load_audio_failed));
                }
            } else {
                ToastUtils.showShort(getActivity(), R.string.tips_load_audio_failed);
            }
        }
    }


    /**
     * Stops playback; it does nothing before initView has created the player.
     */
    public void stopPlayer() {
        if (mAudioPlayer == null) {
            return;
        }
        mAudioPlayer.stop();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Posts sound status 1 before stopping the player, which ends the row animation.
        SoundCommonHelper.postStatus(1);
        mAudioPlayer.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped when the fragment pauses, so audio does not continue once it is no
        // longer in the foreground.
        mAudioPlayer.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player's resources; the player is not used again after this.
        mAudioPlayer.release();
    }
}
