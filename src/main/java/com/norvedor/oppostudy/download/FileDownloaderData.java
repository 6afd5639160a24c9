/*
 * Mutable holder for one download's id, URL, file paths, version and entity, filled by
 * FileDownloader.setpara and read throughout that class.
 */
package com.norvedor.oppostudy.download;

import com.norvedor.oppostudy.entity.DownloadEntity;

public class FileDownloaderData {
	
	public FileDownloaderData(String fileLength)
	{
		mFileLength = fileLength;
	}
	public String mStrId;
	public String mUrl;
	public String mFile;
	public String mFileSource;
	public String mFileDestination;
	public String mFileVersion;
	public String mFileIcon;
	public String mFileAlias;
	public String mFileLength;
	public String userId;
	public DownloadEntity de;
	public String mDate;
	public String gameId;
	public String projectId;
}
