/*
 * One step of a BaseProcess chain. It holds its scene, assigned id, bizCode, input and output
 * Bundles and a link to its successor, and reports progress to a Listener. By default start
 * advances at once through next; subclasses override it to do their work and call next or abort
 * later. equals and hashCode compare scene and id.
 */
package com.taobao.msg.common.customize.process;

import android.os.Bundle;
import android.text.TextUtils;

public class ProcessNode extends com.taobao.msg.common.customize.facade.config.ChatCustomBaseFacade {
    private String mScene;
    /**
     * Stays -1 until BaseProcess.allocNodeId assigns one.
     */
    private int mId = -1;
    private Bundle mInputData;
    private Bundle mOutputData;
    /**
     * Defines the chain ahead of time; BaseProcess follows this link in next.
     */
    private ProcessNode mNextNode;
    private Listener mListner;
    private String mBizCode;

    public void start() {
        next();
    }
    public void print() {
        if(getNextNode() != null){
            ProcessPrinter.addPath(this,getNextNode());
        }
    }


    public void onDestory(){

    }

    public final void next() {
        // With no listener, that is before BaseProcess.call, next and abort do nothing.
        if (mListner != null) {
            mListner.next(getId());
        }
    }

    /**
     * Returns the node passed in, so a sequence can be built as a.setNextNode(b).setNextNode(c).
     */
    public final ProcessNode setNextNode(ProcessNode node){
        mNextNode=node;
        return mNextNode;
    }

    public final void abort() {
        if (mListner != null) {
            mListner.abort(getId());
        }
    }

    public final void setListener(Listener listner) {
        mListner = listner;
    }

    public final void setBizCode(String bizCode) {
        this.mBizCode = bizCode;
    }

    public final String getBizCode() {
        return this.mBizCode;
    }

    public final void setId(int id) {
        mId = id;
    }

    public final int getId() {
        return mId;
    }

    public final void setInputData(Bundle inputData) {
        this.mInputData = inputData;
    }

    public final Bundle getInputData() {
        return mInputData;
    }

    public final void setOutputData(Bundle outputData) {
        this.mOutputData = outputData;
    }

    public final Bundle getOutputData() {
        return mOutputData;
    }

    public final void setScene(String mScene) {
        this.mScene = mScene;
    }

    public final String getScene() {
        return this.mScene;
    }

    public final ProcessNode getNextNode() {
        return mNextNode;
    }

    /**
     * Copies scene, successor, bizCode and both Bundle references onto other. Id and listener are
     * not copied; BaseProcess.call sets those.
     */
    public void copy(ProcessNode other) {
        if (other == this) {
            return;
        }
        other.setScene(this.getScene());
        other.setNextNode(this.getNextNode());
        other.setBizCode(this.getBizCode());
        other.setInputData(this.getInputData());
        other.setOutputData(this.getOutputData());
        other.setNextNode(this.getNextNode());
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ProcessNode) {
            ProcessNode cother = (ProcessNode) other;
            return TextUtils.equals(this.mScene, cother.getScene()) && this.mId == cother.getId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null scene with id 3 gives 3.
        return 31 * (mScene == null ? 0 : mScene.hashCode()) + mId;
    }

    public interface Listener {
        void next(int id);
        void abort(int id);

    }
}
