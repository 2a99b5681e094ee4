// Stand-in for the outside library com.github.mikephil.charting.data (not served by a registry): only the members the program calls, written from its callers.
package com.github.mikephil.charting.data;

public class RadarEntry {
    public RadarEntry(float arg0) {}
}
