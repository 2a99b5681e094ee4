/*
 * Serializable wrapper around one list of TermView entries, null until assigned.
 */
package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class ViewPaymentDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TermView> termsView;
}
