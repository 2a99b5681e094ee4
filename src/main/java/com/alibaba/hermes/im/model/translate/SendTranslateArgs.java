/*
 * Immutable bundle of the inputs for sending a translated message: the editable text, a source and
 * target code pair, and ids for the sending and receiving sides. Callers get a Builder from
 * builder(), set any subset of fields through its chained setters, and call build(), which copies
 * the builder's current values into final fields. Fields that are never set stay null.
 */
package com.alibaba.hermes.im.model.translate;

import android.text.Editable;

public class SendTranslateArgs
{
    private final Editable text;
    private final String fromCode;
    private final String toCode;
    private final String selfAliId;
    private final String targetAliId;

    /**
     * Private, so instances come only from Builder.build(); the builder is read once here, so
     * later setter calls on it do not change this object.
     */
    private SendTranslateArgs(Builder builder)
    {
        text = builder.text;
        fromCode = builder.fromCode;
        toCode = builder.toCode;
        selfAliId = builder.selfAliId;
        targetAliId = builder.targetAliId;

    }


    public static Builder builder()
    {
        return new Builder();
    }

    public String getFromCode()
    {
        return fromCode;
    }


    public String getSelfAliId()
    {
        return selfAliId;
    }


    public String getTargetAliId()
    {
        return targetAliId;
    }


    /**
     * Returns the same Editable reference given to the builder, so edits made to it elsewhere stay
     * visible through this getter.
     */
    public Editable getText()
    {
        return text;
    }


    public String getToCode()
    {
        return toCode;
    }

    /**
     * Each setter returns this for chaining; build() can be called repeatedly, each call producing
     * a new snapshot of the current values.
     */
    public static class Builder {

        private Editable text;
        private String fromCode;
        private String toCode;
        private String selfAliId;
        private String targetAliId;



        public SendTranslateArgs build() {
            return new SendTranslateArgs(this);
        }

        public Builder fromCode(String fromCode) {
            this.fromCode = fromCode;
            return this;
        }

        public Builder selfAliId(String selfAliId) {
            this.selfAliId = selfAliId;
            return this;
        }

        public Builder targetAliId(String targetAliId) {
            this.targetAliId = targetAliId;
            return this;
        }

        public Builder text(Editable text) {
            this.text = text;
            return this;
        }

        public Builder toCode(String toCode) {
            this.toCode = toCode;
            return this;
        }
    }
}
