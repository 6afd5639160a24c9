/*
 * Callback interface receiving an id, branch id and serial id.
 */
package net.dortatra.sz.mop5.sdk.sync;

public interface OnColumnSyncListener {
	public void onColumnSyncChange(int id, int branchId, int serialId);
}
