/*
 * Workstation guide overlay that pads its frame below the status bar, swallows touches to the
 * views beneath it and closes through its button. It is due while the global preference is true or
 * unset. setFlag writes true, which keeps it due, and clearFlag writes false, which Guide.destroy
 * triggers.
 */
package com.taobao.daldafen.desktop.guide;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;

public class WorkStationOnlineGuide extends Guide{

    public static final String WORK_STATION_ONLINE_GUIDE = "ws_online_guide";

    @Override
    public GuideView createGuideView() {
        // Built once and stored in guideView so that Guide.init, showGuide and hasInit can reach
        // it.
        if (guideView == null) {
            guideView = new GuideView(R.layout.view_desk_work_station_online_guide,false, new GuideView.ViewCreateListener() {
                @Override
                public void onCreate(View view) {

                    // The frame and the button are looked up by id without a null check, so both
                    // ids must exist in this layout.
                    View frame = view.findViewById(R.id.frame);
                    int paddingTop = frame.getPaddingTop();
                    int statusBarHeight = Utils.getStatusBarHeight(frame.getContext());
                    // Example: a top padding of 16 with a 24-pixel status bar becomes 40, so the
                    // content starts below the status bar while the other sides keep their
                    // padding.
                    frame.setPadding(frame.getPaddingLeft(), paddingTop + statusBarHeight, frame.getPaddingRight(), frame.getPaddingBottom());

                    View guideBtnV2 = view.findViewById(R.id.work_station_guide_button);

                    //消息拦截
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Returning true consumes every touch that reaches the overlay root,
                            // so nothing underneath reacts while it is shown.
                            return true;
                        }
                    });

                    guideBtnV2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes only the view. The preference is unchanged, so the guide
                            // stays due until clearFlag runs.
                            guideView.destroy();
                        }
                    });
                }
            });
        }
        return guideView;
    }

    @Override
    public boolean isNeedGuide() {
        // An unset key reads as true, so a fresh install shows the guide.
        return PriviVel.global().getBoolean(WORK_STATION_ONLINE_GUIDE, true);
    }

    @Override
    public void setFlag() {
        PriviVel.global().putBoolean(WORK_STATION_ONLINE_GUIDE, true);
    }

    @Override
    public void clearFlag() {
        // Guide.destroy calls this when a view exists, so unregistering through GuideManager marks
        // the guide as done.
        PriviVel.global().putBoolean(WORK_STATION_ONLINE_GUIDE, false);
    }
}
