/*
 * Holds the values that CustomerLabelBannerView turns into badges, filled step by step through the
 * nested Builder. The constructor is private, so the builder is the only way to get an instance.
 * The fields are package-private, and the banner view in the same package reads them directly. A
 * null field means that badge was never supplied.
 */
package com.alibaba.icbu.cloudmeeting.core.label;

public class CustomerLabelInfo {

    // 买家认证级别
    String buyerLevelIconUrl;
    // 买家国家
    String buyerCountryCode;
    // 买家国家
    String buyerCountryIconUrl;
    // 买家潜力值
    String buyerPotentialPoints;
    // 卖家认证
    Boolean sellerVerified;
    String sellerVerifiedIconUrl;
    // 卖家交易担保
    Boolean sellerShowAssurance;
    // 卖家国家
    String sellerCountryCode;
    String sellerCountryIconUrl;
    // 卖家年数
    String sellerYears;
    // 卖家交易等级
    String sellerTransactionLevel;
    // 卖家回复率
    String sellerReplayRate;
    // 卖家 feedback 打分
    String sellerFeedbackScore;
    //联系人Icon
    String contactIcon;
    //底色
    boolean darkIcon;

    private CustomerLabelInfo(){

    }

    /**
     * Every setter writes into one shared instance and returns the builder for chaining. build
     * returns that same instance, so setters called after build still change the object already
     * handed out.
     */
    public static class Builder {
        private CustomerLabelInfo mInfo;

        /**
         * darkIcon is the only value fixed at construction; every other field starts null until
         * its setter runs.
         */
        public Builder(boolean darkIcon) {
            mInfo = new CustomerLabelInfo();
            mInfo.darkIcon = darkIcon;
        }

        public Builder setBuyerLevelIconUrl(String buyerLevelIconUrl) {
            mInfo.buyerLevelIconUrl = buyerLevelIconUrl;
            return this;
        }

        public Builder setBuyerCountry(String country,String countryIconUrl) {
            mInfo.buyerCountryCode = country;
            mInfo.buyerCountryIconUrl = countryIconUrl;
            return this;
        }

        public Builder setBuyerPotentialPoints(String buyerPotentialPoints) {
            mInfo.buyerPotentialPoints = buyerPotentialPoints;
            return this;
        }

        /**
         * The setter takes a primitive boolean, so after it is called sellerVerified is never
         * null. Before any call it stays null, which the banner treats like false.
         */
        public Builder setSellerVerifiedInfo(boolean verified, String verifiedIconUrl) {
            mInfo.sellerVerified = verified;
            mInfo.sellerVerifiedIconUrl = verifiedIconUrl;
            return this;
        }

        /**
         * Like setSellerVerifiedInfo, this turns the Boolean from null into a definite value.
         */
        public Builder setSellerShowAssurance(boolean sellerShowAssurance) {
            mInfo.sellerShowAssurance = sellerShowAssurance;
            return this;
        }

        public Builder setSellerCountry(String countryCode, String countryIconUrl) {
            mInfo.sellerCountryCode = countryCode;
            mInfo.sellerCountryIconUrl = countryIconUrl;
            return this;
        }
        
        public  Builder setSellerYears(String years){
            mInfo.sellerYears = years;
            return this;
        }

        public Builder setSellerTransactionLevel(String sellerTransactionLevel) {
            mInfo.sellerTransactionLevel = sellerTransactionLevel;
            return this;
        }

        public Builder setSellerReplayRate(String sellerReplayRate) {
            mInfo.sellerReplayRate = sellerReplayRate;
            return this;
        }

        public Builder setSellerFeedbackScore(String sellerFeedbackScore) {
            mInfo.sellerFeedbackScore = sellerFeedbackScore;
            return this;
        }

        public Builder setContactIcon(String contactIcon){
            mInfo.contactIcon = contactIcon;
            return this;
        }

        public CustomerLabelInfo build() {
            return mInfo;
        }
    }
}
