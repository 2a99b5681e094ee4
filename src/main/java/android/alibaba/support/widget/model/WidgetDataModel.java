package android.alibaba.support.widget.model;

import java.io.Serializable;

/**
 * Base of the data entries a widget card shows.
 */
public class WidgetDataModel implements Serializable {
}
