/*
 * Holds one business domain the user has, with its list of jobs (Position) and flags for whether
 * the user opened it or it was force-closed. Selection lives on each Position's isChoosed flag.
 * The query methods scan jobList in order and use the first chosen entry. clearPosition and
 * enforceClosed reset those flags. copy builds new Position objects, so changing selections on the
 * copy leaves the original untouched.
 */
package com.alibaba.icbu.alisupplier.coreapi.account.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户拥有的业务域其中包括其下包含的具体岗位
 *
 */
public class QnUserDomain implements Serializable {

    /**
     * Fixed so that serialized instances still load while this value stays unchanged; changing it
     * breaks reading them.
     */
    private static final long serialVersionUID = -1L;

    static {
        ReportUtil.by(-50676050);
        ReportUtil.by(1028243835);
    }

    /**
     * 业务域 code
     */

    public static String CODE_SP = "sp";
    public static String CODE_SUPPLIER = "supplier";
    public static String CODE_TMALLSELLER = "tmallseller";
    public static String CODE_TAOBAO_SELLER = "taobaoseller";
    public static String CODE_XIAOER = "xiaoer";
    public static String CODE_DESIGNER = "designer";
    public static String CODE_UZHAN = "uzhan";
    public static String CODE_1688 = "1688";
    public static String CODE_ALIYUN = "aliyun";
    public static String CODE_PARTNER = "partner";
    public static String CODE_BRAND = "brand";
    public static String CODE_CAINIAO = "cainiao";
    public static String CODE_TAOBAODAREN = "taobaodaren";
    public static String CODE_PAIMAI = "paimai";
    public static String CODE_RETAILO2O = "retailo2o";
    public static String CODE_INNO2O = "inno2o";
    public static String CODE_BRANDO2O = "brando2o";
    public static String CODE_OPENIM = "openim";
    public static String CODE_BUYER = "buyer";

    /**
     * 业务域 id
     */
    private int id;

    /**
     * 业务域名称
     */
    private String name;

    /**
     * 业务域code
     */
    private String code;

    /**
     * 用户是否在该业务域处于open状态
     */
    private boolean isOpened = false;

    /**
     * 强制关闭该业务域
     */
    private boolean enforceClosed = false;

    /**
     * 岗位列表
     */
    private ArrayList<Position> jobList = new ArrayList<Position>();

    /**
     * 所属业务域的账号
     */
    private String wwSite;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<Position> getJobList() {
        return jobList;
    }

    public void setJobList(ArrayList<Position> jobList) {
        this.jobList = jobList;
    }

    public void addPosition(Position position) {
        jobList.add(position);
    }

    public String getWwSite() {
        return wwSite;
    }

    public void setWwSite(String wwSite) {
        this.wwSite = wwSite;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }


    /**
     * 判断用户在选择的域中，是否已选择了 position
     */
    public boolean isChoosePosition() {
        // A null or empty list means nothing is chosen. Otherwise the scan returns true at the
        // first chosen position.
        if (this.jobList == null || this.jobList.size() == 0) {
            return false;
        }
        for (Position p : this.jobList) {
            if (p.isChoosed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a boxed Integer so that null can mean no choice. If several are chosen, the first
     * wins: ids 3 (unchosen), 7 (chosen), 9 (chosen) give 7.
     */
    public Integer getChoosePositionId() {
        if (this.jobList == null || this.jobList.isEmpty()) {
            return null;
        }
        for (Position p : this.jobList) {
            if (p.isChoosed()) {
                return p.getId();
            }
        }
        return null;
    }

    /**
     * 获取当前选择的岗位
     */
    public Position getChoosePosition() {
        // Uses the same first-chosen scan as getChoosePositionId, but returns the Position itself;
        // it reads the package-visible field directly.
        if (this.jobList == null || this.jobList.isEmpty()) {
            return null;
        }
        for (Position p : this.jobList) {
            if (p.isChoosed == true) {
                return p;
            }
        }
        return null;
    }


    /**
     * 执行深拷贝
     */
    public QnUserDomain copy() {
        // Scalar and String fields are copied by value or shared reference; only the job list and
        // its positions are rebuilt.
        QnUserDomain copyOne = new QnUserDomain();
        copyOne.setName(this.getName());
        copyOne.setId(this.getId());
        copyOne.setWwSite(this.getWwSite());
        copyOne.setCode(this.getCode());
        copyOne.setOpened(this.isOpened());
        copyOne.setEnforceClosed(this.getEnforceCloesed());
        // A new QnUserDomain already starts with its own empty list, so a null source list gives
        // an empty list in the copy, not null.
        if (this.getJobList() == null) {
            return copyOne;
        }
        ArrayList<Position> tmpPostList = new ArrayList<QnUserDomain.Position>();
        // Each Position is recreated field by field, so toggling isChoosed on the copy does not
        // change the source.
        for (Position old : this.getJobList()) {
            QnUserDomain.Position p = new Position();
            p.setName(old.getName());
            p.setId(old.getId());
            p.setDesc(old.getDesc());
            p.setNeedApprove(old.isNeedApprove());
            p.setChoosed(old.isChoosed());
            tmpPostList.add(p);
        }
        copyOne.setJobList(tmpPostList);
        return copyOne;
    }


    /**
     * 清理掉 Position 列表的选择信息，并且将域的 isopened 设置为 false
     */
    public void clearPosition() {
        // isOpened is cleared before the list check, so it is false even when the list is null or
        // empty.
        this.setOpened(false);
        if (this.getJobList() == null || this.getJobList().size() == 0) {
            this.setOpened(false);
            return;
        }
        // Positions stay in the list; only their chosen flags are reset.
        for (Position p : this.getJobList()) {
            p.setChoosed(false);
        }
    }


    /**
     * 强制关闭该业务域
     */
    public void enforceClosed() {
        // Clears the selections and the opened flag first, then sets enforceClosed; copy carries
        // this flag through getEnforceCloesed.
        clearPosition();
        this.enforceClosed = true;
    }

    public boolean getEnforceCloesed() {
        return this.enforceClosed;
    }

    public void setEnforceClosed(boolean isEnforceClosed) {
        this.enforceClosed = isEnforceClosed;
    }

    /**
     * Fields are package-visible, and getChoosePosition reads isChoosed on them directly.
     */
    public static class Position implements Serializable {
        private static final long serialVersionUID = 1L;
        boolean isChoosed;
        int id;
        String name;
        boolean needApprove;
        String desc;

        static {
            ReportUtil.by(-1842184577);
            ReportUtil.by(1028243835);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isNeedApprove() {
            return needApprove;
        }

        public void setNeedApprove(boolean needApprove) {
            this.needApprove = needApprove;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public boolean isChoosed() {
            return isChoosed;
        }

        public void setChoosed(boolean isChoosed) {
            this.isChoosed = isChoosed;
        }
    }

}
