package norvora.docmaker.test.util;

import norvora.docmaker.util.LocaleUtils;

import java.util.Locale;

import junit.framework.TestCase;

//
// Implementation Notes
// --------------------
//
// The codes that LocaleUtils.parseLocale reads, and those it refuses.
//
public class LocaleUtilsTestCase extends TestCase {

    /**
     * A language, a language and country, a country cut short by a second
     * underscore, and codes that are no locale.
     *
     * @throws Exception If the test fails.
     */
    public void testParseLocale() throws Exception {

        assertEquals(new Locale("en"), LocaleUtils.parseLocale("en"));
        assertEquals(new Locale("en", "GB"), LocaleUtils.parseLocale("en_GB"));
        // After a second underscore the country is dropped and the language kept.
        assertEquals(new Locale("en"), LocaleUtils.parseLocale("en_G_"));
        assertNull(LocaleUtils.parseLocale(null));
        // A one-letter code is refused with null, like null itself.
        assertNull(LocaleUtils.parseLocale("e"));
    }
}
