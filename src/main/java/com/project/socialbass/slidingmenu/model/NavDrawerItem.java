/*
 * A title string and a drawable resource id for one drawer row, fixed at construction.
 */
package com.project.socialbass.slidingmenu.model;

/**
 * One row of the navigation drawer: its title and its icon's drawable id.
 */
public class NavDrawerItem {

	private String title;
	private int icon;

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
