/*
 * Holds two immutable values that are filled in once through Builder and read back through the
 * getters.
 */
package com.alibaba.hermes.im.sdk.pojo;

/**
 * The arguments of an automatic reception trigger: the scene it is asked for and the contact.
 */
public class AiEvaAutoReceptionParams {

    private final String mScene;
    private final String mContactAliId;

    /**
     * Copies the builder's fields when build runs, so later calls on the same Builder leave
     * objects already built unchanged.
     */
    private AiEvaAutoReceptionParams(Builder builder) {
        mScene = builder.mScene;
        mContactAliId = builder.mContactAliId;
    }

    public String getScene() {
        return mScene;
    }

    public String getContactAliId() {
        return mContactAliId;
    }

    public static class Builder {

        private String mScene;
        private String mContactAliId;

        public Builder withScene(String scene) {
            mScene = scene;
            return this;
        }

        public Builder withContactAliId(String contactAliId) {
            mContactAliId = contactAliId;
            return this;
        }

        /**
         * A field left unset stays null, since build does no check. Each call returns a new
         * object.
         */
        public AiEvaAutoReceptionParams build() {
            return new AiEvaAutoReceptionParams(this);
        }
    }
}
