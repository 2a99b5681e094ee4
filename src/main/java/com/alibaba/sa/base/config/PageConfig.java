/*
 * Holds a page's setup: a title function of the context, a title layout resource and a
 * welcome-page factory. Values are set through the nested Builder and read back through getters
 * that take a Context.
 */
package com.alibaba.sa.base.config;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.alibaba.sa.base.page.ISAPage;

import java.util.Optional;

import kotlin.jvm.functions.Function1;

public class PageConfig implements IConfig {
    protected Function1<Context, String> title;
    @LayoutRes
    protected int titleLayoutResId;
    protected Function1<Context, ISAPage> welcomePage;


    /**
     * Runs the stored title function with the given context, or returns null when no title
     * function was set.
     */
    public String getTitle(Context context) {
        return Optional.ofNullable(title).map(it -> it.invoke(context)).orElse(null);
    }

    /**
     * Returns 0 when the builder never set a layout, since that is the int field's default.
     */
    public int getTitleLayoutResId() {
        return titleLayoutResId;
    }

    public ISAPage getWelcomePage(Context context) {
        return Optional.ofNullable(welcomePage).map(it -> it.invoke(context)).orElse(null);
    }

    @Override
    public boolean isDefault() {
        // Leaves the decision to DefaultConfigChecker rather than checking the fields here.
        return DefaultConfigChecker.isDefault(this);
    }

    public static class Builder {
        private final PageConfig config;

        public Builder() {
            config = new PageConfig();
        }

        /**
         * Returns the same instance the builder keeps filling, so builder calls made after build
         * still change the returned config.
         */
        public PageConfig build() {
            return config;
        }


        public Builder title(Function1<Context, String> title) {
            config.title = title;
            return this;
        }

        public Builder titleLayoutResId(@LayoutRes int titleLayoutResId) {
            config.titleLayoutResId = titleLayoutResId;
            return this;
        }

        public Builder welcomePage(Function1<Context, ISAPage> welcomePage) {
            config.welcomePage = welcomePage;
            return this;
        }
    }
}
