package com.alibaba.im.tango.provider;

import androidx.annotation.Nullable;

/**
 * Makes the data providers the chat pages ask for by name, for one signed-in account.
 */
public class JsonProviderFactory {

    /** The conversation list of the account. */
    public static final String PROVIDER_CONVERSATION_LIST = "childrenConversationList";

    private static volatile JsonProviderFactory sInstance;

    public static JsonProviderFactory getInstance() {
        if (sInstance == null) {
            synchronized (JsonProviderFactory.class) {
                if (sInstance == null) {
                    sInstance = new JsonProviderFactory();
                }
            }
        }
        return sInstance;
    }

    private JsonProviderFactory() {
    }

    /**
     * A new provider of the given name for the account; null for a name that names none.
     */
    @Nullable
    public BaseJsonProvider create(String providerName, String selfLoginId, String selfAliId) {
        if (PROVIDER_CONVERSATION_LIST.equals(providerName)) {
            return new DtChildrenConversationListProvider(selfLoginId, selfAliId);
        }
        return null;
    }
}
