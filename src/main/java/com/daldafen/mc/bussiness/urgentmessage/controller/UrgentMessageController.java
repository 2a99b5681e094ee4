/*
 * Loads urgent messages from the local resource store and passes them to FloatUrgentController as
 * show events. Both loading methods hand their work to submitJob under a named job. Results reach
 * the card only through FloatUrgentController.postLoadEvent, which filters out messages already
 * read. refreshMessage shows a given model at once and then stores it in the "tpn_urgent_msg"
 * namespace if no row with its msg id exists yet, so a later loadLatestMessage can find it.
 */
package com.daldafen.mc.bussiness.urgentmessage.controller;

import android.util.Log;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.resource.ResourceManager;
import com.alibaba.icbu.alisupplier.mc.domain.UrgentModel;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class UrgentMessageController extends BaseController {

    private static final String sTAG = "UrgentMessageController";

    private static UrgentMessageController instance;

    static {
        ReportUtil.reportClassLoad(1158038539);
        // The singleton is created eagerly when the class loads, so getInstance never returns
        // null.
        instance = new UrgentMessageController();
    }

    private UrgentMessageController() {

    }

    public static UrgentMessageController getInstance() {
        return instance;
    }

    /**
     * The query has no selection, a limit of "1" and the order "gmt_create desc", so it returns
     * only the newest row for the foreground account; a null or empty result posts nothing and
     * leaves the card as it is.
     */
    public void loadLatestMessage() {
        submitJob("loadLatestUrgentMessage", new Runnable() {
            @Override
            public void run() {
                JSONObject object = ResourceManager.getInstance().queryDataByNameSpaceWithCheck(
                        AccountManager.getInstance().getForeAccountUserId(),
                        "tpn_urgent_msg", null, null, "1", "gmt_create desc");
                Log.d(sTAG, "urgent- loadLatestUrgentMessage..." + (object == null ? null : object.toString()));
                if (object != null) {
                    JSONArray resultArray = object.optJSONArray("result");
                    if (resultArray == null || resultArray.length() <= 0) {
                        return;
                    }
                    // The model is built from the first and only row and tagged with the
                    // foreground user id.
                    UrgentModel model = UrgentModel.parseJson(
                            AccountManager.getInstance().getForeAccountUserId(),
                            resultArray.optJSONObject(0)
                    );
                    FloatUrgentController.getInstance().postLoadEvent(new EventLoadUrgentMessage(EventLoadUrgentMessage.STATUS_SHOW, model));
                }
            }
        });
    }

    public void refreshMessage(final UrgentModel model) {
        if (model == null) {
            return;
        }
        submitJob("refreshUrgentMessage", new Runnable() {
            @Override
            public void run() {

                // The model is shown before the store lookup, so the card does not wait for the
                // query.
                FloatUrgentController.getInstance().postLoadEvent(new EventLoadUrgentMessage(EventLoadUrgentMessage.STATUS_SHOW, model));

                // Looks up a row with the same msg_id under the model's own user, which can differ
                // from the foreground account.
                JSONObject object = ResourceManager.getInstance().queryDataByNameSpaceWithCheck(model.getUserId(),
                        "tpn_urgent_msg",
                        "msg_id=?",
                        new String[] {String.valueOf(model.getMsgId())},
                        "1", "gmt_create desc");
                Log.d(sTAG, "urgent- refreshUrgentMessage: "
                        + model.toString() + ", check wormHole..." + (object == null ? null : object.toString()));
                if (object == null) {
                    return;
                }
                JSONArray result = object.optJSONArray("result");
                // Inserts only when no matching row exists, so refreshing the same message
                // repeatedly adds no duplicate rows; a null query result returns without
                // inserting.
                if (result == null || result.length() <= 0) {
                    ResourceManager.getInstance().insert("tpn_urgent_msg", model.getContentValues(), model.getUserId());
                }
            }
        });
    }

    /**
     * Bus event: STATUS_SHOW carries the model to display, while for STATUS_HIDE the model is not
     * read.
     */
    public static class EventLoadUrgentMessage extends MsgRoot {
        public static final int STATUS_SHOW = 0;
        public static final int STATUS_HIDE = 1;
        public int status;
        public UrgentModel model;

        static {
            ReportUtil.reportClassLoad(1485801375);
        }

        public EventLoadUrgentMessage(int status, UrgentModel model) {
            this.status = status;
            this.model = model;
        }
    }
}
