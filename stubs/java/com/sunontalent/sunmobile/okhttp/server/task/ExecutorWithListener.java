// Stand-in for the com.sunontalent.sunmobile library (not served by any registry): the thread
// pool that runs download tasks and tells its listeners, on the main thread, each time a task
// has ended (finished, failed or paused). The Runnable handed to the listeners is the one that
// was passed to execute().
package com.sunontalent.sunmobile.okhttp.server.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorWithListener extends ThreadPoolExecutor {

	public interface OnTaskEndListener {
		void onTaskEnd(Runnable task);
	}

	private final List<OnTaskEndListener> mListeners = new CopyOnWriteArrayList<OnTaskEndListener>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/** Runs at most poolSize tasks at once; the others wait in order. */
	public ExecutorWithListener(int poolSize) {
		super(poolSize, poolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		allowCoreThreadTimeOut(true);
	}

	public void addOnTaskEndListener(OnTaskEndListener listener) {
		mListeners.add(listener);
	}

	@Override
	protected void afterExecute(final Runnable r, Throwable t) {
		super.afterExecute(r, t);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (OnTaskEndListener listener : mListeners) {
					listener.onTaskEnd(r);
				}
			}
		});
	}
}
