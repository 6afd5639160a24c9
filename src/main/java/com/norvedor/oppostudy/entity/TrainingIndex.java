/*
 * A plain holder for one row of the training list. Each setter stores its argument as given and
 * each getter returns it, with no checks or conversion.
 */
package com.norvedor.oppostudy.entity;

/**
 * A training activity of the training list.
 */
public class TrainingIndex {
	private int id;
	private String name;
	private String catalogName;
	private String img;
	// COMPLETE, OVERDUE, NOTSTART ...
	private String status;
	/**
	 * The dates are kept as strings and never parsed here, so sorting or comparing them is up to
	 * the code that reads the row.
	 */
	private String startDate;
	private String endDate;
	private String modifieddate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setModifieddate(String modifieddate) {
		this.modifieddate = modifieddate;
	}
}
