/*
 * Holds one contact's tag list from a sync payload. Each item carries a key, a type and a weight,
 * and items sort by ascending weight.
 */
package android.alibaba.businessfriends.sdk.pojo;

import java.util.ArrayList;

public class AccsContactTag extends AccsBasePojo {
    public String toAliId;
    public ArrayList<AccsContactTagItem> tagList = new ArrayList<>();


    public static class AccsContactTagItem implements Comparable<AccsContactTagItem> {

        public String tagKey;
        public String type;
        
        /**
         * order,default value: 0
         */
        public int weight = 0;


        /**
         * Compares by weight only, smallest first. For example, weights 2 and 5 give a negative
         * result, so the weight-2 item sorts first.
         */
        @Override
        public int compareTo(AccsContactTagItem another){

            Integer thisValue = Integer.valueOf( this.weight );
            Integer anotherValue = Integer.valueOf( another.weight );

            return thisValue.compareTo( anotherValue );
        }
    }

}
