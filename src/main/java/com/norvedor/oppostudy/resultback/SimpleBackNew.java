/*
 * Callback contract: implementers receive a result wrapped in an Android Message through BackNew.
 */
package com.norvedor.oppostudy.resultback;

import android.os.Message;

public interface SimpleBackNew {

	public void BackNew(Message message);
}
