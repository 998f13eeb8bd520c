/* Stand-in for the IR-code SDK: the language the library's names are given in. */
package com.tiqiaa.icontrol.util;

import java.util.Locale;

public class LanguageUtils {

    /** From the default locale: 0 simplified Chinese, 1 English (any language but Chinese), 2 traditional Chinese. */
    public static int getLang() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return 1;
        }
        String country = locale.getCountry();
        boolean traditional = "Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country)
                || "MO".equals(country);
        return traditional ? 2 : 0;
    }
}
