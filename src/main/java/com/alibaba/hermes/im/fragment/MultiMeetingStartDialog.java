/*
 * Bottom dialog with a start row and a cancel row for a group chat. Callers first pass the user's
 * id and the conversation id through setInfo. Tapping start closes the dialog and routes to the
 * video-meeting selection page with those values in the link. It then sends one track map under
 * two custom event names.
 */
package com.alibaba.hermes.im.fragment;

import android.alibaba.support.base.dialog.BottomDialog;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;

public class MultiMeetingStartDialog extends BottomDialog {
    private String mCid;
    private String mSelfAliId;

    public MultiMeetingStartDialog(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Both rows come from the layout returned by getLayoutResId.
        LinearLayout startLL = (LinearLayout) findViewById(R.id.ll_start);
        LinearLayout cancelLL = (LinearLayout) findViewById(R.id.ll_cancel);

        startLL.setOnClickListener(v -> {
            dismiss();

            // Only the conversation id is URI-encoded. The self id is appended as given, so it
            // must already be safe to put in a query string.
            String cid = Uri.encode(mCid);
            String url = "enalibaba://videoMeetingSelect?selfAliId=" + mSelfAliId + "&conversationId=" + cid + "&fromScene=tribeChat";

            Router.getInstance().getRouteApi().jumpPage(context, url);

            TrackMap trackMap = new TrackMap("createZoomMeetingType", "createByTribe")
                    .addMap("aliId", mSelfAliId)
                    .addMap("conversationId", cid)
                    .addMap("currentTimestamp", System.currentTimeMillis())
                    .addMap("from", "tribe")
                    .addMap("businessLine", "zoomMeeting");
            // The same track map is reported under two event names, so each counter sees every
            // start tap.
            MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Zoom_Meeting_StartMeeing", trackMap);
            MonitorTrackInterface.getInstance().sendCustomEvent("MessageMeeting_NewMeeting_Click", trackMap);

        });
        cancelLL.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * This must be called before the start row is tapped, because the click handler reads both
     * fields only at that moment.
     */
    public void setInfo(String selfAliId, String cid) {
        mSelfAliId = selfAliId;
        mCid = cid;
    }

    @Override
    public void show() {
        try {
            // A bad window token or a null pointer during show is passed to ignoreRuntimeException
            // instead of crashing the caller.
            super.show();
        } catch (WindowManager.BadTokenException | NullPointerException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.dialog_multi_meeting_start;
    }
}
