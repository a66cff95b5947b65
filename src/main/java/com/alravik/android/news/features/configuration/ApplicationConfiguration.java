/*
 * Keeps one application configuration for the whole process in static fields and publishes each
 * new one through setAppConfig, which stores it in the configuration repository and runs
 * AppConfigTasks. A config can come synchronously from the cached file or the bundled
 * R.raw.dynamic_config resource, or asynchronously from a URL through ListenerWrapper. The
 * isAppUpdate flag forces the next synchronous load to skip the cached file name, and
 * remoteConfigLoaded records that a network config was parsed. If a cached file cannot be parsed,
 * it is deleted and the load is tried once more. ensureRemoteConfigLoaded fetches several configs
 * together through ConfigLoader, and ConfigListenerWrapper then makes sure a config exists before
 * it initializes subscriptions.
 */
package com.alravik.android.news.features.configuration;

import android.content.Context;
import android.util.Log;

import com.alravik.android.configuration.IApplicationConfiguration;
import com.alravik.android.configuration.IConfigurationRepository;
import com.alravik.android.configuration.entities.AdConfiguration;
import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.core_networking.ContentRetrievalListener;
import com.alravik.android.core_networking.ContentRetriever;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.R;
import com.alravik.android.news.features.base.utils.UrlProducer;
import com.alravik.android.news.features.subscriptions.SubscriptionUtility;
import com.alravik.android.utils.MultiLoader;

import dagger.hilt.EntryPoint;
import dagger.hilt.EntryPoints;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * Concrete configs come from ApplicationConfigurationImpl.transform, which turns a parsed map into
 * a config or throws InvalidEntityException.
 */
public abstract class ApplicationConfiguration implements Serializable, IApplicationConfiguration {

	private static final long serialVersionUID = 4449269169850890703L;
	private static final int MS_TO_WAIT_FOR_CONFIG = 5000;
	protected static final String CA_PRIVACY_URL_ID = "caprivacy";
	protected static final String TOS_URL_ID = "tos";
	protected static final String FAQ_URL_ID = "faq";
	protected static final String PRIVACY_URL_ID = "privacy";
	protected static final String AD_CHOICES_URL_ID = "ad_choices";
	protected static final String STAC_URL_ID = "stac";

	/**
	 * Stays null until setAppConfig receives a config; getAppConfig() without a context returns a
	 * new empty ApplicationConfigurationImpl in that case rather than null.
	 */
	private static ApplicationConfiguration appConfig = null;
	private static boolean remoteConfigLoaded = false;
	private static boolean rawConfigLoaded = false;
	/**
	 * When true, the next getAppConfig(context) reloads without the cached file name even if a
	 * config is already held; setAppConfig clears it and hands its previous value to
	 * AppConfigTasks.
	 */
	public static Boolean isAppUpdate = false;
	private static IConfigurationRepository configurationRepository;

	/**
	 * Sets the ApplicationConfiguration to use while the App is running, stores it in the
	 * configuration repository and runs the AppConfigTasks.
	 */
	public static void setAppConfig(Context context, ApplicationConfiguration appConfig) {

		// Null is ignored and the current config is kept; passing the instance already held is
		// also a no-op, so the repository is not rewritten and the tasks do not run twice.
		if (appConfig != null && ApplicationConfiguration.appConfig != appConfig) {

			// The field and the repository write both happen before the tasks run, so a task that
			// calls getAppConfig gets the new instance.
			ApplicationConfiguration.rawConfigLoaded = true;

			ApplicationConfiguration.appConfig = appConfig;

			getConfigurationRepository(context).setAppConfigBlocking(appConfig);
			// The flag is read and cleared before the tasks run, so the tasks learn whether this
			// load followed an update. A task that calls getAppConfig(context) will also not start
			// another reload, because appConfig is set and isAppUpdate is false.
			boolean wasUpdate = ApplicationConfiguration.isAppUpdate;
			ApplicationConfiguration.isAppUpdate = false;
			AppConfigTasks.runTasks(context, ApplicationConfiguration.appConfig, wasUpdate);
		}
	}

	public static CancelableRequest loadAppConfig(Context context, String url, ContentRetrievalListener<IApplicationConfiguration> listener) {
		Log.d("ApplicationConfig", "loadAppConfig");
		String fileName = getFileName(context);
		// ListenerWrapper parses the raw map, publishes it and only then notifies the caller's
		// listener; the fixed file name goes to ContentRetriever along with the URL.
		return ContentRetriever.loadUntyped(url, fileName, new ListenerWrapper(context, listener, fileName));
	}

	public static boolean isConfigLoaded() {
		return appConfig != null;
	}

	// returns an empty config if there isn't anything initialized
	public static ApplicationConfiguration getAppConfig() {
		if (appConfig == null) {
			return new ApplicationConfigurationImpl();
		}
		return appConfig;
	}

	// loads the config if there isn't anything initialized or the app was updated;
	// setting it invokes the AppConfigTasks
	public static ApplicationConfiguration getAppConfig(Context context) {

		// Reloads when nothing is held, or when an update was flagged even though a config exists.
		if (appConfig == null || isAppUpdate) {

			Log.d("ApplicationConfig", "appConfig is null, reloading");

			String fileName = getFileName(context);

			// After an update, getUntyped gets no cached file name, only the bundled resource;
			// with fileName null, the delete-and-retry branch below is also skipped.
			if(isAppUpdate) {
				fileName = null;
			}

			Map<String, Object> appConfigResults = ContentRetriever
					.getUntyped(context, fileName, R.raw.dynamic_config);
			try {
				setAppConfig(context, new ApplicationConfigurationImpl().transform(appConfigResults));
			} catch (Throwable t) {
				t.printStackTrace();

				// the cached file couldn't be parsed:
				// wipe out the cached file and refetch it from the local resources
				if (fileName != null) {
					// File(parent, child) resolves the leading-slash name inside the app's files
					// directory, for example filesDir plus "/appconfig.js" gives
					// filesDir/appconfig.js.
					File fileToGet = new File(context.getFilesDir(), fileName);

					if (fileToGet.exists() && fileToGet.canRead()) {
						boolean deleted = fileToGet.delete();
						if (!deleted) {
							Log.d("ContentRetriever", "Failed to delete local file after parse error");
						}
					}

					// With the unreadable file gone, this second read gets its data through the
					// same call with the bundled resource.
					appConfigResults = ContentRetriever.getUntyped(context, fileName, R.raw.dynamic_config);
					try {
						setAppConfig(context, new ApplicationConfigurationImpl().transform(appConfigResults));
					} catch (InvalidEntityException e) {
						e.printStackTrace();
					}

				}
			}

			// Cleared even when both attempts fail, so a failed reload after an update is not
			// repeated for that reason, and null can be returned below.
			isAppUpdate = false;
		}

		return appConfig;
	}

	// parses the config without storing it or running the AppConfigTasks
	public static ApplicationConfiguration getAppConfigBackgroundThread(Context context) {
		// Unlike getAppConfig(context), an existing config is returned even when isAppUpdate is
		// set; the flag only affects which file name is used.
		if (appConfig == null) {
			Log.d("ApplicationConfig", "appConfig is null, reloading");
			String fileName = getFileName(context);
			ApplicationConfigurationImpl loadedConfig = null;

			if(isAppUpdate) {
				fileName = null;
			}

			Map<String, Object> appConfigResults = ContentRetriever
					.getUntyped(context, fileName, R.raw.dynamic_config);
			try {
				loadedConfig = new ApplicationConfigurationImpl().transform(appConfigResults);
			} catch (Throwable t) {
				t.printStackTrace();

				// the cached file couldn't be parsed:
				// wipe out the cached file and refetch it from the local resources
				if (fileName != null) {
					File fileToGet = new File(context.getFilesDir(), fileName);

					if (fileToGet.exists() && fileToGet.canRead()) {
						boolean deleted = fileToGet.delete();
						if (!deleted) {
							Log.d("ContentRetriever", "Failed to delete local file after parse error");
						}
					}

					appConfigResults = ContentRetriever.getUntyped(context, fileName, R.raw.dynamic_config);
					try {
						loadedConfig = new ApplicationConfigurationImpl().transform(appConfigResults);
					} catch (InvalidEntityException e) {
						e.printStackTrace();
					}

				}
			}
			// The parsed result is not stored in appConfig and no tasks run, so each call while
			// appConfig is null parses again; the result is null if both attempts fail.
			return loadedConfig;
		}

		return appConfig;
	}

	public static void ensureLocalConfigsLoaded(Context context) {
		Log.d("Startup", "ensureLocalConfigsLoaded()");

		// Builds the same five feeds and 10000 ms full timeout as ensureRemoteConfigLoaded, but
		// uses the loader's get path instead of an asynchronous load with a listener.
		ConfigLoader configLoader = new ConfigLoader.Builder(context.getApplicationContext())
				.withLocalPropsConfig()
				.withNavConfig()
				.withTargetingConfig()
				.withTimeout(10000)
				.build();

		configLoader.get();
	}

	public static AdConfiguration getAdConfig(Context context) {
		return getAppConfig(context).getAdConfiguration();
	}

	public static boolean isRemoteConfigLoaded() {
		return remoteConfigLoaded;
	}

	public static boolean ensureRemoteConfigLoaded(Context context) {
		return ensureRemoteConfigLoaded(context, false, null);
	}

	/**
	 * Returns true only when a remote config was already parsed and force is false. Otherwise it
	 * starts an asynchronous load and returns false right away, and the outcome reaches the
	 * listener through ConfigListenerWrapper.
	 */
	public static boolean ensureRemoteConfigLoaded(Context context, boolean force,
			MultiLoader.MultiLoaderListener listener) {

		if (isRemoteConfigLoaded() && !force) {
			return true;
		}
		else {

			// The navigation URL is set before the loader and its feeds are built, so it is in
			// place when the nav feed starts.
			NewsContent.setNavConfigUrl(UrlProducer.produceNavigationConfigUrl(context.getApplicationContext()));

			ConfigLoader configLoader = new ConfigLoader.Builder(context.getApplicationContext())
					.withLocalPropsConfig()
					.withNavConfig()
					.withTargetingConfig()
					.withTimeout(10000)
					.build();

			configLoader.load(new ConfigListenerWrapper(context, listener));

			return false;
		}
	}

	/**
	 * Looked up lazily from the Hilt singleton component and cached for the life of the process;
	 * synchronized so concurrent first calls look it up only once.
	 */
	private static synchronized IConfigurationRepository getConfigurationRepository(Context context) {
		if (configurationRepository == null) {
			final ApplicationConfigurationEntryPoint entryPoint = EntryPoints.get(context.getApplicationContext(), ApplicationConfigurationEntryPoint.class);
			configurationRepository = entryPoint.getConfigurationRepository();
		}

		return configurationRepository;
	}

	/**
	 * Adapts the raw-map callback to the caller's configuration listener: it parses, publishes
	 * through setAppConfig, and marks the remote config as loaded.
	 */
	private static class ListenerWrapper implements ContentRetrievalListener<Map<String, Object>> {

		Context appContext;
		ContentRetrievalListener<IApplicationConfiguration> innerListener;
		String filename = null;

		public ListenerWrapper(Context context, ContentRetrievalListener<IApplicationConfiguration> innerListener, String filename) {
			this.appContext = context.getApplicationContext();
			this.innerListener = innerListener;
			this.filename = filename;
		}

		public void onResponse(Map<String, Object> response) {
			try {
				IApplicationConfiguration appConfig = new ApplicationConfigurationImpl().transform(response);
				setAppConfig(appContext, (ApplicationConfiguration) appConfig);

				// Set only after parsing and publishing succeed; on any failure it stays false, so
				// a later ensureRemoteConfigLoaded tries again.
				ApplicationConfiguration.remoteConfigLoaded = true;

				if (innerListener != null) {
					innerListener.onResponse(appConfig);
				}
			} catch (InvalidEntityException e) {

				// On a parse failure the stored file is removed so it is not read again, and the
				// parse exception goes to the inner listener.
				if (filename != null) {
					File fileToGet = new File(filename);
					boolean deleted = fileToGet.delete();
					if (!deleted) {
						Log.d("ApplicationConfig", "Failed to delete local file after parse error");
					}
				}

				if (innerListener != null) {
					innerListener.onError(e);
				}
			}
		}

		/**
		 * Retrieval errors pass through unchanged and leave remoteConfigLoaded false.
		 */
		public void onError(Exception e) {
			if (innerListener != null) {
				innerListener.onError(e);
			}
		}
	}

	/**
	 * Runs the follow-up work on both success and error, so subscriptions still get initialized
	 * from a locally loaded config when the remote feeds fail.
	 */
	private static class ConfigListenerWrapper implements MultiLoader.MultiLoaderListener {

		Context context;
		MultiLoader.MultiLoaderListener innerListener;

		public ConfigListenerWrapper(Context context, MultiLoader.MultiLoaderListener innerListener) {
			this.context = context;
			this.innerListener = innerListener;
		}

		@Override
		public void onResponse(MultiLoader response) {

			// run the tasks that need the configurations loaded
			remoteConfigTasks();

			if (innerListener != null) {
				innerListener.onResponse(response);
			}
		}

		@Override
		public void onError(MultiLoader response, Exception error) {

			// run the tasks that need the configurations loaded
			remoteConfigTasks();

			if (innerListener != null) {
				innerListener.onError(response, error);
			}
		}

		private void remoteConfigTasks() {
			// load the app configuration if it isn't there yet
			if (appConfig == null) {
				// Goes through getAppConfig(context), which also publishes the loaded config and
				// runs the AppConfigTasks.
				ApplicationConfiguration.getAppConfig(context);
			}

			// Checked again because the load above can fail and leave appConfig null.
			if (appConfig != null) {
				SubscriptionUtility.initialize(context, appConfig);
			}
		}
	}

	/**
	 * Returns the same name whatever the context.
	 */
	public static String getFileName(Context context) {
		return "/appconfig.js";
	}


	/**
	 * Lets this static code reach the singleton IConfigurationRepository without field injection.
	 */
	@EntryPoint
	@InstallIn(SingletonComponent.class)
	public interface ApplicationConfigurationEntryPoint {
		IConfigurationRepository getConfigurationRepository();
	}

}
