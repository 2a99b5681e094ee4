/*
 * Describes one field of a class being written and links itself onto the ClassWriter's list of
 * fields. The constructor stores the name and descriptor as UTF8 constant indices, and put writes
 * the field's fixed-size entry.
 */
package com.alibaba.fastjson.asm;

import com.taobao.codetrack.sdk.util.ReportUtil;

public final class FieldWriter {

	private final int access;
	private final int name;
	private final int desc;

	FieldWriter next;

	static {
		ReportUtil.by(-1762266705);
	}

	public FieldWriter(ClassWriter cw, int access, String name, String desc) {
		// The first field starts the list; each later one is appended after lastField, so fields
		// keep their creation order.
		if (cw.firstField == null) {
			cw.firstField = this;
		} else {
			cw.lastField.next = this;
		}
		cw.lastField = this;
		this.access = access;
		this.name = cw.newUTF8(name);
		this.desc = cw.newUTF8(desc);
		
	}
	
	public void visitEnd() {
	}
	
	void put(final ByteVector out) {
        // Clears bits 0x20000 and 0x40000 so that only the remaining access bits are written.
        int mask = 0x60000; // 0x60000=0x20000 | 0x40000
        out.putShort(access & ~mask).putShort(name).putShort(desc);
        int attributeCount = 0;

        out.putShort(attributeCount);
    }

	/**
	 * The size is 8 bytes: four 2-byte shorts for access, name, descriptor and attribute count.
	 */
	int getSize() {
        final int FACTOR = 8;
	    return FACTOR;
    }
}
