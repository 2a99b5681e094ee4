/*
 * Holds one process-wide instance that installs custom DinamicX widget node builders and data
 * parsers into the DinamicX global maps. It also keeps card template processors keyed by card type
 * and a list of free block event handlers. Callers reach it through getInstance and call init to
 * install the DinamicX entries. They register processors and handlers, which are later looked up
 * by view type or read back as one list.
 */
package com.alibaba.ai.ui.manager;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.alibaba.ai.ui.card.dx.DXAILayoutWidgetNode;
import com.alibaba.ai.ui.card.dx.DXAILoadingWidgetNode;
import com.alibaba.ai.ui.card.dx.DXAITextWidgetNode;
import com.alibaba.ai.ui.card.dx.DXALIAISkeletonFrameLayoutWidgetNode;
import com.alibaba.ai.ui.card.dx.DXDataParserTimeToHHMM;
import com.alibaba.ai.ui.card.dx.DXDataParserTimeToPeriod;
import com.alibaba.ai.ui.card.dx.DXSAScrollerLayoutWidgetNode;
import com.alibaba.ai.ui.card.processor.ITemplateProcessor;
import com.alibaba.intl.android.freeblock.event.CommonEventHandler;
import com.taobao.android.dinamicx.DXGlobalCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ai Dynamic UI Manager
 */
public class AiUiManager {
    // card processor map
    private Map<Integer, ITemplateProcessor> processorMap = new HashMap<>();

    // free block event handler list
    private List<CommonEventHandler> handlerList = new ArrayList<>();

    /**
     * Created when the class loads; getInstance hands back this same object on every call, and the
     * private constructor keeps any other instance from being made.
     */
    private static final AiUiManager ourInstance = new AiUiManager();

    private AiUiManager() { }

    /**
     * init manager
     */
    public void init() {
        // register widget node
        final LongSparseArray globalWidgetNodeMap = DXGlobalCenter.getGlobalWidgetNodeMap();
        // Each builder is stored under a fixed long key that DinamicX uses for lookup;
        // LongSparseArray.put replaces an entry already held under the same key, so calling init
        // again swaps in new builders instead of adding duplicates.
        globalWidgetNodeMap.put(6437535008975217000L, new DXSAScrollerLayoutWidgetNode.Builder());
        globalWidgetNodeMap.put(-8299769749775348208L, new DXAILayoutWidgetNode.Builder());
        globalWidgetNodeMap.put(-4570662279459446703L, new DXAILoadingWidgetNode.Builder());
        globalWidgetNodeMap.put(-8587369848580674010L, new DXALIAISkeletonFrameLayoutWidgetNode.Builder());
        globalWidgetNodeMap.put(6496492369156725L, new DXAITextWidgetNode.Builder());

        // register parser
        LongSparseArray gpMap = DXGlobalCenter.getGlobalParserMap();
        // Parsers follow the same keyed, replace-on-put rule as the widget node builders above.
        gpMap.put(3513380749122492641L, new DXDataParserTimeToPeriod());
        gpMap.put(7340750346085779878L, new DXDataParserTimeToHHMM());
    }

    public static AiUiManager getInstance() {
        return ourInstance;
    }

    /**
     * Get registered card processor
     */
    @Nullable
    public ITemplateProcessor getCardProcessor(int viewType) {
        // Keys are the cardType() values of registered processors; a view type with no
        // registration gives null.
        return processorMap.get(viewType);
    }

    /**
     * Get all free block event handlers
     */
    public List<CommonEventHandler> getFreeBlockEventHandlers() {
        // Returns the live list rather than a copy, so any change a caller makes is seen by every
        // later caller.
        return handlerList;
    }

    /**
     * register card processor of the card type
     */
    public void registerCardProcessor(ITemplateProcessor processor) {
        // A second processor with the same cardType replaces the first; processor must be non-null
        // because cardType() is called on it.
        processorMap.put(processor.cardType(), processor);
    }

    /**
     * register free block event handler
     */
    public void registerFreeBlockEventHandler(CommonEventHandler handler) {
        // Null handlers are skipped; duplicates are kept, in registration order.
        if(handler != null) {
            handlerList.add(handler);
        }
    }
}
