package android.alibaba.hermes.im.search.model;

/**
 * The "see all" row of a search result group.
 */
public class SearchExpandModel {

    private String mText;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
