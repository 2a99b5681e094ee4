/*
 * Fetches AI topic recommendations for a product through a singleton and returns them only after
 * checking them. getTopics calls the Mtop API worker, rejects a failed or null response, and
 * parses the "object" data key into AITopicRecommendDataModel. It throws instead of returning a
 * partial model, so callers can rely on promptObjects being non-null. buildDebugMockTopics builds
 * a filled model from two parallel hard-coded lists, and only in debug builds.
 */
package com.alibaba.hermes.im.ai.newopportunity.api;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.ai.newopportunity.model.AITopicRecommendDataModel;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.openatm.util.ImDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BizTopicRecommend {
    /**
     * Built once in the private constructor and reused for every request, because the class has a
     * single instance.
     */
    private final TopicRecommendationAPI mTopicRecommendationAPI;

    private BizTopicRecommend() {
        mTopicRecommendationAPI = new TopicRecommendationAPI_ApiWorker();
    }

    /**
     * The holder class is initialized by the JVM only on first access, so the instance is created
     * lazily and class initialization makes that thread-safe.
     */
    public static BizTopicRecommend getInstance() {
        return BizTopicRecommendHolder.INSTANCE;
    }

    /**
     * Throws MtopException when the wrapper is null or the API reports failure, and
     * NullPointerException when parsing gives no model or a model with null promptObjects. The API
     * call itself may also throw MtopException.
     */
    public AITopicRecommendDataModel getTopics(String productId, String channel) throws Exception {
        MtopResponseWrapper wrapper = mTopicRecommendationAPI.getTopicRecommendations(productId, channel);
        if (wrapper == null || !wrapper.isApiSuccess()) {
            throw new MtopException("response error");
        }
        AITopicRecommendDataModel dataModel = wrapper.parseResponseFromDataKeyAsObject("object", AITopicRecommendDataModel.class);
        if (dataModel == null || dataModel.promptObjects == null) {
            throw new NullPointerException("response result null");
        }

        return dataModel;
    }

    /**
     * Returns null outside debug mode, so a caller must handle a null model.
     */
    private static AITopicRecommendDataModel buildDebugMockTopics() {
        // Return early if not in debug mode
        if (!ImDebug.debug()) {
            return null;
        }
        AITopicRecommendDataModel debugModel = new AITopicRecommendDataModel();
        String cateLv2Desc = "Men's Clothing";
        String cateLv2Id = "127726318";
        boolean enable=true;
        boolean hasInquiryHistory=true;
        ArrayList<Map<String, String>> promptObjects=new ArrayList<Map<String, String>>();
        ArrayList<String> mockPrompts = getDebugMockPrompts();
        ArrayList<String> mockValues = getDebugMockPromptsValue();
        // Pairs entries by index, so the label and question lists must keep the same order and
        // length. For example, i = 4 maps "Lead time" to "What is the lead time for an order?",
        // and each map holds exactly one entry.
        for(int i=0;i<mockPrompts.size();i++){
            Map<String, String> item=new HashMap<>();
            item.put(mockPrompts.get(i),mockValues.get(i));
            promptObjects.add(item);
        }
        // Holds the same list object as mockPrompts, not a copy, so the model's prompts are the
        // label strings.
        ArrayList<String> prompts=mockPrompts;
        // Populate each field with debug or mocked values here
        debugModel.cateLv2Desc=cateLv2Desc;
        debugModel.cateLv2Id=cateLv2Id;
        debugModel.enable=enable;
        debugModel.hasInquiryHistory=hasInquiryHistory;
        debugModel.prompts=prompts;
        debugModel.promptObjects=promptObjects;
        return debugModel;
    }

    @NonNull
    private static ArrayList<String> getDebugMockPrompts() {
        ArrayList<String> mockPrompts = new ArrayList<>();
        // Sample mock data for different prompts or messages
        if (!ImDebug.debug()) return mockPrompts;
        mockPrompts.add("Minimum order quantity");
        mockPrompts.add("Available sizes");
        mockPrompts.add("Fabric composition");
        mockPrompts.add("Color options");
        mockPrompts.add("Lead time");
        mockPrompts.add("MOQ for custom design");
        mockPrompts.add("Payment terms");
        mockPrompts.add("Shipping options");
        mockPrompts.add("Return policy");
        mockPrompts.add("Production capacity");
        mockPrompts.add("Sample availability");
        mockPrompts.add("Quality control measures");
        mockPrompts.add("Discounts for bulk orders");
        mockPrompts.add("Production location");
        mockPrompts.add("Sustainability practices");

        return mockPrompts;
    }

    @NonNull
    private static ArrayList<String> getDebugMockPromptsValue() {
        ArrayList<String> mockPrompts = new ArrayList<>();

        // Sample mock data for different prompts or messages
        if (!ImDebug.debug()) return mockPrompts;
        mockPrompts.add("What is the minimum order quantity?");
        mockPrompts.add("What sizes are available for your products?");
        mockPrompts.add("What is the fabric composition of your items?");
        mockPrompts.add("What color options do you offer?");
        mockPrompts.add("What is the lead time for an order?");
        mockPrompts.add("What's the MOQ for custom designs?");
        mockPrompts.add("What are your payment terms?");
        mockPrompts.add("What shipping options are available?");
        mockPrompts.add("Can you detail your return policy?");
        mockPrompts.add("What's your monthly/yearly capacity?");
        mockPrompts.add("Are samples available & conditions?");
        mockPrompts.add("What quality control measures are in place?");
        mockPrompts.add("Bulk order discounts available?");
        mockPrompts.add("Where is your production located?");
        mockPrompts.add("What sustainability practices are in place?");

        return mockPrompts;
    }
    public static class BizTopicRecommendHolder {
        private static final BizTopicRecommend INSTANCE = new BizTopicRecommend();
    }
}
