/*
 * Robolectric tests for the checks in RegexUtil, Utils and VersionChecker. They cover email,
 * phone, password and four-digit code input, numeric version comparison, fault codes from a bit
 * value, and UTC server times shown in the device's time zone.
 */
package com.smart.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smart.app.utils.VersionChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** The input, version and data rules the sign-in, update and robot screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void accountRules() {
        assertTrue(RegexUtil.isEmailRegex("a.b+c@mail.example.com"));
        assertFalse(RegexUtil.isEmailRegex("a@b"));
        // isEmail takes null and answers false rather than throwing.
        assertFalse(Utils.isEmail(null));
        assertTrue(RegexUtil.isPhoneRegex("13800138000"));
        // An 11-digit number starting with 1 passes, while a 10-digit one starting with 2 fails.
        assertFalse(RegexUtil.isPhoneRegex("2380013800"));
    }

    @Test
    public void passwordNeedsLettersAndDigits() {
        assertTrue(RegexUtil.isPasswordRegex("abc123"));
        assertFalse(RegexUtil.isPasswordRegex("abcdef"));
        assertFalse(RegexUtil.isPasswordRegex("123456"));
        // A space makes the password fail even though it has letters and digits.
        assertFalse(RegexUtil.isPasswordRegex("abc 123"));
    }

    @Test
    public void verificationCodeIsFourDigits() {
        // Leading zeros count as digits; isVerification rejects a letter, and isStringLengthFour
        // rejects five characters.
        assertTrue(RegexUtil.isVerification("0123") && RegexUtil.isStringLengthFour("0123"));
        assertFalse(RegexUtil.isVerification("12a4"));
        assertFalse(RegexUtil.isStringLengthFour("12345"));
    }

    @Test
    public void versionsCompareByNumber() {
        // 4.0.10 beats 4.0.9, so parts compare as numbers, not text. 4.1 equals 4.1.0, so missing
        // parts count as zero. A null version compares lower.
        assertEquals(1, VersionChecker.compareVersion("4.0.10", "4.0.9"));
        assertEquals(-1, VersionChecker.compareVersion("3.9", "4.0.0"));
        assertEquals(0, VersionChecker.compareVersion("4.1", "4.1.0"));
        assertEquals(-1, VersionChecker.compareVersion(null, "4.0.0"));
    }

    @Test
    public void faultBitsAndServerTimes() {
        // The result is the position of the lowest set bit, counted from 1, with 0 when no bit is
        // set: 4 gives 3, and 6 has bits at positions 2 and 3, so it gives 2.
        assertEquals(0, Utils.getFaultCode(0));
        assertEquals(1, Utils.getFaultCode(1));
        assertEquals(3, Utils.getFaultCode(4));
        assertEquals(2, Utils.getFaultCode(6));
        // The default time zone is saved and put back in finally, so other tests don't run at
        // GMT+8.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            // 03:04:05 UTC shows as 11:04 at GMT+8, with seconds dropped, in either the space or
            // the T…Z form. Text that doesn't parse comes back unchanged.
            assertEquals("2024-01-02 11:04", Utils.parseUtcTimeString("2024-01-02 03:04:05"));
            assertEquals("2024-01-02 11:04", Utils.parseUtcTimeString("2024-01-02T03:04:05Z"));
            assertEquals("soon", Utils.parseUtcTimeString("soon"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
