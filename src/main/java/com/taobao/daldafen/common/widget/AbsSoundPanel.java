/*
 * Base LinearLayout for sound-choice panels that builds its views and joins the MsgBus from the
 * constructor, so a subclass's initView runs before that subclass's field initializers. init
 * stores the SoundPlaySetting that subclasses read back through getSoundPlaySetting, then asks
 * them to redraw for it. clean runs the subclass cleanup, leaves the bus and drops the Activity.
 * The Activity is null until setActivity supplies it.
 */
package com.taobao.daldafen.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;

public abstract class AbsSoundPanel extends LinearLayout implements ISoundPanel {

    private SoundPlaySetting soundPlaySetting;
    private Activity activity;

    public AbsSoundPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(this);
        MsgBus.register(this);
    }

    public abstract void initView(ViewParent parent) ;

    @Override
    public final void clean() {
        doCleanUp();
        MsgBus.unregister(this);
        activity = null;
    }

    public abstract void doCleanUp();

    @Override
    @Deprecated
    public final void init(SoundPlaySetting soundPlaySetting){
        this.soundPlaySetting = soundPlaySetting;
        // The deprecated form has no user, so -1 is passed as the user id.
        updateViewBySoundSetting(-1,soundPlaySetting);
    }

    public final void init(long userId,SoundPlaySetting soundPlaySetting){
        this.soundPlaySetting = soundPlaySetting;
        updateViewBySoundSetting(userId, soundPlaySetting);
    }

    public abstract void updateViewBySoundSetting(long userId, SoundPlaySetting soundSetting);

    public final Activity getActivity() {
        return activity;
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final SoundPlaySetting getSoundPlaySetting() {
        return soundPlaySetting;
    }
}
