/*
 * Builds a DWInstance with a fixed set of adapters and, when the hook asks for it, locks the
 * instance into a muted state. The constructor installs the adapters and, if needMute() is true,
 * mutes and hides the mute controls. While that holds, the overridden setters ignore callers,
 * create() returns an InnerDWInstance muted up front, and its mute() ignores later requests. The
 * hook is asked again on each check rather than its answer being cached.
 */
package com.taobao.avplayer;

import android.app.Activity;

public class BaseDWInstanceBuilder extends DWInstance.Builder {
  private DWInstanceHook mDWInstanceHook;

  public BaseDWInstanceBuilder(Activity activity, DWInstanceHook dwInstanceHook) {
    super(activity);
    mDWInstanceHook = dwInstanceHook;

    setConfigAdapter(new DWConfigAdapter());
    setConfigParamsAdapter(new DWConfigParamsAdapter());
    setDWImageAdapter(new DWImageAdapter(activity));
    setDWABTestAdapter(new DWABTestAdapter());
    setFileUploadAdapter(new DWFileUploadAdapter());
    setIDWNetworkAdapter(new DWNetworkAdapter());
    setUserInfoAdapter(new DWUserInfoAdapter());
    setDWNetworkFlowAdapter(new DWNetworkFlowAdapter());
    setIDWUserTrackAdapter(new DWUserTrackAdapter());
    setDWShareAdapter(new DWTBShareAdapter());
    setTlogAdapter(new DWTLogAdapter());
    setDWAlarmAdapter(new DWStabilityAdapter());
    // The super setters are called directly because this class's own overrides drop these values
    // while needMute() is true.
    if (needMute()) {
      super.setMute(true);
      super.setMuteDisplay(false);
      super.setMuteIconDisplay(false);
    }
  }

  @Override public DWInstance create() {
    InnerDWInstance innerDWInstance = new InnerDWInstance(mParams);
    if (needMute()) {
      // The instance is muted right after construction, so it starts silent even though its own
      // mute() would refuse the call.
      innerDWInstance.forceMute();
    }
    return innerDWInstance;
  }

  @Override public DWInstance.Builder setMute(boolean mute) {
    if (!needMute()) {
      super.setMute(mute);
    }
    return this;
  }

  @Override public DWInstance.Builder setMuteDisplay(boolean muteDisplay) {
    if (!needMute()) {
      super.setMuteDisplay(muteDisplay);
    }
    return this;
  }

  @Override public DWInstance.Builder setMuteIconDisplay(boolean muteIconDisplay) {
    if (!needMute()) {
      super.setMuteIconDisplay(muteIconDisplay);
    }
    return this;
  }

  private boolean needMute(){
    // A null hook means muting is never forced.
    return mDWInstanceHook != null && mDWInstanceHook.needMute();
  }

  public class InnerDWInstance extends DWInstance {

    public InnerDWInstance(DWInstanceParams params) {
      super(params);
    }

    @Override public void mute(boolean mute) {
      // While muting is forced, both mute and unmute requests are dropped.
      if (!BaseDWInstanceBuilder.this.needMute()) {
        super.mute(mute);
      }
    }

    public void forceMute(){
      // Goes straight to the parent's mute so the override above cannot block it.
      super.mute(true);
    }
  }
}
