/*
 * Connects a request pool to the shared RBAgent for one packet type. Opening the pipe registers a
 * listener with the agent, closing removes that same listener, and sending passes raw bytes to the
 * agent. Incoming packets of this pool's type go on to notifyOnPacket.
 */
package com.taobao.daldafen.android.newrainbow.agent.request;

import com.taobao.qianniu.android.newrainbow.agent.IPacketListener;
import com.taobao.qianniu.android.newrainbow.agent.RBAgent;
import com.taobao.daldafen.android.newrainbow.base.exception.RainbowException;
import com.taobao.daldafen.android.newrainbow.base.request.AbsRBRequestPool;
import com.taobao.daldafen.android.newrainbow.base.util.ToolBox;

import rx.functions.Action0;

public class AgentRBRequestPool extends AbsRBRequestPool {

    /**
     * getType reads the type field each time it is called. It therefore returns the constructor's
     * value, even though this initializer runs before the constructor body sets type.
     */
    private IPacketListener packetListener = new IPacketListener() {
        @Override
        public byte getType() {
            return type;
        }

        @Override
        public void onPacket(final byte type, final byte[] header, final byte[] body) {
            // Packets of another type, or with a null or empty header, are dropped; a null body is
            // still passed on.
            if(AgentRBRequestPool.this.type != type || header == null || header.length == 0){
                return;
            }

            ToolBox.doAsync("AgentRBRequestPool", new Action0() {
                @Override
                public void call() {
                    notifyOnPacket(header, body);
                }
            });
        }
    };

    private byte type;

    public AgentRBRequestPool(byte type) {
        this.type = type;
    }

    @Override
    protected void doClosePipeUnderLock() throws RainbowException {
        RBAgent.getInstance().unRegPacketListener(packetListener);
    }

    @Override
    protected int doSendPacket(byte[] bytes) throws RainbowException {
        return RBAgent.getInstance().sendRawPacket(bytes);
    }

    @Override
    protected void doOpenPipeUnderLock() throws RainbowException {
        RBAgent.getInstance().regPacketListener(packetListener);
    }
}
