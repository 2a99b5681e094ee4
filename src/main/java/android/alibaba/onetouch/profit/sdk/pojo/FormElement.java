package android.alibaba.onetouch.profit.sdk.pojo;

import java.io.Serializable;

/**
 * A labelled value of a profit page (e.g. "Profit type: Export"); an operator joins calculator
 * rows ("+", "-", "=") and maxWidth is the layout width the row may take.
 */
public class FormElement implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String value;
    public String operator;
    public int maxWidth;
}
