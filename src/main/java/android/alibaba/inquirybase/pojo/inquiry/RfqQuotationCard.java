/*
 * Describes one quotation sent for an RFQ: its id, the supplier who sent it and a list of priced
 * products. All three types are Parcelable; the card writes its id, then the supplier as a nested
 * parcelable, then the price list as a typed list. Its Parcel constructor reads them back in that
 * same order, using the supplier's class loader and the price type's CREATOR.
 */
package android.alibaba.inquirybase.pojo.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RfqQuotationCard implements Parcelable {


    public int quotationId;
    public SupplierBean supplier;
    public List<PricesBean> prices;

    public RfqQuotationCard() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, supplier, list must match the Parcel constructor exactly, because values
        // are read by position.
        dest.writeInt(this.quotationId);
        dest.writeParcelable(this.supplier, flags);
        // writeTypedList writes the element count, or -1 for a null list, then each element after
        // a presence marker; for two prices that is 2, then each price's six strings behind its
        // own marker.
        dest.writeTypedList(this.prices);
    }

    public RfqQuotationCard(android.os.Parcel in) {
        this.quotationId = in.readInt();
        this.supplier = in.readParcelable(SupplierBean.class.getClassLoader());
        // Rebuilds the list with PricesBean.CREATOR; a count of -1 yields null rather than an
        // empty list.
        this.prices = in.createTypedArrayList(PricesBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RfqQuotationCard> CREATOR = new Parcelable.Creator<RfqQuotationCard>() {

        @Override
        public RfqQuotationCard createFromParcel(android.os.Parcel source) {
            return new RfqQuotationCard(source);
        }

        @Override
        public RfqQuotationCard[] newArray(int size) {
            return new RfqQuotationCard[size];
        }
    };

    /**
     * Supplier identity shown on the card, parceled as four strings in declaration order.
     */
    public static class SupplierBean implements Parcelable {

        public String businessType;
        public String companyName;
        public String firstName;
        public String lastName;

        public SupplierBean() {

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.businessType);
            dest.writeString(this.companyName);
            dest.writeString(this.firstName);
            dest.writeString(this.lastName);
        }

        public SupplierBean(android.os.Parcel in) {
            this.businessType = in.readString();
            this.companyName = in.readString();
            this.firstName = in.readString();
            this.lastName = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SupplierBean> CREATOR = new Creator<SupplierBean>() {

            @Override
            public SupplierBean createFromParcel(android.os.Parcel source) {
                return new SupplierBean(source);
            }

            @Override
            public SupplierBean[] newArray(int size) {
                return new SupplierBean[size];
            }
        };
    }

    /**
     * One priced product line of the quotation; its six strings are written and read in the same
     * order.
     */
    public static class PricesBean implements Parcelable {

        public String price;
        public String priceUnit;
        public String imageUrl;
        public String productName;
        public String quantity;
        public String quantityUnit;

        public PricesBean() {

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.price);
            dest.writeString(this.priceUnit);
            dest.writeString(this.imageUrl);
            dest.writeString(this.productName);
            dest.writeString(this.quantity);
            dest.writeString(this.quantityUnit);
        }

        /**
         * Reads price, priceUnit, imageUrl, productName, quantity, quantityUnit, the order
         * writeToParcel uses; swapping any two would mix up their values.
         */
        public PricesBean(android.os.Parcel in) {
            this.price = in.readString();
            this.priceUnit = in.readString();
            this.imageUrl = in.readString();
            this.productName = in.readString();
            this.quantity = in.readString();
            this.quantityUnit = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PricesBean> CREATOR = new Creator<PricesBean>() {

            @Override
            public PricesBean createFromParcel(android.os.Parcel source) {
                return new PricesBean(source);
            }

            @Override
            public PricesBean[] newArray(int size) {
                return new PricesBean[size];
            }
        };
    }
}
