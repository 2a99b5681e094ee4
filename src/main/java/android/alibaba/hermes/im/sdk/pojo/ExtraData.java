/*
 * Extra attributes attached to a card, covering supplier and user details as well as file details.
 * The file fields have no accessors and are used only as public fields.
 */
package android.alibaba.hermes.im.sdk.pojo;

public class ExtraData {
    public String filePath;

    /**
     * Defaults to false when it is missing from the decoded data.
     */
    public boolean isGoldSupplier;
    public String userTag;
    public int joiningYears;
    public String countrySimplifiedName;
    public boolean isTradeAssurance;
    public String fileId;
    public String fileName;
    public String fileType;
    public long fileSize;

    public String getCountrySimplifiedName() {
        return countrySimplifiedName;
    }

    public void setCountrySimplifiedName(String countrySimplifiedName) {
        this.countrySimplifiedName = countrySimplifiedName;
    }

    public int getJoiningYears() {
        return joiningYears;
    }

    public void setJoiningYears(int joiningYears) {
        this.joiningYears = joiningYears;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    /**
     * Named getIsGoldSupplier rather than isGoldSupplier, which matters to any mapper that derives
     * property names from accessors.
     */
    public boolean getIsGoldSupplier() {
        return isGoldSupplier;
    }

    public void setIsGoldSupplier(boolean isGoldSupplier) {
        this.isGoldSupplier = isGoldSupplier;
    }
}
