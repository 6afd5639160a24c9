/*
 * Callback contract that hands an untyped result object back to the implementer.
 */
package com.norvedor.oppostudy.resultback;

public interface SimpleResultBack {

	public void resultBack(Object result);
}
