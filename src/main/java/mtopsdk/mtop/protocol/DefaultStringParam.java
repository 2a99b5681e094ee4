/*
 * Key/value pair implementing m that returns the two strings given to its constructor, null
 * included.
 */
package mtopsdk.mtop.protocol;

import anetwork.channel.m;

public class DefaultStringParam implements m {
    private String key;
    private String value;

    public DefaultStringParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
