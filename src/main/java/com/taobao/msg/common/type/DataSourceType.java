/*
 * Maps channel ids, given as ints or strings, to data source constants, falling back to UNKNOWN
 * for any other value.
 */
package com.taobao.msg.common.type;

public enum DataSourceType {
    IM_CHANNEL_ID("2"),
    OFFICAL_CHANNEL_ID("3"),
    WX_CHANNEL_ID("1"),
    OFFICIAL_PRE_ID("-3"),
    UNKNOWN("-1");

    DataSourceType(String type) {
        sourceType = type;
    }

    String sourceType;

    public String getType() {
        return sourceType;
    }

    /**
     * Only the four known constants are checked: 3 gives OFFICAL_CHANNEL_ID, while -1 and 7 both
     * give UNKNOWN.
     */
    public static DataSourceType typeOf(int mChannelId) {
        if (WX_CHANNEL_ID.getIntType() == mChannelId) {
            return WX_CHANNEL_ID;
        } else if (OFFICAL_CHANNEL_ID.getIntType() == mChannelId) {
            return OFFICAL_CHANNEL_ID;
        } else if (IM_CHANNEL_ID.getIntType() == mChannelId) {
            return IM_CHANNEL_ID;
        } else if (OFFICIAL_PRE_ID.getIntType() == mChannelId) {
            return OFFICIAL_PRE_ID;
        }
        return UNKNOWN;
    }

    public static DataSourceType typeOf(String dataType) {
        // Calling equals on the constant's string makes a null argument give UNKNOWN rather than
        // throw.
        if (WX_CHANNEL_ID.getType().equals(dataType)) {
            return WX_CHANNEL_ID;
        } else if (OFFICAL_CHANNEL_ID.getType().equals(dataType)) {
            return OFFICAL_CHANNEL_ID;
        } else if (IM_CHANNEL_ID.getType().equals(dataType)) {
            return IM_CHANNEL_ID;
        } else if (OFFICIAL_PRE_ID.getType().equals(dataType)) {
            return OFFICIAL_PRE_ID;
        }
        return UNKNOWN;
    }

    public int getIntType() {
        // Parses on every call; each constant holds a numeric string, so this does not throw.
        return Integer.parseInt(sourceType);
    }
}
