/*
 * One page of favorited companies, together with a total count kept in a separate int.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyListFavor implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Returned and stored by reference, with no copy; it may be null if never set.
     */
    public ArrayList<CompanyInfoMAFavor> companyList;
    /**
     * Set independently of companyList, so it need not equal companyList.size().
     */
    public int totalEleCount;


    public ArrayList<CompanyInfoMAFavor> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(ArrayList<CompanyInfoMAFavor> companyList) {
        this.companyList = companyList;
    }

    public int getTotalEleCount() {
        return totalEleCount;
    }

    public void setTotalEleCount(int totalEleCount) {
        this.totalEleCount = totalEleCount;

    }
}
