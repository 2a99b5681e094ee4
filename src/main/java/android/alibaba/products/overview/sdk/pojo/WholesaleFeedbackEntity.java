/*
 * Serializable wrapper around a list of Feedback entries; the getter hands back the field itself.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.util.ArrayList;

import java.io.Serializable;

public class WholesaleFeedbackEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<Feedback> evaluateDTOList;

    public ArrayList<Feedback> getEvaluateDTOList() {
        return evaluateDTOList;
    }
}
