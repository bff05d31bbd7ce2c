/*
 * Holds one report's fields as strings, written and read through paired setters and getters.
 * SimpleLazyAdapter reads every field to fill a row and converts the two totals to integers.
 */
package com.project.socialbass.listviewpagination;

public class Report {

	private String id;
	private String image;
	private String name;
	private String location;
	private String fdate;
	private String memname;
	private String nocomments;
	/**
	 * Must hold decimal integer text: SimpleLazyAdapter passes it to Integer.parseInt, which
	 * throws NumberFormatException on null or non-numeric text.
	 */
	private String total_votes;
	/**
	 * Same parsing rule as total_votes applies here.
	 */
	private String total_value;
	
	public void setID(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	
	public String getTotalVotes() {
		return total_votes;
	}

	public String getTotalValue() {
		return total_value;
	}

	public void setTotalVotes(String total_votes) {
		this.total_votes = total_votes;
	}
	public void setTotalValue(String total_value) {
		this.total_value = total_value;
	}
	public String getNoComments() {
		return nocomments;
	}
	public void setNoComments(String nocomments) {
		this.nocomments = nocomments;
	}

	public void setFDate(String fdate) {
		this.fdate = fdate;
	}
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	
	public String getFDate() {
		return fdate;
	}
	public void setMemName(String memname) {
		this.memname = memname;
	}
	public String getMemName() {
		return memname;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	public String getImage() {
		return image;
	}
	
}
