/*
 * Runs a chain of ProcessNode steps and tracks the Android pages they open. start asks the onStart
 * hook for a first node and launches it. Each node reports back through the Listener callbacks.
 * next then looks up the following node, lets ChatPluginManager substitute a custom node for its
 * scene, passes the previous output along as input and launches it. When a node has no successor
 * or a node aborts, the current node's output goes to the result listener and the launched nodes
 * are destroyed newest first. Pages are held weakly under port keys, and print writes selected
 * node links to a graph file through ProcessPrinter.
 */
package com.taobao.msg.common.customize.process;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.msg.common.customize.ChatPluginManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseProcess implements ProcessNode.Listener{

    /**
     * Weak references let pages be garbage collected, so lookups can return null once a page is
     * gone.
     */
    private Map<String, WeakReference<Activity>> mPageMap = new HashMap<String, WeakReference<Activity>>();
    private WeakReference<Activity> mCurrentPage;

    /**
     * Nodes in the order call launched them; abort reverses and then empties this list.
     */
    private List<ProcessNode> mNodeList = new ArrayList();
    /**
     * Filled by onPrePrint overrides during print; as a HashSet using ProcessNode.equals, it
     * collapses nodes that share both scene and id.
     */
    private Set<ProcessNode> mPrintNodeSet = new HashSet<ProcessNode>();
    private ProcessNode mCurrentNode;
    private OnPrecessResultListener mOnPrecessResultListener;
    /**
     * Never reset, so ids keep rising across repeated start calls on the same instance.
     */
    private int mAllocNodeId = 0;


    public interface OnPrecessResultListener {
        void onFinish(Bundle params);
    }

    public void onPrePrint(){

    }

    public void addPrintNode(ProcessNode... nodes){
        for(ProcessNode node : nodes){
            if(node!=null){
                mPrintNodeSet.add(node);
            }
        }
    }

    /**
     * The set is cleared before and after, so only nodes added by onPrePrint during this call are
     * drawn; class ChatFlow with tag debug writes to ChatFlow-debug.
     */
    public final void print(String tag){
        mPrintNodeSet.clear();
        onPrePrint();
        ProcessPrinter.start(getClass().getSimpleName()+"-"+tag);
        for(ProcessNode node : mPrintNodeSet){
            node.print();
        }
        mPrintNodeSet.clear();
        ProcessPrinter.close();
    }

    public ProcessNode getCustomNode(String bizCode, String scene) {
        return ChatPluginManager.getInstance().getFlowNode(bizCode, scene);
    }

    public void allocNodeId(ProcessNode node){
        // Post-increment: the first node gets 0, the next 1, and so on.
        node.setId(mAllocNodeId++);
    }



    public final void setOnPrecessResultListener(OnPrecessResultListener listener) {
        mOnPrecessResultListener = listener;
    }

    public void onAbort() {

    }

    public final void abort() {
        // Before start, or after an earlier abort, there is no current node; the result listener
        // is optional.
        if (mCurrentNode != null && mOnPrecessResultListener != null) {
            mOnPrecessResultListener.onFinish(mCurrentNode.getOutputData());
        }
        // Reversing in place makes destruction run from the last launched node back to the first.
        Collections.reverse(mNodeList);
        for (ProcessNode pNode : mNodeList) {
            pNode.onDestory();
        }
        // Once this is null, next does nothing and a repeated abort reports no result.
        mCurrentNode = null;
        mNodeList.clear();
    }

    @Override
    public final void abort(int nodeId) {
        abort();
    }

    @Override
    public final void next(int nodeId) {
        ProcessNode currentNode = getCurrentNode();
        if (null != currentNode) {
            ProcessNode nextNode = currentNode.getNextNode();
            if (null != nextNode) {
                // Returns the plugin's node for the successor's scene when one is registered, else
                // the successor itself, carrying the successor's links and data.
                ProcessNode customNode = getCustomNode(currentNode.getBizCode(), nextNode.getScene(), nextNode);

                customNode.setInputData(currentNode.getOutputData());
                call(customNode, currentNode);
            } else {
                // With no successor the chain is done, so finishing goes through abort.
                abort(nodeId);
            }
        }
    }

    public ProcessNode onStart(Context currentPage, String channelId, Bundle params) {

        return null;
    }

    public final void start(Activity currentPage, String channelId, Bundle params) {
        // Drops nodes from an earlier run without calling onDestory on them.
        mNodeList.clear();

        // register the entry page under the root key
        startPage("#", currentPage);

        mCurrentNode = onStart(currentPage, channelId, params);
        if (mCurrentNode != null) {
            call(mCurrentNode, null);
        }

    }



    /**
     * For a follow-on node, this copies bizCode and takes the previous node's output as input. It
     * points the output at that same Bundle, so a node that sets no output passes its input
     * through. The listener is set before start because start may call next straight away.
     */
    private BaseProcess call(@NonNull ProcessNode pNode, @Nullable ProcessNode lastNode) {

        if (lastNode != null) {
            pNode.setBizCode(lastNode.getBizCode());
            pNode.setInputData(lastNode.getOutputData());
            pNode.setOutputData(pNode.getInputData());
        }


        allocNodeId(pNode);
        mCurrentNode = pNode;
        mNodeList.add(pNode);
        pNode.setListener(this);
        pNode.start();
        return this;
    }

    public ProcessNode getCurrentNode() {
        return mCurrentNode;
    }

    public void startPage(String port, Activity page) {
        if (port == null || page == null) {
            return;
        }
        WeakReference<Activity> pageReference = new WeakReference<Activity>(page);
        mPageMap.put(port, pageReference);
        // Every registered page also becomes the current page.
        mCurrentPage = pageReference;
    }

    public void finshPage(String port) {
        if (port == null) {
            return;
        }
        // Removes only the map entry; getCurrentPage still returns the last page passed to
        // startPage while that page is alive.
        mPageMap.remove(port);
    }

    public Activity findPage(String port) {
        WeakReference<Activity> reference = mPageMap.get(port);
        if (reference == null) {
            return null;
        }
        return reference.get();
    }

    @Nullable
    public Activity getCurrentPage() {
        if (mCurrentPage == null) {
            return null;
        }
        return mCurrentPage.get();
    }

    /**
     * The scene is set on the default first so that copy carries it over. copy then moves the
     * default's next link, bizCode and data onto the chosen node, and does nothing when both are
     * the same object.
     */
    public ProcessNode getCustomNode(String bizCode, String scene, ProcessNode defaultNode) {
        defaultNode.setScene(scene);
        ProcessNode customNode = getCustomNode(bizCode, scene);
        if (null == customNode) {
            customNode = defaultNode;
        } else {
            customNode.setScene(scene);
        }
        defaultNode.copy(customNode);
        return customNode;
    }
}
