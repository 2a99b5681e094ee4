/*
 * Describes a remote call as a service name, a method name, a list of argument type codes and a
 * list of argument values. The @Sort values fix an order from 1 to 4 over the four fields.
 */
package com.taobao.wireless.amp.im.api.model;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.DescribeField;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.annotation.Sort;

import java.util.List;

@Id(15)
public class RPCData {

    @Sort(1)
    private String serviceName;
    @Sort(2)
    private String methodName;
    @Sort(3)
    @DescribeField(4)
    private List<Integer> argTypes;
    @Sort(4)
    private List<?> args;

    static {
        ReportUtil.by(927953842);
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public List<Integer> getArgTypes() {
        return argTypes;
    }

    public void setArgTypes(List<Integer> argTypes) {
        this.argTypes = argTypes;
    }

    public List<?> getArgs() {
        return args;
    }

    /**
     * Takes List<Object> although the field and getter use List<?>, so a List<String> must be
     * copied or cast before it can be passed.
     */
    public void setArgs(List<Object> args) {
        this.args = args;
    }

}
