package com.norvedor.oppostudy.entity;

import java.io.Serializable;

/**
 * A named choice (rank, department, tag, classification, filter); flag marks the chosen one.
 * Serializable, as a chosen classification is handed back in an intent.
 */
public class Rank implements Serializable {
	private int id;
	private String name;
	private boolean flag;

	public Rank() {
	}

	public Rank(int id, String name, boolean flag) {
		this.id = id;
		this.name = name;
		this.flag = flag;
	}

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

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
