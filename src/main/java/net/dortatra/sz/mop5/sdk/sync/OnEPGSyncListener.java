/*
 * Callback interface receiving an fid string and a date string.
 */
package net.dortatra.sz.mop5.sdk.sync;

public interface OnEPGSyncListener {
	public void onEPGSyncChange(String fid, String date);
}
