// Stand-in for the A/B test SDK's data classes (com.valbevia.abtest.beans, not served by a registry): only the members the program uses, typed from its callers.
package com.valbevia.abtest.beans;

import java.util.List;

/** One condition of a segment: a field of the app info, an operator such as "$eq", and its values. */
public class ExpFilter {
    public String fieldName;
    public List<String> fieldValues;
    public String type;
}
