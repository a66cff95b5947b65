package com.alravik.android.news.features.configuration.entities;

import android.content.Context;
import android.util.Log;

import com.alravik.android.configuration.ILocalPropertiesConfiguration;
import com.alravik.android.content.CancelableRequest;
import com.alravik.android.core_networking.ContentRetrievalListener;
import com.alravik.android.core_networking.ContentRetriever;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.R;
import com.alravik.android.news.features.configuration.impl.LocalPropertiesConfigurationImpl;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * A holder class for local properties configuration values.
 *
 */
public abstract class LocalPropertiesConfiguration implements Serializable, ILocalPropertiesConfiguration {

	private static final long serialVersionUID = 4459269169850890703L;
	/**
	 * Process-wide cache shared by every caller; stays null until a load or parse succeeds, so
	 * getLocalPropsConfig retries on each call while it is null.
	 */
	private static LocalPropertiesConfiguration localPropsConfig;
	private static String configFilename = "/local_properties_config.js";
	/**
	 * Set only after a successful remote parse in ListenerWrapper.onResponse; never reset to false
	 * in this class.
	 */
	private static boolean remoteConfigLoaded = false;

	/**
	 * Sets the local field containing configuration values.
	 *
	 * @param config LocalPropertiesConfiguration to use
	 */
	public static void setLocalPropsConfig(LocalPropertiesConfiguration config) {
		localPropsConfig = config;
	}

	/**
	 * Loads configuration values and sets them as a field.
	 *
	 * @param applicationConfigLocation where to find the configuration file
	 * @param listener listener for the asynch load
	 */
	public static CancelableRequest loadLocalPropsConfig(String applicationConfigLocation,
														 ContentRetrievalListener<LocalPropertiesConfiguration> listener) {
		// The wrapper parses the raw map and stores the result before the caller's listener is
		// told, so getLocalPropsConfig sees the new value from inside that callback.
		return ContentRetriever.loadUntyped(applicationConfigLocation, configFilename, new ListenerWrapper(listener, configFilename));
	}

	/**
	 * Returns local configuration.
	 *
	 * @param applicationContext the app context
	 * @return Local configuration values, or null if not loaded
	 */
	public static LocalPropertiesConfiguration getLocalPropsConfig(Context applicationContext) {
		if (localPropsConfig == null) {
			Log.d("LocalPropsConfig", "localPropsConfig is null, reloading");
			// Reads the cached file under configFilename, with the bundled raw resource as the
			// other source passed in.
			Map<String, Object> dataMap = ContentRetriever.getUntyped(applicationContext, configFilename, R.raw.local_properties_config);
			try {
				localPropsConfig = new LocalPropertiesConfigurationImpl().transform(dataMap);
			} catch (InvalidEntityException e) {
				e.printStackTrace();

				//Parsing the loaded file failed. Delete the local file, and reparse.
				if (configFilename != null) {
					File ref = new File(applicationContext.getFilesDir(), configFilename);
					if (ref.exists() && ref.canRead()) {
						boolean deleted = ref.delete();
						// If the delete fails, no retry is made and the method returns null.
						if (deleted) {
							//try again
							dataMap = ContentRetriever.getUntyped(applicationContext, configFilename, R.raw.local_properties_config);
							try {
								localPropsConfig = new LocalPropertiesConfigurationImpl().transform(dataMap);
							} catch (InvalidEntityException e2) {
								e2.printStackTrace();
							}
						} else {
							Log.d("ContentRetriever", "Failed to delete local file after parse error");
						}
					}
				}
			}
		}
		return localPropsConfig;
	}

	/**
	 * Confirm a remote properties load is complete
	 *
	 * @return status flag
	 */
	public static boolean isRemoteConfigLoaded() {
		return remoteConfigLoaded;
	}

	/**
	 * Inner listener wrapper class to convert a Map to
	 * LocalPropertiesConfiguration and pass it to the inner listener.
	 */
	private static class ListenerWrapper implements ContentRetrievalListener<Map<String, Object>> {

		ContentRetrievalListener<LocalPropertiesConfiguration> innerListener;
		String filename;

		public ListenerWrapper(ContentRetrievalListener<LocalPropertiesConfiguration> inner, String filename) {
			this.innerListener = inner;
			this.filename = filename;
		}

		@Override
		public void onResponse(Map<String, Object> map) {
			try {
				LocalPropertiesConfiguration localPropsMap = new LocalPropertiesConfigurationImpl().transform(map);
				LocalPropertiesConfiguration.setLocalPropsConfig(localPropsMap);
				// Set only after transform succeeds, so a failed parse leaves the flag unchanged.
				remoteConfigLoaded = true;
				if (innerListener != null) {
					innerListener.onResponse(localPropsMap);
				}
			} catch (InvalidEntityException e) {
				//Parsing the loaded file failed. Delete the local file and report the error.
				if (filename != null && !new File(filename).delete()) {
					Log.d("LocalPropertiesConfig", "Failed to delete local file after parse error");
				}
				if (innerListener != null) {
					innerListener.onError(e);
				}
			}
		}

		@Override
		public void onError(Exception exception) {
			if (innerListener != null) {
				innerListener.onError(exception);
			}
		}
	};
}
