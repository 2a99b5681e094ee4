/*
 * Keeps the registered home data processors and gives each one a shared handler when it is added.
 * processResponseData passes every response to each processor in the order they were added.
 * Through the handler, processors read the adapter's current page and call notifyDataSetChanged to
 * redraw after they change it. destroy calls destroy on each processor and empties the list.
 */
package com.daldafen.workbench.business.processor;

import android.content.Context;

import com.daldafen.workbench.business.adapter.HomeAdapter;
import com.daldafen.workbench.business.adapter.HomePageInfo;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HomeDataProcessorManager {

    private final List<IHomeDataProcessor> mProcessorList;

    private final HomeAdapter mHomeAdapter;

    private final IHomeDataProcessor.IProcessHandler mProcessHandler;

    private final Context mContext;

    public HomeDataProcessorManager(HomeAdapter homeAdapter, Context context) {
        mHomeAdapter = homeAdapter;
        mContext = context;

        // The wrapper synchronizes single calls such as contains, add and clear; LinkedList keeps
        // insertion order, which is the order processors see responses.
        mProcessorList = Collections.synchronizedList(new LinkedList<IHomeDataProcessor>());

        mProcessHandler = new IHomeDataProcessor.IProcessHandler() {
            @Override
            public HomePageInfo getPageInfo() {
                return mHomeAdapter.getHomePageInfo();
            }

            @Override
            public void notifyUpdate() {
                mHomeAdapter.notifyDataSetChanged();
            }
        };
    }

    public void addProcessor(IHomeDataProcessor homeDataProcessor) {
        // Matching uses equals. An instance already in the list is not initialised again, and init
        // runs before add, so a processor is set up before any response reaches it.
        if (mProcessorList.contains(homeDataProcessor)) {
            return;
        }

        homeDataProcessor.init(mContext, mProcessHandler);
        mProcessorList.add(homeDataProcessor);
    }

    public void destroy() {
        for (IHomeDataProcessor processor : mProcessorList) {
            processor.destroy();
        }

        mProcessorList.clear();
    }

    public void processResponseData(HomePageInfo homePageInfo) {
        for (IHomeDataProcessor processor : mProcessorList) {
            processor.processResponseData(homePageInfo);
        }
    }
}
