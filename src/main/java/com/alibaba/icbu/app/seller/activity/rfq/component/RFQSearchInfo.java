/*
 * Holds six strings for a custom RFQ search entry: two title fields and four fields named as
 * numbers for open time, amount purchased, continent and country. They can be filled all at once
 * through the six-argument constructor or one at a time through the setters. The no-argument
 * constructor leaves every field null.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

public class RFQSearchInfo {
    /**
     * These fields have package access, so other classes in this package can read and write them
     * directly without going through the setters.
     */
    String rfqCustomSearchTitle;
    String rfqCustomSearchTitleBelow;
    /**
     * The number fields are typed as String, so any parsing or formatting is left to the caller.
     */
    String rfqOpenTimeNumber; 
    String rfqAmountPurchasedNumber;
    String rfqContinentNumber;
    String rfqCountryNumber;
    
    public RFQSearchInfo() {
        super();
    }

    /**
     * Arguments follow the field order. All six are String, so swapping two of them still compiles
     * without error.
     */
    public RFQSearchInfo(String rfqCustomSearchTitle,
            String rfqCustomSearchTitleBelow, String rfqOpenTimeNumber, String rfqAmountPurchasedNumber, String rfqContinentNumber,
            String rfqCountryNumber) {
        super();
        this.rfqCustomSearchTitle = rfqCustomSearchTitle;
        this.rfqCustomSearchTitleBelow = rfqCustomSearchTitleBelow;
        this.rfqOpenTimeNumber = rfqOpenTimeNumber;
        this.rfqAmountPurchasedNumber = rfqAmountPurchasedNumber;
        this.rfqContinentNumber = rfqContinentNumber;
        this.rfqCountryNumber = rfqCountryNumber;
    }
    public String getRfqCustomSearchTitle() {
        return rfqCustomSearchTitle;
    }
    public void setRfqCustomSearchTitle(String rfqCustomSearchTitle) {
        this.rfqCustomSearchTitle = rfqCustomSearchTitle;
    }
    public String getRfqCustomSearchTitleBelow() {
        return rfqCustomSearchTitleBelow;
    }
    public void setRfqCustomSearchTitleBelow(String rfqCustomSearchTitleBelow) {
        this.rfqCustomSearchTitleBelow = rfqCustomSearchTitleBelow;
    }
    public String getRfqAmountPurchasedNumber() {
        return rfqAmountPurchasedNumber;
    }
    public void setRfqAmountPurchasedNumber(String rfqAmountPurchasedNumber) {
        this.rfqAmountPurchasedNumber = rfqAmountPurchasedNumber;
    }
    public String getRfqOpenTimeNumber() {
        return rfqOpenTimeNumber;
    }
    public void setRfqOpenTimeNumber(String rfqOpenTimeNumber) {
        this.rfqOpenTimeNumber = rfqOpenTimeNumber;
    }
    public String getRfqContinentNumber() {
        return rfqContinentNumber;
    }

    public void setRfqContinentNumber(String rfqContinentNumber) {
        this.rfqContinentNumber = rfqContinentNumber;
    }
    public String getRfqCountryNumber() {
        return rfqCountryNumber;
    }
    public void setRfqCountryNumber(String rfqCountryNumber) {
        this.rfqCountryNumber = rfqCountryNumber;
    }

}
