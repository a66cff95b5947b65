/*
 * Assembles GetQuadeviaBuildPropsUseCase from a resources use case and a token use case, each
 * taken from its own provider on every get call. A token use case is built from a native URL use
 * case and a subscription repository, so this factory sits on top of a three-level chain of use
 * cases. Each get returns a new build-props instance.
 */
package com.alravik.android.news.features.e_edition;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetQuadeviaBuildPropsUseCase_Factory implements Factory<GetQuadeviaBuildPropsUseCase> {
  private final Provider<GetQuadeviaResourcesUseCase> getQuadeviaResourcesUseCaseProvider;

  private final Provider<GetQuadeviaTokenUseCase> getQuadeviaTokenUseCaseProvider;

  public GetQuadeviaBuildPropsUseCase_Factory(
      Provider<GetQuadeviaResourcesUseCase> getQuadeviaResourcesUseCaseProvider,
      Provider<GetQuadeviaTokenUseCase> getQuadeviaTokenUseCaseProvider) {
    this.getQuadeviaResourcesUseCaseProvider = getQuadeviaResourcesUseCaseProvider;
    this.getQuadeviaTokenUseCaseProvider = getQuadeviaTokenUseCaseProvider;
  }

  @Override
  public GetQuadeviaBuildPropsUseCase get() {
    // The resources provider is called first; if it throws, the token provider and everything it
    // depends on are never resolved.
    return newInstance(getQuadeviaResourcesUseCaseProvider.get(), getQuadeviaTokenUseCaseProvider.get());
  }

  public static GetQuadeviaBuildPropsUseCase_Factory create(
      Provider<GetQuadeviaResourcesUseCase> getQuadeviaResourcesUseCaseProvider,
      Provider<GetQuadeviaTokenUseCase> getQuadeviaTokenUseCaseProvider) {
    return new GetQuadeviaBuildPropsUseCase_Factory(getQuadeviaResourcesUseCaseProvider, getQuadeviaTokenUseCaseProvider);
  }

  public static GetQuadeviaBuildPropsUseCase newInstance(
      GetQuadeviaResourcesUseCase getQuadeviaResourcesUseCase,
      GetQuadeviaTokenUseCase getQuadeviaTokenUseCase) {
    // Order must match the GetQuadeviaBuildPropsUseCase constructor: resources use case first,
    // then token use case.
    return new GetQuadeviaBuildPropsUseCase(getQuadeviaResourcesUseCase, getQuadeviaTokenUseCase);
  }
}
