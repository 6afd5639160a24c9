/*
 * Wraps a response with a status code and a list of TrainingReadList entries; both fields stay
 * null until set.
 */
package com.norvedor.oppostudy.entity;

import java.util.List;

public class TrainingRead {
	private Integer code; // 错误码 200 ：成功
	private List<TrainingReadList> resourceList;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public List<TrainingReadList> getResourceList() {
		return resourceList;
	}

	public void setResourceList(List<TrainingReadList> resourceList) {
		this.resourceList = resourceList;
	}

}
