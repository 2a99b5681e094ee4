/*
 * Holds one label and value pair of trade terms as strings.
 */
package android.alibaba.orders.sdk.pojo;

public class TradeTerms {

    public String label;
    public String value;

}
