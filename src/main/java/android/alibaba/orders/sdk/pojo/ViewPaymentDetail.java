package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

public class ViewPaymentDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public TermView termsView;
}
