/*
 * A worker thread that downloads one URL into a work directory on external storage and can resume
 * a partial download. setpara must run first: it fills the shared FileDownloaderData with the
 * final path, the ".cur" partial path and a ".temp" marker path, then calls initFileDownloader.
 * initFileDownloader reads a JSON info file to report the download as finished, stale or partly
 * done. run takes the partial file's size, asks the server for the rest with a Range header,
 * writes the info file, appends the body while reporting percent, and renames the partial file
 * once the byte count matches the server's total. Pause, stop and cancel are flags the copy loop
 * checks between reads, and failures pass through doError and close.
 */
package com.norvedor.oppostudy.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Data;
import com.norvedor.oppostudy.entity.DownloadEntity;
import com.norvedor.oppostudy.util.FileEnDecryptManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDownloader extends Thread
{
	private static final String TAG = "FileDownloader";
	
	/**
	 * Monitor on which _wait parks the download thread while it is paused and which _resume
	 * notifies.
	 */
	private final Object mLock = new Object();
	
	/**
	 * Codes handed to doError; the listener call that doError makes carries only the download id.
	 */
	public static final int E_PROTOCOL_INVALID = 0;
	public static final int E_IO_EXP = 1;
	public static final int E_FILE_NOTFOUND = 2;
	public static final int E_FILE_SECURITY = 3;
	public static final int E_ILLEGAL_STATE = 4;
	public static final int E_APPEND_VER_ERROR = 5;
	public static final int E_DOWN_NOT_COMPLETE = 6;
	public static final int E_RANGE_WRANG = 7;
	public static final int E_CONNECT_TIMEOUT = 8;
	public static final int E_NO_SPACE = 9;
	public static final int E_URL_INVALID = -1;
	
	/**
	 * The CUSTOMDIR it uses is a compile-time constant, so it is inlined even though it is
	 * declared further down; the trailing separator lets file names be appended directly.
	 */
	public static String mWorkDir = Environment.getExternalStorageDirectory()+File.separator+FileDownloader.CUSTOMDIR+File.separator;
	public static final String TEMPSUFFIX = ".cur";
	public static final String INFOSUFFIX = ".cur.txt";
	public static final String DEFAULT_USER_AGENT = "MotoneMarket";
	public static final int BUFFER_SIZE = 2048;
	public volatile boolean m_isPause = false;
	public boolean m_isCreate = true;
	/**
	 * Starts true, is cleared by run and set again by close or _stop; the copy loop exits once it
	 * is true.
	 */
	private volatile boolean m_isStop = true;
	/**
	 * Set only by _cancel on a running download, so that close deletes the partial file and the
	 * marker.
	 */
	private volatile boolean m_isCancel = false;
	private boolean m_isExit = false;
	private String mVerifyString = null;
    /**
     * Last whole percent, 0 to 100, set either by initFileDownloader from the partial size or by
     * the copy loop.
     */
    private int CurPrec = 0;
    public static final String CUSTOMDIR = "oppostudy";
	public FileDownloaderData data=new FileDownloaderData("");
	
	private HttpURLConnection httpClient;
	/**
	 * Bytes already on disk in the partial file; it is reset to 0 when the server ignores the
	 * Range request.
	 */
	private long mPos = 0;
	/**
	 * Total file length from the server, or -1 while unknown.
	 */
	private long mLength = -1;
	/**
	 * Marker file "<dest>.cur.temp", created when no partial file exists yet.
	 */
	private String mTFile = null;
	private Context context;
	private OnDownloadListener mDownListener;
	private InputStream streamEntry = null;
	private FileOutputStream stream = null;
	
	
	/**
	 * Most callbacks arrive on the download thread, but onDownloadInitFinished and the early
	 * onDownloadFinish fire on whichever thread calls setpara.
	 */
	public interface OnDownloadListener
	{
		void onDownloadStart(String strId);
		void onDownloadProgress(String strId, int progress);
		void onDownloadFinish(String strId);
		void onDownloadError(String strId, int errorCode);
		void onDownloadPause(String strId);
		void onDownloadResume(String strId);
		void onDownloadWait(String strId);
		void onUiDownloaderError(String strId);
		void onDownloadInitFinished(String strId);
	}
	public FileDownloader(){
	}
	public FileDownloader(String strId, String url, String file,String verStr){
	}
	public int getPercent(){
		return  CurPrec;
	}
	/**
	 * Reads byte by byte and casts each byte to a char, so only single-byte text comes back
	 * intact; a missing or unreadable file yields what was read so far.
	 */
	public String readSDFile(String fileName) {

       StringBuffer sb = new StringBuffer();
	   File file = new File(fileName);                
	   FileInputStream fis;
	try {
		fis = new FileInputStream(file);
		
		int ch;                

		while ((ch = fis.read()) != -1) {                   
		sb.append((char) ch);            
		}                
		fis.close();             
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}

	return sb.toString();        
	}
	
	/**
	 * Canonical paths resolve ".." and links, so a name such as "../x" lands outside the base and
	 * is rejected. The separator appended to the base stops a sibling like "oppostudyX" from
	 * passing the prefix test.
	 */
	private static boolean isInWorkDir(String destinationName){
		try {
			String base = new File(mWorkDir).getCanonicalPath();
			String target = new File(mWorkDir + destinationName).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Returns at once for a null name or one that resolves outside the work directory; otherwise
	 * it removes each related file that exists.
	 */
	public static void  deleteFiles(String destinationName){
		// 删除下载的文件及其临时文件、信息文件
		if (destinationName == null || !isInWorkDir(destinationName))
		{
			return;
		}
		File f = new File(mWorkDir + destinationName);
		if (f.isFile())
		{
			f.delete();
		}
		
		File f1 = new File(mWorkDir + destinationName + FileDownloader.TEMPSUFFIX); 
		if (f1.isFile())
		{
			f1.delete();
		}
		
		File f2 = new File(mWorkDir + destinationName + FileDownloader.TEMPSUFFIX+".cur.txt"); 
		if (f2.isFile())
		{
			f2.delete();
		}
		
		File f3 = new File(mWorkDir + destinationName + FileDownloader.TEMPSUFFIX + ".temp");
		if (f3.isFile())
		{
			f3.delete();
		}
	}
	
	
	/**
	 * Sorts an existing download into one of three cases: the final file is present, only a
	 * partial file is present, or there is nothing.
	 */
	public  void initFileDownloader(){
		
		String mFileSource=data.mFileSource;
		
		File f= new File(data.mFileSource);
		if(f.exists()){
			///校验文件是否正确，正确则置成功，否则开启下载
			//判断文件是否已经下载成功
			 String   versionCode="";
			 // The info file is named after the partial path, so it is still found here after the
			 // rename to the final name.
			 String info=readSDFile(data.mFile+FileDownloader.INFOSUFFIX);
			try {
				JSONObject jo = new JSONObject(info);
				 versionCode=jo.getString("versionCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			 // A missing or malformed info file leaves versionCode at its default, which is then
			 // compared as is.
			 if(!versionCode.contentEquals(data.mFileVersion)){
				 deleteFiles(data.mFileDestination);
				 if (mDownListener != null){
					 mDownListener.onDownloadInitFinished(data.mStrId);
				}
			 }
			 else{
				 if (mDownListener != null){
					 // Marks the thread as stopped so that _cancel takes its direct-delete branch
					 // for a download that is already complete.
					 m_isStop = true;
	                    mDownListener.onDownloadFinish(data.mStrId);
				}
			 }
		}
		else{
		File tempFile= new File(data.mFile);
		if(tempFile.exists()){
			   
			long  fileLength = tempFile.length();
		     File finfo = new File(data.mFile+FileDownloader.INFOSUFFIX);
		     if(finfo.exists()){

		        String info=readSDFile(data.mFile+FileDownloader.INFOSUFFIX);

		         JSONObject jo = null;
		        String  versionCode="";
		         try {
		            jo = new JSONObject(info);
		            versionCode=jo.getString("versionCode");
		         } catch (JSONException e1) {
		            e1.printStackTrace();
		         }

		         ///检查下载文件信息是否最新版本
		        if(!versionCode.contentEquals(data.mFileVersion)){
					 deleteFiles(data.mFileDestination);
					 if (mDownListener != null){
						 mDownListener.onDownloadInitFinished(data.mStrId);
					}
					 return;
				 }
		        
				
				 String count = "";
				
				try {
					count = jo.getString("mLength");
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        long totalLength = Long.parseLong(count);

		       // Example: 512000 bytes on disk of 2048000 gives 25.
		       CurPrec=(int)(( (float) fileLength / (float) totalLength)* 100f);

		         readSDFile(data.mFile+FileDownloader.INFOSUFFIX);
		     }
			}
		
			
			if (mDownListener != null){
				 mDownListener.onDownloadInitFinished(data.mStrId);
			}
			
		}
	}
	
	/**
	 * Rejects a destination that escapes the work directory before storing anything. For "a.apk"
	 * it derives the paths "a.apk", "a.apk.cur" and "a.apk.cur.temp". Because it calls
	 * initFileDownloader synchronously, the listener must be set beforehand to receive the init
	 * callbacks, and it must run before start, because run reads these fields.
	 */
	public void setpara(DownloadEntity de,String projectId,String mdate,Context context,
			String gameId,String id, String fileSourceName,String fileDestinationName,String fileVersion,String fileIcon,String fileAlias,String courseId){
		if (fileDestinationName == null || !isInWorkDir(fileDestinationName))
		{
			throw new IllegalArgumentException("invalid destination name: " + fileDestinationName);
		}
		this.context=context;
        data.mDate=mdate;
        data.projectId=projectId;
    	data.mStrId=id;
		data.mUrl = fileSourceName;
		data.mFileIcon=fileIcon;
		data.mFileAlias=fileAlias;
		data.mFileVersion=fileVersion;
		data.mFileDestination=fileDestinationName;

		data.gameId=gameId;
		data.mFileSource=mWorkDir + fileDestinationName;
		data.mFile = mWorkDir + fileDestinationName + TEMPSUFFIX;
		mTFile = data.mFile + ".temp";
		
		data.de=de;
		initFileDownloader();
	}
	/**
	 * Promotes the completed partial file to the final name; the result of renameTo is not
	 * checked.
	 */
	public void changeName(){
		File tempFile = new File(data.mFile);
		File file = new File(data.mFileSource);		
		tempFile.renameTo(file);  
	}
	public synchronized void setOnDownloadListener(OnDownloadListener listener)
	{
		mDownListener = listener;
	}
	
	public String getID()
	{
		return data.mStrId;
	}
	
	public void deleteFile()
	{
		File f = new File(data.mFile);
		if (f.exists())
		{
			f.delete();
		}
	}
	
	public void deleteTFile()
	{
		File f = new File(mTFile);
		if (f.exists())
		{
			f.delete();
		}
	}
	
	/**
	 * Launches run on the new thread, then logs the URL.
	 */
	public synchronized void start()
	{
		super.start();
		
		MyLog.i(TAG, "###_start get url = " + data.mUrl);
	}
	
	/**
	 * Overwrites the info file each time rather than appending to it.
	 */
	public void writeFileToSdCard(String filecontent){  

        File f = new File(data.mFile+INFOSUFFIX);  
        FileOutputStream fo;
        try {
        	fo = new FileOutputStream(f);
        	fo.write(filecontent.getBytes());  
            fo.close();  
        } catch (Exception e) {
        	e.printStackTrace();
        }  
	}
	
	public void run()
	{
		setPriority(Thread.MIN_PRIORITY);

		// Cleared first so that the copy loop runs and _cancel takes its flag-setting branch while
		// downloading.
		m_isStop = false;
		// Must come before initHttp, because the Range header is built from mPos.
		mPos = getLocalFileSize();
		mLength = initHttp();
		// Every negative return from initHttp has already been reported through doError.
		if (mLength < 0)
		{
			close();
			return;
		}
		else
		{
			try
			{
				// Stores the version and the server total so that a later initFileDownloader can
				// detect a stale partial file and compute progress.
				JSONObject infoObject = new JSONObject();
				infoObject.put("downloadUrl", data.mUrl);
				infoObject.put("id", data.mFileDestination);
				infoObject.put("fileicon", data.mFileIcon);
				infoObject.put("filealias", data.mFileAlias);
				infoObject.put("versionCode", data.mFileVersion);
				
				infoObject.put("gameId", data.gameId);
				infoObject.put("fileid", data.de.getId());
				infoObject.put("url", data.de.getUrl());
				infoObject.put("studytype", data.de.getStudytype());

				infoObject.put("resource", data.de.getResource());
				infoObject.put("icon", data.de.getIcon());
				infoObject.put("zanTotal", data.de.getZanTotal());
				infoObject.put("commentTotal", data.de.getCommentTotal());
				infoObject.put("dmin", data.de.getDmin());
				infoObject.put("iswancheng", data.de.getIswancheng());
				
				infoObject.put("userId", data.userId);
				infoObject.put("mdate", data.mDate);
				infoObject.put("projectId", data.projectId);
				
				infoObject.put("mLength", ""+mLength);
				
				writeFileToSdCard(infoObject.toString());
				if (!new File(data.mFile + INFOSUFFIX).isFile())
				{
					throw new IOException("info file not written");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				doError(E_IO_EXP);
				return;
			}
			
			mDownListener.onDownloadStart(data.mStrId);
		}
		m_isCreate = false;
		boolean ok = true;
		byte[] buf = new byte[BUFFER_SIZE];
		int numread;
		int prePrec = 0;
		// Progress is sent only when the whole percent rises, so a resumed download reports its
		// real percent on the first chunk.
		CurPrec = 0;
		// When the partial file already holds the full length, the transfer is skipped and the
		// code goes straight to finishing.
		if (mPos < mLength)
		{
			try
			{
				streamEntry = httpClient.getInputStream();
				// Append mode adds the resumed bytes after the existing ones; if the server
				// ignored Range, initHttp has already deleted the old partial file.
				stream = new FileOutputStream(new File(data.mFile), true);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				doError(E_ILLEGAL_STATE);
				ok = false;
			} catch (SecurityException e) {
				e.printStackTrace();
				doError(E_FILE_SECURITY);
				ok = false; 
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				doError(E_FILE_NOTFOUND);
				ok = false;
			} catch (IOException e) {
				e.printStackTrace();
				doError(E_NO_SPACE);
				ok = false;
			} 
			
			if (!ok)
			{
				return;
			}
		
			if (streamEntry != null && stream != null)
			{
				// Ends on stop, end of stream, or once mPos reaches mLength.
				while(!m_isStop)
				{
					// Sleeps briefly and blocks while m_isPause is set.
					_wait();
					try
					{
						numread = streamEntry.read(buf);
					} catch (IOException e) {
						e.printStackTrace();
						doError(E_IO_EXP);
						return;
					}
					if (numread < 0)
					{
						break;
					}
					// Checked after the read, so bytes arriving once the total is reached are not
					// written.
					if (mPos == mLength)
					{
						break;
					}
					try
					{
						stream.write(buf, 0, numread);
					} catch (IOException e) {
						e.printStackTrace();
						doError(E_NO_SPACE);					
						return;
					}
					mPos += numread;
					if (mDownListener != null)
					{
	                    
	                    // Example: 1024000 of 2048000 bytes gives 50.
	                    CurPrec = (int) (((float) mPos / (float) mLength) * 100);
	                    if (CurPrec > prePrec)
	                    {
	                    	try
	                        {
	                            mDownListener.onDownloadProgress(data.mStrId, CurPrec);
	                        }
	                        catch (Exception e)
	                        {
	                            e.printStackTrace();
	                            MyLog.e(TAG, "---> unable exception occor! <----");
	                        }
	                        
	                        prePrec = CurPrec;
	                    }
					}
				}
			}
		}
		// Completion requires the exact byte count; a short stream falls to the else branch.
		if (mPos == mLength)
		{
			boolean verable = true;
			if (mVerifyString != null)
			{
				byte[] bytes = mVerifyString.getBytes();
				try
				{ 
					if (stream != null)
					{
						stream.write(bytes, 0, bytes.length);
					}
					deleteTFile();
					MyLog.i(TAG, "---> add verstring at apk : " + mVerifyString);
				}catch (IOException e) {
					e.printStackTrace();
					doError(E_NO_SPACE);					
					return;
				}
			}
			
			if (verable && mDownListener != null)
            {
                try
                {
                	// The rename comes before onDownloadFinish so the listener sees the final
                	// file; exceptions here are only logged.
                	changeName();
                    mDownListener.onDownloadFinish(data.mStrId);
                    FileEnDecryptManager.getInstance().InitEncrypt(data.mFileSource);
                    
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    MyLog.e(TAG, "---> unable exception occor! <----");
                }
            }
		}
		else
		{
			// A user stop keeps the partial file for a later resume, while an unexpected end is
			// reported as an error.
			if (!m_isStop)
			{
				doError(E_DOWN_NOT_COMPLETE);
				deleteTFile();
			}
		}
		
		close();
	}

	/**
	 * Builds the request URL, sends a Range request from mPos and returns the total length, or -1
	 * after reporting an error.
	 */
	private long initHttp()
	{
		final String DUAN_RANGE_HEADER_PREFIX = "bytes ";
		URL urls = null;
		try
		{
			int index= data.mUrl.lastIndexOf("/");//返回index下标，最后出现的index  
			String rearUrl = data.mUrl.substring(index+1, data.mUrl.length());//最后一个"/"之后的部分
		    String frontUrl = data.mUrl.substring(0, index+1);
            
            if(StrUtil.isEmpty(rearUrl))
            {
             
             frontUrl = frontUrl + URLEncoder.encode(rearUrl, "UTF-8");
                
                frontUrl = frontUrl.replace("+", "%20");  

            	urls = new URL(frontUrl);
            	
            }else{
            	// Example: ".../my file.apk?v=2" encodes only "my file.apk" to "my%20file.apk" and
            	// appends "?v=2" unchanged; URLEncoder's "+" for a space is turned into %20.
            	int query = rearUrl.indexOf('?');
            	String name = query < 0 ? rearUrl : rearUrl.substring(0, query);
            	frontUrl = frontUrl + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
            	if (query >= 0)
            	{
            		frontUrl = frontUrl + rearUrl.substring(query);
            	}

            	urls= new URL(frontUrl);
            }
		}
		catch (Exception e)
		{
			MyLog.e(TAG, "url = " + data.mUrl);
			doError(E_URL_INVALID);
			e.printStackTrace();
			return -1;
		}
		try
		{
			httpClient = (HttpURLConnection) urls.openConnection();
			// Example: with mPos 4096 the header is "bytes=4096-".
			httpClient.setRequestProperty("RANGE", "bytes=" + mPos + "-");
			httpClient.setConnectTimeout(15000);
			httpClient.setReadTimeout(15000);
			httpClient.connect();
			int nCode = httpClient.getResponseCode();
			// A 200 reply to a ranged request carries the whole body, so the download restarts
			// from 0.
			if (mPos > 0 && nCode == HttpURLConnection.HTTP_OK)
			{
				// 服务器未按Range返回，从头下载
				mPos = 0;
				deleteFile();
			}
			if (nCode >= 400)
			{
				// 416: Requested Range Not Satisfiable
				if (nCode == 416)
				{
					doError(E_RANGE_WRANG);
					return -1;
				}
				
				doError(E_URL_INVALID);				
				return  -1;
			}
			String strKey;
			// Header index 0 is skipped, since HttpURLConnection reports the status line there
			// with no key.
			for (int i = 1; ; i++)
			{
				strKey = httpClient.getHeaderFieldKey(i);
				if (strKey == null)
				{
					break;
				}
				if (strKey.toLowerCase().equals("content-length"))
				{
					// For a 206 reply this is only the remaining byte count; the Content-Range
					// total below replaces it.
					mLength = Integer.parseInt(httpClient.getHeaderField(strKey));
					break;
				}
			}
			// Example: "bytes 4096-8191/8192" is cut to "4096-8191/8192", the start 4096 must
			// equal mPos, and mLength becomes 8192.
			int rangeLength = DUAN_RANGE_HEADER_PREFIX.length();	
			String contentRanage;
			for (int i = 1; ; i++)
			{
				strKey = httpClient.getHeaderFieldKey(i);
				if (strKey == null)
				{
					break;
				}
				if (strKey.toLowerCase().equals("content-range"))
				{
					contentRanage = httpClient.getHeaderField(strKey);
					if (rangeLength <= contentRanage.length())
					{
						try
						{
							contentRanage = contentRanage.substring(rangeLength, contentRanage.length());
					    }
					    catch (IndexOutOfBoundsException e)
					    {
					    	e.printStackTrace();
					    	break;
					    }
						
					    String[] strRanage = contentRanage.split("-");
					    if (strRanage != null && strRanage.length == 2)
					    {
					    	try
					    	{
					    	  long start = Long.parseLong(strRanage[0].trim());
					    	  String[] temp = strRanage[1].split("/");
					    	  mLength = Long.parseLong(temp[1].trim());
					    
					    	  if (start != mPos)
					    	  {
					    	      doError(E_RANGE_WRANG);
					    		  return -1;
					    	  }
					    	}
					    	catch (Exception ex)
					    	{
					    		ex.printStackTrace();
					    		doError(E_RANGE_WRANG);
					    		return -1;
					    	}
					    }
					}
					break;
				}
			}
			
			// No length header was found, so the reply cannot drive progress or completion.
			if (mLength < 0)
			{
				doError(E_PROTOCOL_INVALID);
			}
			return mLength;
		} 
		catch (SocketTimeoutException e)
		{
			e.printStackTrace();
			doError(E_CONNECT_TIMEOUT);
			return -1;
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			doError(E_IO_EXP);
			return -1;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			doError(E_IO_EXP);
			return -1;
		} 
	}
	
	/**
	 * Makes the work directory (a single level), returns the partial file's size when it exists,
	 * and otherwise creates the marker file and returns 0.
	 */
	private long getLocalFileSize()
	{
		long nLength = 0;	
        
        File workDir = new File(mWorkDir);

        if (!workDir.exists())
        {
            // 创建文件夹
            workDir.mkdir();
        }
        
		File f = new File(data.mFile);
		File f1 = null;
		if (f.exists())
		{
			return f.length();
		}
		else
		{
			nLength = 0;
			f1 = new File(mTFile);
			try
			{
				f1.createNewFile();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return nLength;
	}

	/**
	 * When a listener is set, deletes every file of this download before notifying it, so a failed
	 * download always starts over; it always closes.
	 */
	private void doError(int errorCode)
	{
		if (mDownListener != null)
		{
			try
			{
				deleteFiles(data.mFileDestination);
				mDownListener.onUiDownloaderError(data.mStrId);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				MyLog.e(TAG, "---> unable exception occor! <----");
			}
		}
		close();
	}

	/**
	 * Nulls each resource once it is closed so a repeated call skips it; the flush and sync put
	 * the bytes on disk before the later rename.
	 */
	private void close()
	{
		if (streamEntry != null)
		{
			try
			{
				streamEntry.close();
				streamEntry = null;
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		if (stream != null)
		{
			try
			{
				stream.flush();
				stream.getFD().sync();
				stream.close();
				stream = null;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if (httpClient != null)
		{
			httpClient.disconnect();
			httpClient = null;
		}
		// Cancellation removes the partial file and the marker only after the streams are closed.
		if (m_isCancel)
		{
			deleteFile();
			deleteTFile();
		}
		m_isStop = true;
		m_isExit = true; 
	}
	
	/**
	 * The short sleep throttles the loop; the while guards against spurious wakeups.
	 */
	private void _wait()
	{
		try
		{
			Thread.sleep(2);
		} catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}
		synchronized(mLock)
		{
		    while(m_isPause)
		    {
		        try
		        {
		            mLock.wait();
		        }
		        catch(InterruptedException e)
		        {
		            e.printStackTrace();
		        }
		    }
		}
	}
	
	/**
	 * Takes effect when the download thread next enters _wait, after its current chunk.
	 */
	public synchronized void _pause()
	{
		m_isPause = true;
		mDownListener.onDownloadPause(data.mStrId);
		MyLog.i(TAG, "###_pause---->");
	}

	/**
	 * The flag is cleared before notifyAll so that a woken thread leaves its wait loop.
	 */
	public synchronized void _resume()
	{
		m_isPause = false;
		synchronized(mLock)
		{
			mLock.notifyAll();
		}
		mDownListener.onDownloadResume(data.mStrId);
		MyLog.i(TAG, "###_resume---->");
	}
	
	/**
	 * Resumes so that a paused thread wakes and sees m_isStop; this also fires onDownloadResume.
	 */
	public synchronized void _stop()
	{
		m_isStop = true; 
		 _resume();  
		MyLog.i(TAG, "###_stop---->");
	}
	
	/**
	 * A running download is flagged and stopped so that close deletes its files; an idle one has
	 * its files deleted at once.
	 */
	public void _cancel()
	{
		if (!m_isStop)
		{
			m_isCancel = true;
			_stop();
		}
		else
		{
			deleteFile();
			deleteTFile();
		}
	}
	
	public synchronized boolean isFinished()
	{
		return m_isExit;
	}
	
	/**
	 * Looks up a downloader by id in Data.DOWNLOADFILE and, if its final file exists, opens it
	 * with the package installer in a new task.
	 */
	private final void  setupAPK(String strId){
		
		FileDownloader fd = Data.DOWNLOADFILE.get(strId);
		if (fd == null)
		{
			return;
		}
		
		  File fi = new File(fd.data.mFileSource);
		if(fi.exists()){
	   Uri uri = Uri.fromFile(fi);
	   Intent intent = new Intent(Intent.ACTION_VIEW);
	   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	   intent.setDataAndType(uri, "application/vnd.android.package-archive");
	   Data.context.startActivity(intent);
		}
	}
	
}
