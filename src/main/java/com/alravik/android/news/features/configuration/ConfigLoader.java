/*
 * Loads the app's configuration feeds together as a MultiLoader. The builder always registers the
 * app config and atoms retrievers, and it adds the local properties, navigation and targeting
 * retrievers when their with* methods are called. Every retriever follows the same pattern: load
 * starts an asynchronous fetch with itself as listener, get fills data synchronously from local
 * sources, failureRecovery falls back to get and returns data, and isActive is always true.
 */
package com.alravik.android.news.features.configuration;

import android.content.Context;

import com.alravik.android.configuration.IApplicationConfiguration;
import com.alravik.android.configuration.impl.AtomsModule;
import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.news.R;
import com.alravik.android.news.features.base.targeting.TargetingConfiguration;
import com.alravik.android.news.features.base.utils.UrlProducer;
import com.alravik.android.news.features.configuration.entities.LocalPropertiesConfiguration;
import com.alravik.android.news.features.configuration.entities.atoms.AtomsConfiguration;
import com.alravik.android.utils.MultiLoader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConfigLoader extends MultiLoader {

	protected ConfigLoader(Builder builder) {
		super(builder);
	}

	public static class Builder extends MultiLoader.Builder {

		protected Context appContext;
		/**
		 * All retrievers, the optional ones included, go into this one set.
		 */
		private Set<FeedRetriever<?>> secondaryFeeds = new HashSet<FeedRetriever<?>>();

		public Builder(Context context) {
			super();

			appContext = context.getApplicationContext();

			// add the ones we know about here
			secondaryFeeds.add(new AppConfigRetriever(appContext));
			secondaryFeeds.add(new AtomsConfigRetriever(appContext));

			// The set is handed over here, before any with* call, so later with* additions go into
			// this same set object.
			withOptionalFeeds(secondaryFeeds);
		}

		public Builder withLocalPropsConfig() {
			secondaryFeeds.add(new LocalPropertiesConfigRetriever(appContext));
			return this;
		}

		public Builder withNavConfig() {
			secondaryFeeds.add(new NavConfigRetriever(appContext));
			return this;
		}

		public Builder withTargetingConfig() {
			secondaryFeeds.add(new TargetingConfigRetriever(appContext));
			return this;
		}

		@Override
		public ConfigLoader build() {
			return new ConfigLoader(this);
		}

		/**
		 * Passes the value to withFullTimeout and returns this Builder, so the chain can keep
		 * using the ConfigLoader-specific methods.
		 */
		public Builder withTimeout(int timeout) {
			super.withFullTimeout(timeout);
			return this;
		}
	}

	public static class LocalPropertiesConfigRetriever extends
			FeedRetriever<LocalPropertiesConfiguration> {

		private String url;

		public LocalPropertiesConfigRetriever(Context context) {
			super(context);

			// The URL is computed once, when the retriever is built.
			url = UrlProducer.produceLocalPropsConfigUrl(context.getApplicationContext());
		}

		@Override
		public CancelableRequest load() {
			return LocalPropertiesConfiguration.loadLocalPropsConfig(url, this);
		}

		@Override
		public void get() {
			data = LocalPropertiesConfiguration.getLocalPropsConfig(appContext);
		}

		@Override
		protected LocalPropertiesConfiguration failureRecovery() {
			get();
			return data;
		}

		public void onResponse(LocalPropertiesConfiguration response) {
			// The parsed response is ignored and the config is read again locally through
			// getLocalPropsConfig, so the loader receives that result.
			super.onResponse(LocalPropertiesConfiguration.getLocalPropsConfig(appContext));
		}

		@Override
		public boolean isActive() {
			return true;
		}
	}


	public static class AppConfigRetriever extends FeedRetriever<IApplicationConfiguration> {

		private String url;

		public AppConfigRetriever(Context context) {
			super(context);

			url = UrlProducer.produceDynamicConfigUrl(context.getApplicationContext());
		}

		@Override
		public CancelableRequest load() {
			// This retriever is the listener that ListenerWrapper notifies after it publishes the
			// parsed config.
			return ApplicationConfiguration.loadAppConfig(appContext, url, this);
		}

		@Override
		public void get() {
			// Loading through getAppConfig(context) can also publish the config and run
			// AppConfigTasks when nothing is held yet.
			data = ApplicationConfiguration.getAppConfig(appContext);
		}

		@Override
		protected IApplicationConfiguration failureRecovery() {
			get();
			return data;
		}

		public void onResponse(IApplicationConfiguration response) {
			// ListenerWrapper calls setAppConfig before this method, which also clears
			// isAppUpdate, so getAppConfig(appContext) returns the config that was just published.
			super.onResponse(ApplicationConfiguration.getAppConfig(appContext));
		}

		@Override
		public boolean isActive() {
			return true;
		}
	}

	public static class NavConfigRetriever extends FeedRetriever<Navigation> {

		public NavConfigRetriever(Context context) {
			super(context);
		}

		@Override
		public CancelableRequest load() {
			// R.raw.nav_config is passed as the bundled navigation resource for both the
			// asynchronous and the synchronous path.
			return NewsContent.loadNav(appContext, this, R.raw.nav_config);
		}

		@Override
		public void get() {
			data = NewsContent.getNavigation(appContext, R.raw.nav_config, null);
		}

		@Override
		public Navigation failureRecovery() {
			get();
			return data;
		}

		@Override
		public boolean isActive() {
			return true;
		}

		public void onError(Exception e) {
			super.onError(e);
		}
	}

	public static class TargetingConfigRetriever extends FeedRetriever<TargetingConfiguration> {

		private String url;

		public TargetingConfigRetriever(Context context) {
			super(context);

			// A null base URL is passed here, while the other constructor passes the caller's base
			// URL to the same producer.
			url = UrlProducer.produceTargetingConfigUrl(context.getApplicationContext(), null);
		}

		public TargetingConfigRetriever(Context context, String baseUrl) {
			super(context);

			url = UrlProducer.produceTargetingConfigUrl(context.getApplicationContext(), baseUrl);
		}

		@Override
		public CancelableRequest load() {
			return TargetingConfiguration.loadTargetingConfig(appContext, url, this);
		}

		@Override
		public void get() {
			data = TargetingConfiguration.getTargetingConfig(appContext, false);
		}

		@Override
		protected TargetingConfiguration failureRecovery() {
			get();
			return data;
		}

		@Override
		public boolean isActive() {
			return true;
		}
	}

	public static class AtomsConfigRetriever extends FeedRetriever<Map<String, AtomsModule>> {

		public AtomsConfigRetriever(Context context) {
			super(context);
		}

		@Override
		public CancelableRequest load() {
			// No cancelable handle is returned; completion is reported only through this
			// retriever's callbacks.
			AtomsConfiguration.INSTANCE.loadAtomsConfig(appContext, this);
			return null;
		}

		@Override
		public void get() {
			data = AtomsConfiguration.INSTANCE.getAtomsConfig(appContext);
		}

		@Override
		protected  Map<String, AtomsModule> failureRecovery() {
			get();
			return data;
		}

		@Override
		public boolean isActive() {
			return true;
		}
	}

}
