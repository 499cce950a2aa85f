package com.quavator.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The version rule behind the update check (J1) and the phone mask shown in the drawer (J2). */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void newerVersionIsFoundPartByPartUpToTheShorterLength() {
        assertTrue(StringUtils.isNewVesion("1.2.9", "1.3"));
        assertTrue(StringUtils.isNewVesion("", "1.0"));
        assertFalse(StringUtils.isNewVesion("1.10.0", "1.9.9"));
        assertFalse(StringUtils.isNewVesion("1.2", "1.2.1"));
        assertFalse(StringUtils.isNewVesion("1.0", null));
    }

    @Test
    public void onlyElevenDigitPhonesAreMasked() {
        assertEquals("138****5678", StringUtils.getSafePhone("13812345678"));
        assertEquals("1381234", StringUtils.getSafePhone("1381234"));
    }
}
