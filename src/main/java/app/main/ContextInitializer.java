package app.main;

import android.content.Context;

import config.ContextConfig;

import reporting.LifecycleInitializer;

public class ContextInitializer implements LifecycleInitializer {
    private Context context;
    public ContextInitializer(Context context) {

        this.context = context;
    }

    @Override
    public void initialize() {
        // Each call installs a fresh configuration built from the stored context.
        setup.Installer.install(new ContextConfig(context));
    }
}
