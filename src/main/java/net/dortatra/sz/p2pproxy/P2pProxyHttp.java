/*
 * Java side of a native HTTP P2P proxy. init loads the p2pproxyhttp_jni library and starts the
 * native service on a port, and reset and exit call into that service. getPort reports
 * DEFAULT_PORT until a native init call returns.
 */
package net.dortatra.sz.p2pproxy;

import android.util.Log;

public class P2pProxyHttp {

	private static final String TAG = "P2pProxyHttp";
	
	private int mPort = P2pProxy.DEFAULT_PORT;
	
	//init jni service
	public int init(int port){
		Log.i(TAG, "init start " + port);

		int ret = -1;
		try {

            System.loadLibrary("p2pproxyhttp_jni");

            ret = p2pProxyInit(port);
            // Set whenever the native call returns, even if it returned -1, so getPort can report
            // a port whose start failed.
            mPort = port;

        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();

            Log.i(TAG, "init failed ");

            return -1;
        }

        Log.i(TAG, "init end ");
        return ret;
	}
	
	//reset register
	public void reset(){
		 Log.i(TAG, "reset start");

        // Errors are printed and swallowed, so callers of reset and exit get no failure signal.
        try {
        	p2pProxyReset();
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        Log.i(TAG, "reset end");
	}
	
	//exit jni service
	public void exit(){
        Log.i(TAG, "exit start");

        try {
        	p2pProxyExit();
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        Log.i(TAG, "exit end");
	}
    
	public int getPort(){
    	return mPort;
    }
	
	//native function
	private native int p2pProxyInit(int port);
	
	private native void p2pProxyReset(); 
	
	private native void p2pProxyExit(); 
	
}
