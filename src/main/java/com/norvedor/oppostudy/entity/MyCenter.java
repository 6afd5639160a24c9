package com.norvedor.oppostudy.entity;

import java.util.List;

/**
 * The subscription centre, as Gson reads it: {"list":[...]}.
 */
public class MyCenter {
	private List<MyCenterList> list;

	public List<MyCenterList> getList() {
		return list;
	}

	public void setList(List<MyCenterList> list) {
		this.list = list;
	}
}
