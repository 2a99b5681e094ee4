/*
 * Builds the participants map for an order-creation request. A seller entry is always added, and a
 * buyer entry only when at least one buyer detail is non-empty.
 */
package android.alibaba.orders.sdk.pojo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * "participants": {
 * "buyer": {
 * "identity": ...,
 * "name": ..., // Customer的名字
 * "phoneNumber": {
 * "areaCode": ...,
 * "core": ...,
 * "extension": ...
 * },
 * "country": ...,
 * "address": ..., // 详细 Customer 地址
 * },
 * "seller": {
 * "identity": ...,
 * "supplierId": ...
 * }
 * }
 */
public class CreateParticipants implements Serializable {

    public static final String BUYER = "buyer";

    public static final String SELLER = "seller";

    /**
     * True for a null or empty array, or when every argument is null or empty; one non-empty
     * argument is enough to return false.
     */
    private static boolean allEmpty(String... args) {
        if (args == null || args.length == 0) {
            return true;
        }
        for (String arg : args) {
            if (!TextUtils.isEmpty(arg)) {
                return false;
            }
        }
        return true;
    }

    public static HashMap<String, Object> createParticipant(String buyerName, String buyerEmail, String phoneNumber,
                                                            String buyerCountry, String buyerAddress, String supplierCompanyName, String supplierId) {
        HashMap<String, Object> participants = new HashMap<>();
        // Example: all five buyer arguments null or empty give a map with only the seller key; a
        // single non-empty email adds the buyer entry too, with the other four passed on as they
        // are.
        if (!allEmpty(buyerName, buyerEmail, phoneNumber, buyerCountry, buyerAddress)) {
            participants.put(BUYER, new ParticipantsBuyer(buyerName, buyerEmail, phoneNumber, buyerCountry, buyerAddress));
        }
        participants.put(SELLER, new ParticipantsSeller(supplierCompanyName, supplierId));
        return participants;
    }
}
