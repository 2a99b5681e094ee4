/*
 * Carries the same group fields as CompanyProductCategory but no child list, so it is the bottom
 * level of the tree. One instance is held per entry of a parent group's children list. Fields keep
 * Java defaults until set: false, 0 or null.
 */
package android.alibaba.products.category.sdk.pojo;

import com.pnf.dex2jar3;

import java.io.Serializable;

/**
 * 产品分类实体类(3级分类)
 *
 */
public class CompanyProductChildrenCategory implements Serializable
{

	// 表示是否被选中
	public boolean isChecked;

	/** 组ID */
	public long groupId;

	/** 组名 */
	public String groupName;

	/** 组产品总数 */
	public int groupCount;

	/** 查询参数（重要），代表是二级分类还是三级分类（分类的级别） */
	public int indByAll;

	/** 子节点（三级分类），用于查询列表 */
	public int parentId2;

	/** 子节点（二级分类），用于三级分组反向查询二级分组 */
	public int parentId1;

	public boolean isChecked()
	{
		return isChecked;
	}

	/**
	 * Changes only this entry's flag. The parent group's isChecked is a separate field and is not
	 * updated here.
	 */
	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}

	public long getGroupId()
	{
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		return groupId;
	}

	public void setGroupId(long groupId)
	{
		this.groupId = groupId;
	}

	public int getGroupCount()
	{
		return groupCount;
	}

	public void setGroupCount(int groupCount)
	{
		this.groupCount = groupCount;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public int getIndByAll()
	{
		return indByAll;
	}

	public void setIndByAll(int indByAll)
	{
		this.indByAll = indByAll;
	}

	public int getParentId2()
	{
		return parentId2;
	}

	public void setParentId2(int parentId2)
	{
		this.parentId2 = parentId2;
	}

	public int getParentId1()
	{
		return parentId1;
	}

	public void setParentId1(int parentId1)
	{
		this.parentId1 = parentId1;
	}

}
