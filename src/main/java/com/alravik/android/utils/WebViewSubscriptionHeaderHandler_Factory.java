/*
 * Builds WebViewSubscriptionHeaderHandler objects for Dagger from four providers, one per
 * constructor argument. The providers are stored once, and each get() call reads a value from
 * every one and passes them to newInstance, which calls the constructor.
 */
package com.alravik.android.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebViewSubscriptionHeaderHandler_Factory implements Factory<WebViewSubscriptionHeaderHandler> {
    /**
     * Two providers share the String type, so host name and entry point can be swapped by mistake
     * without a compile error; their order must match the constructor.
     */
    private final Provider<String> hostNameProvider;
    private final Provider<SubscriptionPreviewHandler> subscriptionPreviewHandlerProvider;
    private final Provider<String> entryPointProvider;
    private final Provider<Context> contextProvider;

    public WebViewSubscriptionHeaderHandler_Factory(Provider<String> hostNameProvider,
            Provider<SubscriptionPreviewHandler> subscriptionPreviewHandlerProvider,
            Provider<String> entryPointProvider, Provider<Context> contextProvider) {
        this.hostNameProvider = hostNameProvider;
        this.subscriptionPreviewHandlerProvider = subscriptionPreviewHandlerProvider;
        this.entryPointProvider = entryPointProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public WebViewSubscriptionHeaderHandler get() {
        // Every call queries all four providers again, and this factory caches nothing itself.
        return newInstance(hostNameProvider.get(), subscriptionPreviewHandlerProvider.get(), entryPointProvider.get(), contextProvider.get());
    }

    /**
     * Only wraps the providers; none is read until get() runs.
     */
    public static WebViewSubscriptionHeaderHandler_Factory create(Provider<String> hostNameProvider,
            Provider<SubscriptionPreviewHandler> subscriptionPreviewHandlerProvider,
            Provider<String> entryPointProvider, Provider<Context> contextProvider) {
        return new WebViewSubscriptionHeaderHandler_Factory(hostNameProvider, subscriptionPreviewHandlerProvider, entryPointProvider, contextProvider);
    }

    /**
     * Builds directly from ready values, skipping the providers.
     */
    public static WebViewSubscriptionHeaderHandler newInstance(String hostName, SubscriptionPreviewHandler subscriptionPreviewHandler, String entryPoint, Context context) {
        return new WebViewSubscriptionHeaderHandler(hostName, subscriptionPreviewHandler, entryPoint, context);
    }
}
