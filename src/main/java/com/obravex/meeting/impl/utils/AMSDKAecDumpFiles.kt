@file:JvmName("AMSDKAecDumpFiles")

package com.obravex.meeting.impl.utils

import java.io.File

/**
 * Prepares the local file the AEC dump is written to: the given path, or "aec_dump" in the
 * process's temporary directory when no path is given. Missing parent folders are created and an
 * earlier dump at that place is removed.
 */
fun initAecDumpFile(path: String?): File {
    val file = if (path.isNullOrEmpty()) {
        File(System.getProperty("java.io.tmpdir") ?: ".", "aec_dump")
    } else {
        File(path)
    }
    file.parentFile?.mkdirs()
    if (file.exists()) {
        file.delete()
    }
    return file
}
