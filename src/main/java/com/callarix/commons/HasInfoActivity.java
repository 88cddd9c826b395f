/*
 * Lets an activity supply its application name and an integer launcher-icon value.
 */
package com.callarix.commons;

public interface HasInfoActivity {
	String getAppName();
	int getIconLauncher();
}
