/*
 * Holds the pieces of one split push message while they arrive: the key they share, the expected
 * piece count and each piece's bytes by its one-based index. The listener keeps one of these per
 * key until every piece is present.
 */
package android.alibaba.businessfriends.accs;

import java.util.HashMap;
import java.util.Map;

/**
 * ACCS分包类
 * 
 */
public class AccsSeparatePackage {
    /**
     * 分包的唯一Key
     */
    public String separateKey;
    /**
     * 总共分了多少包
     */
    public int totalCount = 0;
    /**
     * 分包的内容，key表示第几包，value表示第几包对应的内容
     */
    public Map<Integer, byte[]> separatePackage = new HashMap<>();

    public String getSeparateKey() {
        return separateKey;
    }

    public void setSeparateKey(String separateKey) {
        this.separateKey = separateKey;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public Map<Integer, byte[]> getSeparatePackage() {
        return separatePackage;
    }

    public void setSeparatePackage(Map<Integer, byte[]> separatePackage) {
        this.separatePackage = separatePackage;
    }
}
