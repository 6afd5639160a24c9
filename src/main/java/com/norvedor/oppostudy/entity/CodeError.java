package com.norvedor.oppostudy.entity;

/**
 * The answer of a failed paper request: its description is shown to the user.
 */
public class CodeError {
	private String codeDesc;

	public String getCodeDesc() {
		return codeDesc;
	}
}
