/*
 * Holds the profile of one open account as a plain serializable bean: its name and avatar, then a
 * list with one inner profile per enterprise, each with contact data and lists of departments and
 * shop posts. The lists start null. addEProfileInnerInfo creates the outer list on first use, and
 * getEProfileInnerInfoAt reads from it without throwing. Every nested type is static and
 * Serializable, so the whole tree serializes together.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.eshop;

import java.io.Serializable;
import java.util.List;

/**
 * Profile of an open account: its name and avatar, and one inner profile for each enterprise
 * the account works for (post, contact numbers, departments and the shops it looks after).
 */
public class EProfileEntity implements Serializable {
    /**
     * Primitive long, so an entity that was never filled in reports 0 rather than null.
     */
    private long openAccountId;
    private String avatarUrl;
    private String displayName;
    /**
     * Stays null until it is set or until the first addEProfileInnerInfo call, so readers of the
     * getter must allow for null.
     */
    private List<EProfileInnerInfo> eProfileInnerInfoList;

    public long getOpenAccountId() {
        return openAccountId;
    }

    public void setOpenAccountId(long openAccountId) {
        this.openAccountId = openAccountId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<EProfileInnerInfo> geteProfileInnerInfoList() {
        return eProfileInnerInfoList;
    }

    /**
     * Keeps the caller's list itself, so later changes through either reference show in both.
     * Passing null clears it, and the next add then starts a fresh list.
     */
    public void seteProfileInnerInfoList(List<EProfileInnerInfo> eProfileInnerInfoList) {
        this.eProfileInnerInfoList = eProfileInnerInfoList;
    }

    /** The inner profile at the index; null when there is none there. */
    public void addEProfileInnerInfo(EProfileInnerInfo info) {
        // Created lazily here, so adding works on a bean built by the no-argument constructor. The
        // new ArrayList is serializable, like the entity.
        if (eProfileInnerInfoList == null) {
            eProfileInnerInfoList = new java.util.ArrayList<EProfileInnerInfo>();
        }
        // No check for duplicates or null: the same info added twice takes two indexes.
        eProfileInnerInfoList.add(info);
    }

    /**
     * Checks for a missing list and both ends of the range before get, so a bad index yields null
     * instead of IndexOutOfBoundsException. With two profiles, index 1 returns the second, and
     * index 2 or -1 returns null.
     */
    public EProfileInnerInfo getEProfileInnerInfoAt(int index) {
        if (eProfileInnerInfoList == null || index < 0 || index >= eProfileInnerInfoList.size()) {
            return null;
        }
        return eProfileInnerInfoList.get(index);
    }

    /** The account as staff of one enterprise. */
    public static class EProfileInnerInfo implements Serializable {
        private String name;
        private String post;
        private String phone;
        private String telPhone;
        private String email;
        /**
         * A plain int defaulting to 0; the meaning of each value is not defined here.
         */
        private int status;
        /**
         * employeeId and eId are primitives defaulting to 0, while the two lists below default to
         * null.
         */
        private long employeeId;
        private long eId;
        private String eName;
        private String eNick;
        private String eLogoUrl;
        /**
         * Both lists may be null when none was given, and unlike the outer list there is no helper
         * that creates them.
         */
        private List<Department> departments;
        private List<ShopPost> shopPosts;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPost() {
            return post;
        }

        public void setPost(String post) {
            this.post = post;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getTelPhone() {
            return telPhone;
        }

        public void setTelPhone(String telPhone) {
            this.telPhone = telPhone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(long employeeId) {
            this.employeeId = employeeId;
        }

        public long geteId() {
            return eId;
        }

        public void seteId(long eId) {
            this.eId = eId;
        }

        public String geteName() {
            return eName;
        }

        public void seteName(String eName) {
            this.eName = eName;
        }

        public String geteNick() {
            return eNick;
        }

        public void seteNick(String eNick) {
            this.eNick = eNick;
        }

        public String geteLogoUrl() {
            return eLogoUrl;
        }

        public void seteLogoUrl(String eLogoUrl) {
            this.eLogoUrl = eLogoUrl;
        }

        public List<Department> getDepartments() {
            return departments;
        }

        public void setDepartments(List<Department> departments) {
            this.departments = departments;
        }

        public List<ShopPost> getShopPosts() {
            return shopPosts;
        }

        public void setShopPosts(List<ShopPost> shopPosts) {
            this.shopPosts = shopPosts;
        }

        /** A department the staff member belongs to. */
        public static class Department implements Serializable {
            /**
             * The id is a primitive long, so an unset department reads 0, unlike the nullable ids
             * of ShopPost.
             */
            private long departmentId;
            private String name;

            public long getDepartmentId() {
                return departmentId;
            }

            public void setDepartmentId(long departmentId) {
                this.departmentId = departmentId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /** A shop the staff member looks after, with the post held there. */
        public static class ShopPost implements Serializable {
            /**
             * ShopPost uses boxed Long and Integer, so unset values stay null, and unboxing a
             * getter result into a primitive then throws NullPointerException.
             */
            private Long id;
            private Long accountId;
            private String shopName;
            private String shopLogoUrl;
            private Integer type;
            private String post;

            public Long getId() {
                return id;
            }

            public void setId(Long id) {
                this.id = id;
            }

            public Long getAccountId() {
                return accountId;
            }

            public void setAccountId(Long accountId) {
                this.accountId = accountId;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public String getShopLogoUrl() {
                return shopLogoUrl;
            }

            public void setShopLogoUrl(String shopLogoUrl) {
                this.shopLogoUrl = shopLogoUrl;
            }

            public Integer getType() {
                return type;
            }

            public void setType(Integer type) {
                this.type = type;
            }

            public String getPost() {
                return post;
            }

            public void setPost(String post) {
                this.post = post;
            }
        }
    }
}
