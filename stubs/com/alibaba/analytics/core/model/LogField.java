// Stand-in for the analytics SDK's log fields: the keys of the standard fields in a hit's map
// (each key is the constant's name).
package com.alibaba.analytics.core.model;

public enum LogField {
    PAGE,
    EVENTID,
    ARG1,
    ARG2,
    ARG3,
    ARGS
}
