package android.alibaba.im.common.model.card;

import java.util.List;

/**
 * The server's answer to a link-card request: one result for each link.
 */
public class UrlCardResults {

    public List<UrlCardResult> result;
}
