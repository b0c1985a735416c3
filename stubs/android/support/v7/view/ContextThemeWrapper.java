// Stand-in for the appcompat class that Glide's drawable loader names. The JVM's verifier needs it
// to exist; appcompat's resources are absent, so Glide then falls back to the framework's drawables.
package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
