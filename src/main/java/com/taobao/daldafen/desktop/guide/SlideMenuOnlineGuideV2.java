/*
 * Slide-menu guide whose overlay swallows touches to the views beneath it and closes only through
 * its own button. Whether it is due comes from a global boolean preference that defaults to true.
 * Both setFlag and clearFlag write false, so either call retires the guide.
 */
package com.taobao.daldafen.desktop.guide;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;

public class SlideMenuOnlineGuideV2 extends Guide{

    public static final String SLIDE_MENU_ONLINE_GUIDE_V2 = "sm_online_guide_v2";

    @Override
    public GuideView createGuideView() {
        // Built once and kept in guideView; Guide.init, showGuide and hasInit depend on this field
        // being set.
        if (guideView == null) {
            // cancelable is false, so tapping the background does nothing; only the button wired
            // below closes the overlay.
            guideView = new GuideView(R.layout.view_desk_main_slide_menu_online_guide,false, new GuideView.ViewCreateListener() {
                @Override
                public void onCreate(View view) {

                    if (view != null) {
                        View guideBtnV2 = view.findViewById(R.id.slide_menu_guide_v2_button);

                        //消息拦截
                        view.setOnTouchListener(new View.OnTouchListener() {
                            // Returning true consumes every touch that reaches the overlay root,
                            // keeping it from the views underneath, while the button as a child
                            // still receives its clicks.
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });

                        guideBtnV2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes only the view. The preference is not written here, so
                                // isNeedGuide keeps returning true until a flag method runs.
                                guideView.destroy();
                            }
                        });
                    }
                }
            });
        }
        return guideView;
    }

    @Override
    public boolean isNeedGuide() {
        // An unset key reads as true, meaning the guide is due.
        return PriviVel.global().getBoolean(SLIDE_MENU_ONLINE_GUIDE_V2, true);
    }

    @Override
    public void setFlag() {
        PriviVel.global().putBoolean(SLIDE_MENU_ONLINE_GUIDE_V2, false);
    }

    @Override
    public void clearFlag() {
        // Writes the same value as setFlag, so Guide.destroy also marks this guide as done.
        PriviVel.global().putBoolean(SLIDE_MENU_ONLINE_GUIDE_V2, false);
    }
}
