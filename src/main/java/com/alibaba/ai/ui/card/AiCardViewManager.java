/*
 * Runs AI card loads keyed by a caller string. Each key gets one helper that fires two
 * asynchronous requests, one for a skeleton card template and one for the AI answer, and merges
 * the results. Either callback may arrive first, so both can end in prepareRender, which renders
 * only once the skeleton exists and picks a finished, error or still-skeleton state. Helpers stay
 * in a static map until clear(), so a view can fetch one with getLoadHelper and attach late
 * through registerCallback, which replays the current state at once.
 */
package com.alibaba.ai.ui.card;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.base.pojo.AiCardParams;
import com.alibaba.ai.base.pojo.AiCardResponse;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.base.pojo.AiResponse;
import com.alibaba.ai.base.pojo.AiStreamData;
import com.alibaba.ai.ui.card.processor.ITemplateProcessor;
import com.alibaba.ai.ui.card.status.AiCardDataStatus;
import com.alibaba.ai.ui.card.status.AiCardStatus;
import com.alibaba.ai.ui.card.view.AiCardViewV2;
import com.alibaba.ai.ui.manager.AiUiManager;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AiCardViewManager {

    public static class AiCardViewHelper {

        private AiParams aiParams;
        private AiCardParams cardParams;

        public AiParams getAiParams() {
            return aiParams;
        }

        public AiResponse getAiResponse() {
            return aiResponse;
        }

        public AiCardParams getCardParams() {
            return cardParams;
        }

        public AiCardResponse getSkeletonResponse() {
            return skeletonResponse;
        }

        private AiCardResponse skeletonResponse;
        private RenderCallback renderCallback;
        private AiCardViewV2.OnLoadStatusChangedListener loadStatusChangedListener;
        private AiResponse aiResponse;
        /**
         * Passed untouched to the template processor as its last argument.
         */
        private final Object extraInfo;

        public AiCardViewHelper(Object extraInfo) {
            this.extraInfo = extraInfo;
        }

        /**
         * Stores both param objects before requesting so prepareRender can read the card type, and
         * reports start with code 200 before either request is made.
         */
        private void load(String scene, @NonNull AiCardParams cardParams, @NonNull AiParams aiParams) {
            this.cardParams = cardParams;
            this.aiParams = aiParams;
            if (loadStatusChangedListener != null) {
                loadStatusChangedListener.onStatusChanged(AiCardDataStatus.start, 200, "", null);
            }
            // The lambda parameter shadows the field, so the result is copied into the field
            // first; a null result reports skeletonError with code 404 and returns without
            // rendering.
            AiInterface.getInstance().requestAiCard(scene, cardParams, skeletonResponse -> {
                this.skeletonResponse = skeletonResponse;
                if (skeletonResponse == null) {
                    //异常回调
                    if (loadStatusChangedListener != null) {
                        loadStatusChangedListener.onStatusChanged(AiCardDataStatus.skeletonError, 404, "", null);
                    }
                    return;
                }
                if (skeletonResponse.data != null) {
                    // Marks the skeleton as generating; prepareRender later overwrites this with
                    // finish or error.
                    skeletonResponse.data.put("aiState", AiCardStatus.generating.toString());
                    //这里其实生成了一份Skeleton数据，上层baseView需要使用它渲染视图
                }
                prepareRender();
            });
            // Inside this lambda skeletonResponse is the field, which is still null if the AI
            // answer beats the skeleton, so early streamed content is not copied into it.
            AiInterface.getInstance().requestAi(scene, aiParams, aiResponse -> {
                if (aiResponse.isContentStream()) {
                    AiStreamData aiStreamData = aiResponse.data(AiStreamData.class);
                    if (aiStreamData != null) {
                        if (skeletonResponse != null && skeletonResponse.data != null) {
                            Log.e("ddddd", "sdlu stream data load: " + aiStreamData.content() + " " + aiStreamData.streamEnd());
                            skeletonResponse.data.put("content", aiStreamData.content());
                        }
                        // this.aiResponse is set by the first chunk, by a non-streamed callback or
                        // by a failed chunk; later chunks update its content.
                        if (this.aiResponse == null) {
                            // Example: first chunk A is stored; chunk B then writes its content
                            // into A's data, so the code and message reported at stream end come
                            // from A unless a failed chunk replaced it.
                            this.aiResponse = aiResponse;
                        }
                        if (this.aiResponse != null && this.aiResponse.data() != null) {
                            this.aiResponse.data().put("content", aiStreamData.content());
                            if (!aiResponse.success()) {
                                //请求失败，将回复置为当前响应
                                this.aiResponse = aiResponse;
                            } else {
                                //请求成功，判断是否是最后一条流式消息
                                if (aiStreamData.streamEnd()) {
                                    //流末尾，表明内容已经处理完全，并置为完成状态，说明请求已经成功
                                    if (loadStatusChangedListener != null) {
                                        // Streamed success is reported here when the end chunk
                                        // arrives, because prepareRender sends contentSuccess only
                                        // for answers that do not need streaming.
                                        loadStatusChangedListener.onStatusChanged(AiCardDataStatus.contentSuccess, this.aiResponse.responseCode(), this.aiResponse.responseMsg(), skeletonResponse);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Any answer that is not a content stream replaces the stored one wholesale.
                    this.aiResponse = aiResponse;
                }

                if (!aiResponse.isNeedStream()) {
                    //当不是流式时，需要渲染UI，因为是流式会收到多次回调，在上面处理完毕后这里不需要再处理
                    //由于此处是异步请求，不能确定骨架屏和AI响应回调顺序，所以在骨架数据回来后还需要手动调用一次
                    prepareRender();
                }
            });
        }

        /**
         * With no skeleton yet it does nothing; the skeleton callback calls it again when the
         * skeleton arrives.
         */
        private void prepareRender() {
            if (skeletonResponse == null) {
                return;
            }
            ITemplateProcessor iTemplateProcessor = AiUiManager.getInstance().getCardProcessor(cardParams.getCardType());
            // Needs skeleton data plus a stored answer that has data and succeeded; an answer that
            // needs streaming also needs non-empty content in the skeleton. Example: if all chunks
            // arrive before the skeleton, content stays empty and the card remains a skeleton.
            boolean needRender = skeletonResponse.data != null
                    && this.aiResponse != null && this.aiResponse.data() != null && this.aiResponse.success()
                    && (!this.aiResponse.isNeedStream() || !TextUtils.isEmpty(skeletonResponse.data.getString("content")));
            if (needRender) {
                skeletonResponse.data.put("skeleton", false);
                //这里处理骨架屏转化为最终渲染，上层应该根据skeleton字段决策是否是骨架屏
                skeletonResponse.data.put("aiState", AiCardStatus.finish.toString());
                if (iTemplateProcessor != null) {
                    JSONObject jsonObject = iTemplateProcessor.convertTemplate(AiCardStatus.finish, skeletonResponse.data,
                            this.aiResponse,
                            extraInfo);
                    if (jsonObject != null) {
                        // Keys returned by the processor overwrite same-named keys set just above,
                        // including skeleton and aiState.
                        skeletonResponse.data.putAll(jsonObject);
                    }
                }
                if (loadStatusChangedListener != null) {
                    if (!this.aiResponse.isNeedStream()) {
                        loadStatusChangedListener.onStatusChanged(AiCardDataStatus.contentSuccess, this.aiResponse.responseCode(), this.aiResponse.responseMsg(), skeletonResponse);
                    }
                }
            } else {
                // Failure is judged by aiSuccess rather than success; a null answer, still
                // pending, falls to the skeleton branch.
                if (this.aiResponse != null && !this.aiResponse.aiSuccess()) {
                    //aiResponse 请求失败
                    if (loadStatusChangedListener != null) {
                        loadStatusChangedListener.onStatusChanged(AiCardDataStatus.contentError, this.aiResponse.responseCode(), this.aiResponse.responseMsg(), skeletonResponse);
                    }
                    if (skeletonResponse.data != null) {
                        skeletonResponse.data.put("aiState", AiCardStatus.error.toString());
                    }
                } else {
                    //ai没有失败，没有成功，也不渲染，就让他保持骨架屏状态
                    if (loadStatusChangedListener != null) {
                        loadStatusChangedListener.onStatusChanged(AiCardDataStatus.skeletonSuccess, 200, "", skeletonResponse);
                    }
                }
            }
            // Runs on every pass that has a skeleton, so the view redraws for finished, error and
            // skeleton states alike.
            if (renderCallback != null) {
                renderCallback.render(skeletonResponse, this.aiResponse);
            }
        }

        /**
         * Replaces any earlier pair and renders the current state at once, which may be null for
         * both parts if nothing has arrived yet.
         */
        public void registerCallback(@Nullable RenderCallback renderCallback, @Nullable AiCardViewV2.OnLoadStatusChangedListener loadStatusChangedListener) {
            this.renderCallback = renderCallback;
            this.loadStatusChangedListener = loadStatusChangedListener;
            if (renderCallback != null) {
                renderCallback.render(skeletonResponse, this.aiResponse);
            }
        }
    }

    public interface RenderCallback {
        public void render(AiCardResponse skeletonResponse, AiResponse aiResponse);
    }

    /**
     * Static, so entries outlive any one view and are removed only by clear().
     */
    private static final Map<String, AiCardViewHelper> HELPER_MAP = new HashMap<>();

    public void load(String key, String scene, @NonNull AiCardParams cardParams, @NonNull AiParams aiParams, Object extraInfo) {
        // A key already present, whether still loading or finished, is ignored until clear(), so
        // repeated loads never start new requests.
        if (HELPER_MAP.get(key) != null) {
            //正在加载中的不要重复加载
            return;
        }
        AiCardViewHelper aiCardViewHelper = new AiCardViewHelper(extraInfo);
        // Registered before the requests start so getLoadHelper can find the helper while they are
        // in flight.
        HELPER_MAP.put(key, aiCardViewHelper);
        aiCardViewHelper.load(scene, cardParams, aiParams);
    }

    private AiCardViewManager() {

    }

    /**
     * Lazy holder: the singleton is created on the first getInstance call.
     */
    public static class AiCardManagerHolder {
        private static final AiCardViewManager INSTANCE = new AiCardViewManager();

        private AiCardManagerHolder() {
        }
    }

    public static AiCardViewManager getInstance() {
        return AiCardManagerHolder.INSTANCE;
    }

    public void clear() {
        HELPER_MAP.clear();
    }

    public AiCardViewHelper getLoadHelper(String key) {
        return HELPER_MAP.get(key);
    }

}
