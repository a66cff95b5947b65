/*
 * Supplies a SectionColorProvider built by ViewScopedModule from a Context. get() pulls a Context
 * from the injected provider on every call and passes it through the static provide method, which
 * rejects a null result.
 */
package com.alravik.android.news.di;

import android.content.Context;

import com.alravik.android.news.feature.yoursections.SectionColorProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewScopedModule_ProvideSectionColorProviderFactory implements Factory<SectionColorProvider> {
    private final Provider<Context> contextProvider;

    public ViewScopedModule_ProvideSectionColorProviderFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override // javax.inject.Provider
    public SectionColorProvider get() {
        // Nothing is cached here: each call returns whatever the module method yields for the
        // Context supplied at that moment.
        return provideSectionColorProvider(this.contextProvider.get());
    }

    public static ViewScopedModule_ProvideSectionColorProviderFactory create(Provider<Context> contextProvider) {
        return new ViewScopedModule_ProvideSectionColorProviderFactory(contextProvider);
    }

    public static SectionColorProvider provideSectionColorProvider(Context context) {
        return Preconditions.checkNotNullFromProvides(ViewScopedModule.INSTANCE.provideSectionColorProvider(context));
    }
}
