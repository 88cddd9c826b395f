package com.callarix.commons.model;

import java.io.Serializable;
import java.util.List;

/**
 * getmList returns the stored list itself, which is null until setmList is called.
 */
public class PackageDataList implements Serializable {

	private static final long serialVersionUID = -3810675973112016680L;
	List<PackageData> mList;
	
	public List<PackageData> getmList() {
		return mList;
	}
	public void setmList(List<PackageData> mList) {
		this.mList = mList;
	}
	

	
}
