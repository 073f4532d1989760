/*
 * Wraps a context in a copy of its configuration, with the saved language tag as the locale. When
 * no language was chosen, the default is "en".
 */
package com.garbetor.revivaler;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {
    /** The context with the saved "language" locale. */
    public static Context onAttach(Context context) {
        String language = context.getSharedPreferences("language", Context.MODE_PRIVATE).getString("language", "en");
        // Copying the configuration leaves the original context's resources untouched; only the
        // returned context uses the new locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        return context.createConfigurationContext(configuration);
    }
}
