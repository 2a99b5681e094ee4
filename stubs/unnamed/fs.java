// Stand-in for the Google App Indexing API (shrunk name): a Thing, the page an action is about,
// with its name and address. Built through fs.a; nothing is sent anywhere.
package unnamed;

import android.net.Uri;

public class fs {

    private final String mName;
    private final Uri mUrl;

    fs(String name, Uri url) {
        mName = name;
        mUrl = url;
    }

    public String getName() {
        return mName;
    }

    public Uri getUrl() {
        return mUrl;
    }

    /** Builder of a Thing. */
    public static class a {
        private String mName;
        private Uri mUrl;

        /** Sets the name. */
        public a c(String name) {
            mName = name;
            return this;
        }

        /** Sets the address. */
        public a b(Uri url) {
            mUrl = url;
            return this;
        }

        /** Builds the Thing. */
        public fs b() {
            return new fs(mName, mUrl);
        }
    }
}
