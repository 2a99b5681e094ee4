/*
 * Parses a schema into a Uri once and hands each pre-page schema, with its host, to a visitor.
 * appendPreJumped marks a schema after its pre-pages have opened. A later traversePrePage on the
 * marked schema then yields nothing and returns false.
 */
package android.nirvana.core.bus.route;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * 解析 schema 中的前置页面：参数 prePage（可出现多次）给出在目标页面之前先打开的页面。
 * 打开过前置页面的 schema 会带上 preJumped=true，之后不再重复打开。
 */
class SchemaParser {

    static final String PARAM_PRE_PAGE = "prePage";
    static final String PARAM_PRE_JUMPED = "preJumped";

    /**
     * 收到每个前置页面的 schema 及其 host
     */
    interface PrePageVisitor {
        void visit(String child, String module);
    }

    private final Uri mUri;

    private SchemaParser(Uri uri) {
        mUri = uri;
    }

    /**
     * A null or empty schema, or one that fails to parse, gives a parser whose Uri is null. For
     * such a parser both pre-page queries report nothing.
     */
    static SchemaParser get(String schema) {
        Uri uri = null;
        if (!TextUtils.isEmpty(schema)) {
            try {
                uri = Uri.parse(schema);
            } catch (Exception e) {
                uri = null;
            }
        }
        return new SchemaParser(uri);
    }

    private List<String> prePages() {
        // Uri.getQueryParameters throws on opaque URIs, so they are treated as having no
        // pre-pages.
        if (mUri == null || mUri.isOpaque()) {
            return Collections.emptyList();
        }
        return mUri.getQueryParameters(PARAM_PRE_PAGE);
    }

    private boolean preJumped() {
        // Only the exact string "true" counts; values such as "TRUE" or "1" do not.
        return mUri != null && !mUri.isOpaque() && "true".equals(mUri.getQueryParameter(PARAM_PRE_JUMPED));
    }

    /**
     * 依次交出前置页面。已经打开过（带 preJumped）或没有前置页面时不交出任何页面并返回 false。
     */
    boolean traversePrePage(PrePageVisitor visitor) {
        if (preJumped()) {
            return false;
        }
        List<String> pages = prePages();
        if (pages.isEmpty()) {
            return false;
        }
        for (String child : pages) {
            // Empty entries such as prePage= are skipped. The method still returns true once the
            // list is non-empty, even when every entry was empty.
            if (TextUtils.isEmpty(child)) {
                continue;
            }
            // A child with no authority, such as a relative path, gives a null host, and the
            // visitor receives null.
            String module = Uri.parse(child).getHost();
            visitor.visit(child, module);
        }
        return true;
    }

    /**
     * 给 schema 加上 preJumped=true；无法解析时返回 null
     */
    static String appendPreJumped(String schema) {
        if (TextUtils.isEmpty(schema)) {
            return null;
        }
        Uri uri = Uri.parse(schema);
        if (uri.isOpaque()) {
            return null;
        }
        // Only hierarchical schemas get the parameter. The existing query is kept and
        // preJumped=true is appended after it.
        return uri.buildUpon().appendQueryParameter(PARAM_PRE_JUMPED, "true").build().toString();
    }
}
