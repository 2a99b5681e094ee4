// Stand-in for the business error reporter's record: the fields of one business error.
package com.alibaba.ha.bizerrorreporter.module;

public class BizErrorModule {

    public String businessType;
    public AggregationType aggregationType;
    public String exceptionId;
    public String exceptionCode;
    public String exceptionVersion;
    public String exceptionDetail;
    public String exceptionArg1;
    public Thread thread;
    public Throwable throwable;
}
