/*
 * Builds AppStatusController instances for dependency injection. create wraps an application
 * provider, and get asks that provider for the application on every call and passes it to
 * newInstance, so each get returns a new controller.
 */
package app.main;

import app.di.SimpleProvider;

import io.veltedor.android.VeltedorApplication;

import javax.inject.Provider;

public final class AppStatusControllerFactory implements SimpleProvider<AppStatusController> {
    private final Provider<VeltedorApplication> applicationProvider;

    public AppStatusControllerFactory(Provider<VeltedorApplication> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static AppStatusControllerFactory create(Provider<VeltedorApplication> applicationProvider) {
        return new AppStatusControllerFactory(applicationProvider);
    }

    /**
     * Lets callers that already hold the application skip the provider.
     */
    public static AppStatusController newInstance(VeltedorApplication application) {
        return new AppStatusController(application);
    }

    @Override
    public AppStatusController get() {
        return newInstance(applicationProvider.get());
    }
}
