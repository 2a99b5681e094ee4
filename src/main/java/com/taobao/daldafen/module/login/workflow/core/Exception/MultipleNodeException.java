/*
 * Node exception for workflow graphs. The no-argument form carries a fixed message saying a node
 * with several parents may have only one child; the other form takes a custom message.
 */
package com.taobao.daldafen.module.login.workflow.core.Exception;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.module.login.workflow.core.Exception.NodeException;

public class MultipleNodeException  extends NodeException {
    static {
        ReportUtil.by(156564449);
    }

    public MultipleNodeException(String msg){
        super(msg);
    }
    public MultipleNodeException(){
        super("Parent node with having multiple parents could only have one child node!");
    }
}
