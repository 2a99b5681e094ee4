package com.alibaba.icbu.alisupplier.coreplugin.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Dot-separated version comparison, as used to tell whether a stored release is newer than the running one. */
public class VersionUtilsTest {

    @Test
    public void aVersionWithAnExtraNonZeroPartIsNewer() {
        assertTrue(VersionUtils.compareVersion("2.0.3", "2.0") > 0);
    }
}
