/*
 * Stand-in for the Weex script engine (com.taobao.weex.adapter): the tracker the engine reports to;
 * the program's trackers implement it.
 */
package com.taobao.weex.adapter;

public interface IWXUserTrackAdapter {
}
