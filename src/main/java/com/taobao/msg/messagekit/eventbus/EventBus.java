package com.taobao.msg.messagekit.eventbus;

public class EventBus {
    public EventBus() {}
    public EventBus(Object arg0) {}
    public static com.taobao.msg.messagekit.eventbus.EventBus builder() { return null; }
    public Object executorService(java.util.concurrent.ExecutorService arg0) { return null; }
    public void post(com.taobao.tao.amp.event.AmpConversationOperationEvent arg0) {}
    public void post(com.taobao.tao.amp.event.AmpGroupOperationEvent arg0) {}
    public void post(com.taobao.tao.amp.event.AmpInnerPushWithActionEvent arg0) {}
    public void post(com.taobao.tao.amp.event.AmpMsgArriveEvent arg0) {}
    public void post(com.taobao.tao.amp.event.AmpMsgUpdateEvent arg0) {}
    public void post(com.taobao.tao.amp.event.AmpSystemMsgArriveEvent arg0) {}
    public void post(com.taobao.tao.amp.event.AmpTestCaseEvent arg0) {}
    public void register(com.alibaba.taobaotribe.ui.TbSetTribeMsgRecTypeActivity arg0) {}
    public void register(com.alibaba.taobaotribe.ui.TbTribeMemberActivity arg0) {}
    public void unregister(com.alibaba.taobaotribe.ui.TbSetTribeMsgRecTypeActivity arg0) {}
    public void unregister(com.alibaba.taobaotribe.ui.TbTribeMemberActivity arg0) {}
}
