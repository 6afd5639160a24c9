// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): a plain
// location device over Android's LocationManager. Once per start it takes the newest last-known
// position of the device's providers (GPS left out, as the SDK does by default), looks up its
// city with Geocoder when the option asks for the address, and hands the result to the
// registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private volatile boolean mStarted;

	private final Runnable mLocate = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					final BDLocation location = locate();
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mStarted) {
								for (BDLocationListener listener : mListeners) {
									listener.onReceiveLocation(location);
								}
							}
						}
					});
				}
			}, "LocationClient").start();
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mMainHandler.post(mLocate);
	}

	public void stop() {
		mStarted = false;
		mMainHandler.removeCallbacks(mLocate);
	}

	private BDLocation locate() {
		BDLocation result = new BDLocation();
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			result.setLocType(BDLocation.TypeServerError);
			return result;
		}
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				if (LocationManager.GPS_PROVIDER.equals(provider)) {
					continue;
				}
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			best = null;
		}
		if (best == null) {
			return result;
		}
		result.setLocType(BDLocation.TypeNetWorkLocation);
		result.setLatitude(best.getLatitude());
		result.setLongitude(best.getLongitude());
		if (mOption.isNeedAddress() && Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
						.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address a = addresses.get(0);
					result.setCity(!TextUtils.isEmpty(a.getLocality()) ? a.getLocality() : a.getAdminArea());
				}
			} catch (Exception e) {
				// the position is still given, without its city
			}
		}
		return result;
	}
}
