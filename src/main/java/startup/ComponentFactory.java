package startup;

import app.di2.ApplicationGraph;
import app.di2.DaggerAppComponent;

import javax.inject.Provider;

/**
 * Where VeltedorApplication.attachBaseContext gets the builder of its root graph. A build that
 * needs another graph replaces builderSupplier before the application is created.
 */
public final class ComponentFactory {

    public static Provider<ApplicationGraph.Builder> builderSupplier = DaggerAppComponent::builder;

    private ComponentFactory() {
    }
}
