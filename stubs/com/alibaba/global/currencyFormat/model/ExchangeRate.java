// Stand-in for the outside library com.alibaba.global.currencyFormat.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.global.currencyFormat.model;

public class ExchangeRate {
    public String baseCur;
    public long expiryDate;
    public double rate;
    public String transactionCur;
}
