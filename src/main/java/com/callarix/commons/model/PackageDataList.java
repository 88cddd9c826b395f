package com.callarix.commons.model;

import java.io.Serializable;
import java.util.List;

/**
 * getList returns the stored list itself, which is null until setList is called.
 */
public class PackageDataList implements Serializable {

	private static final long serialVersionUID = -3810675973112016680L;
	List<PackageData> mList;
	
	public List<PackageData> getList() {
		return mList;
	}
	public void setList(List<PackageData> mList) {
		this.mList = mList;
	}
	

	
}
