/*
 * Holds schema and pre-schema strings, each parsed into a Uri lazily on first use.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.data.route

import android.net.Uri

class SchemaData(
    val schema : String,
    val preSchema : String
) {
    val schemaUri: Uri by lazy {
        Uri.parse(schema)
    }

    val preSchemaUri: Uri by lazy {
        Uri.parse(preSchema)
    }
}
