/*
 * Converts a main tag to and from its single stored string. Only the tag key is kept, and a null
 * tag becomes an empty string.
 */
package android.alibaba.businessfriends.utils;

import android.alibaba.businessfriends.model.ContactsTag;

public class ContactsTagHelper {

    public static ContactsTag parseTag(String mainTag){

        ContactsTag tag = new ContactsTag();
        tag.setTagMcmsKey( mainTag );

        return tag;
    }


    public static String create(ContactsTag tag){

        if ( tag == null ) {
            return "";
        }

        return tag.getTagMcmsKey();
    }

}
