/*
 * Base activity that receives FileDownloader listener events, packs each event's id (and percent
 * or error code) into a Bundle and sends it to uiHandler, which calls the matching onUi hook. The
 * Handler is created in onCreate, on the main thread, so the hooks run there; subclasses override
 * the empty hooks to update their views. onCreate must run before any event arrives, because the
 * listener methods use uiHandler. Because uiHandler is static, events from every downloader go to
 * the activity that was created most recently. initDownloadFile keeps one FileDownloader per id in
 * Data.DOWNLOADFILE and reuses it until it is finished.
 */
package com.norvedor.oppostudy.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvedor.oppostudy.comm.Data;
import com.norvedor.oppostudy.entity.DownloadEntity;

import java.io.File;

public class ActivityWithDownloader extends Activity implements FileDownloader.OnDownloadListener {

	/**
	 * Message codes for uiHandler; each listener method sends one and handleMessage switches on
	 * it.
	 */
	static final int DOWNLOADERPROGRESS = 1;
	static final int DOWNLOADERFINISH = 2;
	static final int DOWNLOADERERROR = 3;
	static final int DOWNLOADERSTART = 4;
	static final int DOWNLOADERPAUSE = 5;
	static final int DOWNLOADERRESUME = 6;
	static final int DOWNLOADERINITFINISHED = 7;
	/**
	 * Dispatches to the same hook as DOWNLOADERINITFINISHED.
	 */
	static final int DOWNLOADERINITFINISHEDs = 8;
	/**
	 * Static and replaced on each onCreate, so it refers to the most recently created activity's
	 * Handler.
	 */
	public static Handler uiHandler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Data.context is likewise replaced by the newest activity.
		Data.context = this;
		// The no-argument Handler binds to the Looper of the thread running onCreate, the main
		// thread, so handleMessage and the hooks run there.
		uiHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOADERINITFINISHED:
					onUiDownloaderInitFinished(msg.getData().getString("id"));
					break;
				case DOWNLOADERRESUME:
					onUiDownloaderResume(msg.getData().getString("id"));
					break;
				case DOWNLOADERPAUSE:
					onUiDownloaderPause(msg.getData().getString("id"));
					break;
				case DOWNLOADERSTART:
					onUiDownloaderStart(msg.getData().getString("id"));
					break;
				case DOWNLOADERPROGRESS:
					String downloadid = msg.getData().getString("id");
					int percent = msg.getData().getInt("percent");
					String log = msg.getData().toString();
					onUiDownloaderProgress(downloadid, percent);
					break;
				case DOWNLOADERFINISH:
					onUiDownloaderFinish(msg.getData().getString("id"));
					break;
				case DOWNLOADERERROR:
					onUiDownloaderError(msg.getData().getString("id"));
					break;
				// Same hook as code 7; the two codes are handled alike.
				case DOWNLOADERINITFINISHEDs:
					onUiDownloaderInitFinished(msg.getData().getString("id"));
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onDownloadInitFinished(String id) {
	
		Message msg = new Message();
		msg.what = DOWNLOADERINITFINISHED;
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	@Override
	public void onDownloadResume(String id) {
	
		Message msg = new Message();
		msg.what = DOWNLOADERRESUME;
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	@Override
	public void onDownloadPause(String id) {
		

		Message msg = new Message();
		msg.what = DOWNLOADERPAUSE;
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	public void onUiDownloaderInitFinished(String id) {
	}

	public void onUiDownloaderResume(String id) {
	}

	public void onUiDownloaderPause(String id) {
	}

	/**
	 * A wait event posts no message, so it has no onUi hook.
	 */
	@Override
	public void onDownloadWait(String id) {
	}

	@Override
	public void onDownloadStart(String id) {
	
		Message msg = new Message();
		msg.what = DOWNLOADERSTART;
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	public void onUiDownloaderStart(String id) {
	}

	@Override
	public void onDownloadFinish(String id) {
	
		Message msg = new Message();
		msg.what = DOWNLOADERFINISH;
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	public void onUiDownloaderFinish(String id) {
	}

	@Override
	public void onDownloadProgress(String id, int percent) {
		

		Message msg = new Message();
		msg.what = DOWNLOADERPROGRESS;
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putInt("percent", percent);
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	public void onUiDownloaderProgress(String id, int percent) {
	}

	@Override
	public void onDownloadError(String id, int errorCode) {

		Message msg = new Message();
		msg.what = DOWNLOADERERROR;
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		// The error code is stored under the key "percent", but handleMessage reads only "id", so
		// onUiDownloaderError receives just the id.
		bundle.putInt("percent", errorCode);
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	@Override
	public void onUiDownloaderError(String id) {
	}

	public void initDownloadFile(DownloadEntity de,String projectId, String mdate,Context context, String gameId,
			                    String id,String fileSourceName,String fileDestinationName, String fileVersion, String fileIcon,
			                    String fileAlias,String courseId) {
		FileDownloader fd = Data.DOWNLOADFILE.get(id);
		// A new downloader replaces the stored one when none exists for the id or the stored one
		// has finished; an unfinished one is kept and only given new parameters.
		if (fd == null||(fd != null&&fd.isFinished())) {
			fd = new FileDownloader("", "","","");
			fd.setOnDownloadListener(this);
			
			Data.DOWNLOADFILE.put(id, fd);
		}
		// Set again on every call so that a reused downloader reports to this activity rather than
		// to the one that created it.
		fd.setOnDownloadListener(this);
		fd.setpara(de,projectId,mdate,context,gameId,id,fileSourceName,fileDestinationName, fileVersion, fileIcon,
			    fileAlias,courseId);
		
	}

	// 开始下载文件
	public void downloadFileStart(String id) {
	}

	/**
	 * Opens the system installer for the file at the downloader's mFileSource; nothing happens if
	 * no downloader is stored for the id or the file does not exist.
	 */
	public final void setupAPK(String id) {
		FileDownloader fd = Data.DOWNLOADFILE.get(id);
		if (fd != null) {
			File fi = new File(fd.data.mFileSource);
			if (fi.exists()) {
				Uri uri = Uri.fromFile(fi);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				startActivity(intent);
			}
		}
	}

	public boolean isExistFile(String name) {
		// The name is appended to mWorkDir as it is, with no separator inserted.
		File fi = new File(FileDownloader.mWorkDir + name);
		if (fi.exists())
			return true;
		else
			return false;
	}
}
