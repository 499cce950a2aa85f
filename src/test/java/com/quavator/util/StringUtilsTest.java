/*
 * Checks the drawer's phone mask on both sides of its length rule.
 */
package com.quavator.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The phone mask shown in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void onlyElevenDigitPhonesAreMasked() {
        // Eleven digits keep the first three and the last four with four stars between them, while
        // a seven-digit number comes back unchanged.
        assertEquals("138****5678", StringUtils.getSafePhone("13812345678"));
        assertEquals("1381234", StringUtils.getSafePhone("1381234"));
    }
}
