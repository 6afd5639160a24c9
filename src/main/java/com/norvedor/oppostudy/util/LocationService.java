package com.norvedor.oppostudy.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务: the app's one LocationClient, made in APP.onCreate.
 */
public class LocationService {
	private LocationClient client;
	private LocationClientOption defaultOption;

	public LocationService(Context context) {
		client = new LocationClient(context);
		client.setLocOption(getDefaultLocationClientOption());
	}

	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	/**
	 * Used from the next start() on.
	 */
	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	/**
	 * Asks for the address too, as the login reads the city.
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setIsNeedAddress(true);
		}
		return defaultOption;
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
