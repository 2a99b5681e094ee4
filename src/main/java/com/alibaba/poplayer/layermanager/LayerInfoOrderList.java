package com.alibaba.poplayer.layermanager;

import java.util.ArrayList;

/**
 * The layers of a page, in the order they were added.
 */
public class LayerInfoOrderList extends ArrayList<LayerInfo> {
}
