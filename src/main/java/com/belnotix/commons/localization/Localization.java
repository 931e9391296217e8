package com.belnotix.commons.localization;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;
import java.util.MissingResourceException;

/** Strings of the current language from the i18n/strings bundle (English base); a missing key gives the key.
 * Placeholders {0}, {1} …; libGDX keeps an apostrophe as written (write it once). */
public class Localization {

    private static Localization instance;
    private Language language = Language.fromLocale(Locale.getDefault());
    private I18NBundle bundle;

    public static Localization getInstance() {
        if (instance == null) instance = new Localization();
        return instance;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        if (this.language != language) bundle = null;
        this.language = language;
    }

    public String get(String key, Object... args) {
        try {
            if (bundle == null) {
                bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"), language.getLocale(), "UTF-8");
            }
            return bundle.format(key, args == null ? new Object[0] : args);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
