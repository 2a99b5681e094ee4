/*
 * Keeps one slot for each app-side service in a single shared instance. The app side fills the
 * slots through the setters, and the chat screens read them back through the getters. No setter
 * checks its argument, so passing null empties a slot again.
 */
package com.alibaba.hermes.im.service;

/**
 * Process-wide registry of the IM business services that the app side supplies. Each getter
 * returns null until its setter has run, so callers must check before use.
 */
public class ImBizProvider {

    private ChatActionService mChatActionService;
    private BottomInputViewService mBottomInputViewService;
    private DynamicCardClickService mDynamicCardClickService;
    private ProductService mProductService;
    private FloatCardService mFloatCardService;
    private OpportunityGuideCardService mOpportunityGuideCardService;
    private ConversationListConfiguration mCLConfiguration;

    /**
     * The constructor is private, so the only instance is the one that InstanceHolder creates.
     */
    private ImBizProvider() {
    }

    /**
     * Returns the same object on every call, so every setter and getter works on one shared set of
     * slots.
     */
    public static ImBizProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ChatActionService getChatActionService() {
        return mChatActionService;
    }

    /**
     * Replaces any earlier service. A caller that already fetched the old one keeps the reference
     * it holds.
     */
    public void setChatActionService(ChatActionService chatActionService) {
        this.mChatActionService = chatActionService;
    }

    public BottomInputViewService getBottomInputViewService() {
        return mBottomInputViewService;
    }

    public void setBottomInputViewService(BottomInputViewService bottomInputViewService) {
        this.mBottomInputViewService = bottomInputViewService;
    }

    public DynamicCardClickService getDynamicCardClickService() {
        return mDynamicCardClickService;
    }

    public void setDynamicCardClickService(DynamicCardClickService dynamicCardClickService) {
        this.mDynamicCardClickService = dynamicCardClickService;
    }

    public ProductService getProductService() {
        return mProductService;
    }

    public void setProductService(ProductService productService) {
        this.mProductService = productService;
    }

    public FloatCardService getFloatCardService() {
        return mFloatCardService;
    }

    public void setFloatCardService(FloatCardService floatCardService) {
        this.mFloatCardService = floatCardService;
    }

    public OpportunityGuideCardService getOpportunityGuideCardService() {
        return mOpportunityGuideCardService;
    }

    public void setOpportunityGuideCardService(OpportunityGuideCardService opportunityGuideCardService) {
        this.mOpportunityGuideCardService = opportunityGuideCardService;
    }

    public ConversationListConfiguration getCLConfiguration() {
        return mCLConfiguration;
    }

    public void setCLConfiguration(ConversationListConfiguration configuration) {
        this.mCLConfiguration = configuration;
    }

    /**
     * The JVM initializes this nested class, and so creates INSTANCE once, only when getInstance
     * first reads it.
     */
    private static class InstanceHolder {
        private static final ImBizProvider INSTANCE = new ImBizProvider();
    }
}
