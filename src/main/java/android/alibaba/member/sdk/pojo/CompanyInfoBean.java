/*
 * Carries a company profile through a Parcel as a tree. CompanyInfoBean holds one ValueBean, and
 * ValueBean holds text fields, a product name list, two AddressBean addresses and an
 * EmployeeCountBean. Each nested object is written with writeParcelable and read with
 * readParcelable using its own class's loader, so the whole tree round-trips through a single
 * Parcel. Each level follows the same rule: the constructor reads fields in the order
 * writeToParcel wrote them.
 */
package android.alibaba.member.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CompanyInfoBean implements Parcelable {

    public ValueBean value;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the object, which lets the constructor
        // rebuild a ValueBean; a null value is written as null and read back as null.
        dest.writeParcelable(this.value, flags);
    }

    public CompanyInfoBean() {
    }

    public CompanyInfoBean(Parcel in) {
        // Passing ValueBean's class loader lets the nested class be found when the parcel is read.
        this.value = in.readParcelable(ValueBean.class.getClassLoader());
    }

    public static final Creator<CompanyInfoBean> CREATOR = new Creator<CompanyInfoBean>() {
        @Override
        public CompanyInfoBean createFromParcel(Parcel source) {
            return new CompanyInfoBean(source);
        }

        @Override
        public CompanyInfoBean[] newArray(int size) {
            return new CompanyInfoBean[size];
        }
    };

    public static class ValueBean implements Parcelable {

        /**
         * Operational and registered addresses share the AddressBean type but are parceled as
         * separate entries.
         */
        public AddressBean operationalAddress;
        public String taxNumber;
        public String webSite;
        /**
         * Starts empty, but the Parcel constructor overwrites it with whatever was written, null
         * included.
         */
        public String name = "";
        public EmployeeCountBean employeeCount;
        public AddressBean registeredAddress;
        public String registeredYear;
        public String introduction;
        public List<String> mainProductList;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match ValueBean(Parcel) field by field: operationalAddress,
            // taxNumber, webSite, name, employeeCount, registeredAddress, registeredYear,
            // introduction, mainProductList.
            dest.writeParcelable(this.operationalAddress, flags);
            dest.writeString(this.taxNumber);
            dest.writeString(this.webSite);
            dest.writeString(this.name);
            dest.writeParcelable(this.employeeCount, flags);
            dest.writeParcelable(this.registeredAddress, flags);
            dest.writeString(this.registeredYear);
            dest.writeString(this.introduction);
            // A null list is written as null and read back as null; otherwise
            // createStringArrayList gives a new list with the same strings.
            dest.writeStringList(this.mainProductList);
        }

        public ValueBean() {
        }

        public ValueBean(Parcel in) {
            // Each nested Parcelable is read with its own class's loader, matching the
            // writeParcelable calls.
            this.operationalAddress = in.readParcelable(AddressBean.class.getClassLoader());
            this.taxNumber = in.readString();
            this.webSite = in.readString();
            this.name = in.readString();
            this.employeeCount = in.readParcelable(EmployeeCountBean.class.getClassLoader());
            this.registeredAddress = in.readParcelable(AddressBean.class.getClassLoader());
            this.registeredYear = in.readString();
            this.introduction = in.readString();
            this.mainProductList = in.createStringArrayList();
        }

        public static final Creator<ValueBean> CREATOR = new Creator<ValueBean>() {
            @Override
            public ValueBean createFromParcel(Parcel source) {
                return new ValueBean(source);
            }

            @Override
            public ValueBean[] newArray(int size) {
                return new ValueBean[size];
            }
        };

        /**
         * Six string fields parceled in declaration order. The key field is not in the sample
         * above but is still written and read last.
         */
        public static class EmployeeCountBean implements Parcelable {
            /**
             * id : 76
             * mcmsKey : EMPLOYEE_COUNT
             * description : 10人以下
             * name : EMPLOYEE_COUNT
             * domain : ENUM_EMPLOYEE_COUNT
             */

            public String id;
            public String mcmsKey;
            public String description;
            public String name;
            public String domain;
            public String key;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Must stay in the same order as the reads in EmployeeCountBean(Parcel), from id
                // through key.
                dest.writeString(this.id);
                dest.writeString(this.mcmsKey);
                dest.writeString(this.description);
                dest.writeString(this.name);
                dest.writeString(this.domain);
                dest.writeString(this.key);
            }

            public EmployeeCountBean() {
            }

            public EmployeeCountBean(Parcel in) {
                this.id = in.readString();
                this.mcmsKey = in.readString();
                this.description = in.readString();
                this.name = in.readString();
                this.domain = in.readString();
                this.key = in.readString();
            }

            /**
             * Used by readParcelable when ValueBean rebuilds its employeeCount field.
             */
            public static final Creator<EmployeeCountBean> CREATOR = new Creator<EmployeeCountBean>() {
                @Override
                public EmployeeCountBean createFromParcel(Parcel source) {
                    return new EmployeeCountBean(source);
                }

                @Override
                public EmployeeCountBean[] newArray(int size) {
                    return new EmployeeCountBean[size];
                }
            };
        }
    }

    public static class PrivacyResultBean {
        /**
         * SUPPLIER_FRIENDS : {"LAST_NAME":"姓","GENDER":"性别","FIRST_NAME":"名","TITLE":"职位"}
         * ALIBABA_PLATFORM_OFFICIAL : {"LAST_NAME":"姓","GENDER":"性别","FIRST_NAME":"名","TITLE":"职位"}
         */

    }
}
