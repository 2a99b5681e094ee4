/*
 * Process-wide registry that holds one implementation of each of six service interfaces, so
 * callers reach them through getInstance() without depending on the implementing classes. Each
 * field starts null and is filled only by its setter, so a getter called before registration
 * returns null and callers must register first or check the result. A later setter call replaces
 * the earlier implementation.
 */
package android.alibaba.hermes.im.service;

import com.alibaba.hermes.im.service.FloatCardService;
import com.alibaba.hermes.im.service.OpportunityGuideCardService;
import com.alibaba.hermes.im.service.ProductService;

public class ImBizProvider {

    private ChatActionService mChatActionService;
    private BottomInputViewService mBottomInputViewService;
    private DynamicCardClickService mDynamicCardClickService;
    private ProductService mProductService;
    private FloatCardService mFloatCardService;
    private OpportunityGuideCardService mOpportunityGuideCardService;

    /**
     * Private so the holder's INSTANCE stays the only object of this class.
     */
    private ImBizProvider() {
    }

    public static ImBizProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ChatActionService getChatActionService() {
        return mChatActionService;
    }

    public void setChatActionService(ChatActionService mChatActionService) {
        this.mChatActionService = mChatActionService;
    }

    public BottomInputViewService getBottomInputViewService() {
        return mBottomInputViewService;
    }

    public void setBottomInputViewService(BottomInputViewService mBottomInputViewService) {
        this.mBottomInputViewService = mBottomInputViewService;
    }

    public DynamicCardClickService getDynamicCardClickService() {
        return mDynamicCardClickService;
    }

    public void setDynamicCardClickService(DynamicCardClickService mDynamicCardClickService) {
        this.mDynamicCardClickService = mDynamicCardClickService;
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

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates INSTANCE, on the first
     * getInstance() call, and class initialization runs once even when several threads call it.
     */
    private static class InstanceHolder {
        private static final ImBizProvider INSTANCE = new ImBizProvider();
    }
}
