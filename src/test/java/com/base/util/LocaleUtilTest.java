/*
 * Checks that LocaleUtil.getLocale uses the default LocaleList until init, and the resources'
 * configuration locale (fr-FR from the qualifiers) after it. The process default is changed to
 * Japan to tell the two apart, and it is restored in finally so other tests keep theirs.
 */
package com.base.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.LocaleList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "fr-rFR")
public class LocaleUtilTest {

    @Test
    public void defaultUntilInitThenConfiguration() {
        Application app = RuntimeEnvironment.getApplication();
        LocaleList saved = LocaleList.getDefault();
        try {
            LocaleList.setDefault(new LocaleList(Locale.JAPAN));
            assertEquals(Locale.JAPAN, LocaleUtil.getLocale());
            // Before this call the locale follows the process default, so the JAPAN default set
            // above is returned.
            LocaleUtil.init(app, app.getResources());
            assertEquals(Locale.FRANCE, LocaleUtil.getLocale());
        } finally {
            LocaleList.setDefault(saved);
        }
    }
}
