// Stand-in for the OpenIM (mobileim) SDK: Operation, written from what the program's callers use.
// The base of the assist tool's command handlers; no assist tool sends commands here, so no operand is ever set.
package com.alibaba.mobileim.assisttool.handlers;

public class Operation {
    private String operand;

    public void executeCommand(String arg0) {}
    public String getOperationCode() { return null; }
    public String getOperand() { return operand; }
}
