package setup;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Application-wide library setup, run once from VeltedorApplication.onCreate before any screen
 * exists: the image pipeline that every SimpleDraweeView and Fresco controller builder needs.
 */
public final class AppSetup {

    private AppSetup() {
    }

    public static void init(Context context) {
        Fresco.initialize(context);
    }
}
