/*
 * Detects gaps between the sequences the caller has received and the latest sequence on the
 * server, and fetches the missing messages. register starts SseMsgCompensation polling the latest
 * sequence, and each poll result calls msgCompensation. The caller feeds received sequences into
 * calculateMaxContinuousSeq. When the server is ahead, InquireDataDispatcher is asked for messages
 * from the highest continuous sequence. unRegister stops both workers and clears the state.
 */
package com.alibaba.android.powermsgbridge.compensation;

import com.alibaba.android.powermsgbridge.base.RawDataReceiver;

import java.util.Collections;
import java.util.List;

/**
 * Functions: 消息补充者
 */

public class MsgCompensationHelper {
    // 获取消息体管理类
    private RawDataReceiver rawDataReceiver;
    // 最新可以连续的 seq，用于判断是否需要进行补偿查询
    private long maxContinuousSeq = 0;
    private String channelId;
    private String appKey;
    private final InquireDataDispatcher inquireDataDispatcher = new InquireDataDispatcher();
    private final SseMsgCompensation sseMsgCompensation = new SseMsgCompensation();
    private boolean isSingleLink = false;

    // 查找出最小的seq,最小的seq, 一般是maxSeq或者比maxSeq小，但不连续的
    private long findFirstNoContinuous(List<Long> seqs) {
        // An empty list returns 0, which leaves a non-negative maxContinuousSeq unchanged in
        // calculateMaxContinuousSeq.
        if (seqs.size() == 0) {
            return 0;
        } else if (seqs.size() == 1) {
            return seqs.get(0);
        }
        // 对seqs升序排序
        Collections.sort(seqs);
        for (int i = 0; i + 1 < seqs.size(); i++) {
            long diff = seqs.get(i + 1) - seqs.get(i);
            if (diff != 1) {
                return seqs.get(i);
            }
        }
        return seqs.get(seqs.size() - 1);
    }

    private void msgCompensation(int latestSeq) {
        try {
            // Zero means no received sequence has been recorded yet, so no fetch is made until
            // calculateMaxContinuousSeq yields a nonzero value.
            if (latestSeq > maxContinuousSeq && maxContinuousSeq != 0) {
                // 从maxContinuousSeq获取消息
                if(isSingleLink){
                    inquireDataDispatcher.register(rawDataReceiver,maxContinuousSeq);
                }else{
                    inquireDataDispatcher.register(channelId, appKey, rawDataReceiver, maxContinuousSeq);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-link mode stays on until unRegister resets isSingleLink.
     */
    public void register(RawDataReceiver rawDataReceiver){
        isSingleLink = true;
        register(null,null,rawDataReceiver);
    }

    public void unRegister() {
        rawDataReceiver = null;
        channelId = null;
        maxContinuousSeq = 0;
        isSingleLink = false;
        sseMsgCompensation.unRegister();
        inquireDataDispatcher.unRegister();
    }

    // 获取某个channel最新的消息实际内容
    public void register(String channelId,String appKey, RawDataReceiver rawDataReceiver) {
        // 监听channelId下的最新seq
        this.channelId = channelId;
        this.rawDataReceiver = rawDataReceiver;
        this.appKey = appKey;
        sseMsgCompensation.register(channelId, this::msgCompensation, appKey);
    }

    public void calculateMaxContinuousSeq(List<Long> seqs) {
        maxContinuousSeq = Math.max(findFirstNoContinuous(seqs), maxContinuousSeq);
    }
}
