package app.main;

import android.content.Context;

import app.core.LifecycleInitializer;

public class ContextInitializer implements LifecycleInitializer {
    private Context context;
    public ContextInitializer(Context context) {

        this.context = context;
    }

    @Override
    public void initialize() {
        // Sets up the app-wide libraries from the stored context.
        setup.AppSetup.init(context);
    }
}
