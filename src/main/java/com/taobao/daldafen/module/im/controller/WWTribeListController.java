/*
 * Loads the IM group (tribe) list for an account, either from the local tribe service or from the
 * server, and posts it as a TribeEvent on MsgBus. Both paths run on background jobs and pass the
 * list through sortTribes so that groups are ordered by message receive type. A local load can
 * chain a server load, so a subscriber may receive two events for one request, with the local list
 * first.
 */
package com.taobao.daldafen.module.im.controller;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

import java.util.ArrayList;
import java.util.List;

public class WWTribeListController extends BaseController {

    protected OpenIMManager mOpenIMManager;

    static {
        ReportUtil.by(1697011690);
    }

    public WWTribeListController() {
        mOpenIMManager = OpenIMManager.getInstance();
    }

    /**
     * 加载群列表数据
     *
     * @param userId
     * @param fromServer          是否需要指定从服务端加载数据
     * @param needLoadFromService 是否本地加载后进行一波远程数据加载
     */
    public void loadTribeList(final String userId, boolean fromServer, boolean needLoadFromService) {
        // fromServer takes precedence; when it is true, needLoadFromService is ignored.
        if (fromServer) {
            loadTribesFromServer(userId);
        } else {
            loadLocalTribes(userId, needLoadFromService);
        }

    }

    /**
     * Stable three-way partition by getMsgRecType: type 2 first, type 1 next, everything else
     * last, each group keeping its input order. Example for types [0,2,1,2,1]: 0 is appended, 2
     * goes in at index 0, 1 goes in at index 1, the second 2 goes in at index 1, the second 1 goes
     * in at index 3, giving [2,2,1,1,0]. A null or empty list is returned as given.
     */
    private List<YWTribe> sortTribes(List<YWTribe> ywTribes) {
        if (ywTribes == null || ywTribes.isEmpty())
            return ywTribes;

        List<YWTribe> sortTribes = new ArrayList<YWTribe>(ywTribes.size());
        int topIndex = 0, silenceIndex = 0;
        // 接收类型为2的排在最前，为1的紧随其后，其余按原顺序放在末尾
        for (YWTribe ywTribe : ywTribes) {
            if (ywTribe.getMsgRecType() == 2) {
                sortTribes.add(topIndex, ywTribe);
                topIndex++;
            } else if (ywTribe.getMsgRecType() == 1) {
                sortTribes.add(topIndex + silenceIndex, ywTribe);
                silenceIndex++;
            } else {
                sortTribes.add(ywTribe);
            }
        }
        return sortTribes;
    }

    /**
     * 加载本地 群数据
     */
    public void loadLocalTribes(final String accountId, final boolean needLoadFromServer) {
        submitJob("getLocalTribeList", new Runnable() {
            @Override
            public void run() {
                TribeEvent tribeEvent = new TribeEvent(TribeEvent.TYPE_LOCAL);

                List<YWTribe> tribes = mOpenIMManager.getTribeService(accountId).getAllTribes();
                tribeEvent.setObj(sortTribes(tribes));
                MsgBus.postMsg(tribeEvent);
                // The server load is queued as a separate job only after the local event has been
                // posted.
                if (needLoadFromServer) {
                    loadTribesFromServer(accountId);
                }
            }
        });

    }

    /**
     * 从服务端 拉取 群数据
     *
     * @param accountId
     */
    public void loadTribesFromServer(final String accountId) {
        submitJob("getTribeListFromServer", new Runnable() {
            @Override
            public void run() {
                // Server results are posted with TYPE_LOCAL too, so subscribers receive them as
                // the same kind of event as the local list.
                final TribeEvent event = new TribeEvent(TribeEvent.TYPE_LOCAL);

                mOpenIMManager.getTribeService(accountId).getAllTribesFromServer(new IWxCallback() {

                    @Override
                    public void onSuccess(Object... result) {
                        List<YWTribe> tribes = null;
                        if (result != null) {
                            // The callback's first argument is cast to the tribe list; a null
                            // result array posts the event with a null object.
                            List<YWTribe> defaultTribe = (List<YWTribe>) result[0];
                            tribes = sortTribes(defaultTribe);
                        }
                        event.setObj(tribes);
                        MsgBus.postMsg(event);
                    }

                    @Override
                    public void onError(int code, String info) {
                        //没获取到群，只能老老实实的显示事件
                        MsgBus.postMsg(event);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }
        });

    }

    public class TribeEvent extends MsgRoot {
        public static final int TYPE_LOCAL = 1;

        static {
            ReportUtil.by(423964966);
        }

        public TribeEvent(int what) {
            super(what);
        }
    }
}
