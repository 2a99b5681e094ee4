/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.configuration.filter): reads a configuration
 * key from a list of sources, the first source that has it winning. A value in the variable set
 * of the session, under the same key, comes before all sources.
 */
package com.taobao.tixel.configuration.filter;

import com.taobao.tixel.api.function.Function;

import java.util.Map;

public class XPathPolicyFilter implements Function<String, String> {
    private final Function<String, String>[] sources;
    private Map<String, Object> variableSet;

    private XPathPolicyFilter(Function<String, String>[] sources) {
        this.sources = sources;
    }

    public static XPathPolicyFilter create(Function<String, String>[] sources) {
        return new XPathPolicyFilter(sources);
    }

    public void setVariableSet(Map<String, Object> variableSet) {
        this.variableSet = variableSet;
    }

    @Override
    public String apply(String key) {
        if (null != variableSet) {
            Object v = variableSet.get(key);
            if (null != v) {
                return String.valueOf(v);
            }
        }
        for (Function<String, String> source : sources) {
            String value = source.apply(key);
            if (null != value) {
                return value;
            }
        }
        return null;
    }
}
