/*
 * Lists the app's languages, each with a language code and one or more lowercase country codes,
 * and maps a Java Locale to one of them, falling back to EN.
 */
package com.belnotix.commons.localization;

import java.util.Locale;

public enum Language {
    EN("en", "gb", "us"), BE("be", "by"), BG("bg", "bg"), BS("bs", "ba"), CS("cs", "cz"), DA("da", "dk"), DE("de", "de"),
    EL("el", "gr"), ES("es", "es"), ET("et", "ee"), FI("fi", "fi"), FR("fr", "fr"), HR("hr", "hr"), HU("hu", "hu"),
    IN("in", "id"), IS("is", "is"), IT("it", "it"), LT("lt", "lt"), LV("lv", "lv"), NL("nl", "nl"), NO("no", "no"),
    PL("pl", "pl"), PT("pt", "pt", "br"), RO("ro", "ro"), RU("ru", "ru"), SK("sk", "sk"), SL("sl", "si"), SR("sr", "rs"),
    SV("sv", "se"), TR("tr", "tr"), UK("uk", "ua");

    private final String code;
    private final String[] countryCodes;

    Language(String code, String... countryCodes) {
        this.code = code;
        this.countryCodes = countryCodes;
    }

    public String getCode() {
        return code;
    }

    public String[] getCountryCodes() {
        return countryCodes;
    }

    /**
     * Uses the language code alone, with no country: PT gives pt for both pt and br.
     */
    public Locale getLocale() {
        return new Locale(code);
    }

    public static Language fromLocale(Locale locale) {
        // A null locale becomes an empty code, which matches no constant and so gives EN.
        String code = locale == null ? "" : locale.getLanguage();
        // Java may report Indonesian as id while IN stores in, and Norwegian as nb or nn while NO
        // stores no; both cases are mapped onto the stored codes.
        if (code.equals("id")) code = "in";
        if (code.equals("nb") || code.equals("nn")) code = "no";
        for (Language language : values()) {
            if (language.code.equals(code)) return language;
        }
        return EN;
    }
}
