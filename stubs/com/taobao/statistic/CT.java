// Stand-in for the statistics SDK's control types: the kind of control a click or selection
// event names.
package com.taobao.statistic;

public enum CT {
    Button,
    Dialog,
    Image,
    List,
    Text
}
