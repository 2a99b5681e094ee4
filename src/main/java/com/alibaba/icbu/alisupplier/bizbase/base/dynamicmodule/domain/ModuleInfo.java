package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain;

/**
 * One module of the dynamic module configuration: its dotted code, the code of its parent,
 * its name, its place among its siblings and the protocol it runs when used.
 */
public class ModuleInfo {
    private String code;
    private String parentCode;
    private String name;
    private int index;
    private ProtocolAction protocolAction;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ProtocolAction getProtocolAction() {
        return protocolAction;
    }

    public void setProtocolAction(ProtocolAction protocolAction) {
        this.protocolAction = protocolAction;
    }

    /** The protocol a module runs: where it comes from, its parameters and its event name. */
    public static class ProtocolAction {
        private final String from;
        private final String parameters;
        private final String eventName;

        public ProtocolAction(String from, String parameters, String eventName) {
            this.from = from;
            this.parameters = parameters;
            this.eventName = eventName;
        }

        public String getFrom() {
            return from;
        }

        public String getParameters() {
            return parameters;
        }

        public String getEventName() {
            return eventName;
        }

        /**
         * The action as a protocol URI: the event names the API, the parameters are its
         * arguments.
         */
        public android.net.Uri toUri() {
            return com.alibaba.icbu.alisupplier.protocol.builder.UniformUri.buildProtocolUri(eventName, parameters, from);
        }
    }
}
