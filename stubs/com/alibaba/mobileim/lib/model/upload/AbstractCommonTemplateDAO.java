// Stand-in for the OpenIM (mobileim) SDK: AbstractCommonTemplateDAO, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.upload;

public class AbstractCommonTemplateDAO {
}
