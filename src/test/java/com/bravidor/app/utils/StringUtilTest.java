/*
 * Pins StringUtil's three validators with one accepted sample and several rejected ones, each
 * rejected sample differing from an accepted one in a single respect.
 */
package com.bravidor.app.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The phone, password and plate rules that the login, register and car screens check. */
public class StringUtilTest {

    @Test
    public void phoneNumbers() {
        assertTrue(StringUtil.isPhoneNumber("13800000001"));
        // Thirteen digits starting 86 also pass, so an 86 prefix ahead of the eleven digits is
        // allowed.
        assertTrue(StringUtil.isPhoneNumber("8618912345678"));
        // Ten digits, one short of eleven.
        assertFalse(StringUtil.isPhoneNumber("1380000000"));
        // The length is right, but the second digit is 2 instead of 3.
        assertFalse(StringUtil.isPhoneNumber("12800000001"));
    }

    @Test
    public void passwordsMixLettersAndDigitsWithinSixToSixteen() {
        assertTrue(StringUtil.isValidPassword("abc123"));
        // Digits alone fail, and so do letters alone in the next line.
        assertFalse(StringUtil.isValidPassword("123456"));
        assertFalse(StringUtil.isValidPassword("abcdef"));
        // Four characters is under the minimum of six; the next sample is 17 characters, one over
        // sixteen.
        assertFalse(StringUtil.isValidPassword("ab12"));
        assertFalse(StringUtil.isValidPassword("abc123abc123abc12"));
    }

    @Test
    public void platesNeedAProvincePrefix() {
        assertTrue(StringUtil.isValidPlateNumber("沪A12345"));
        // 哈 is not an accepted first character, even though the rest matches the valid plate.
        assertFalse(StringUtil.isValidPlateNumber("哈A12345"));
        // Four digits after the letter instead of five.
        assertFalse(StringUtil.isValidPlateNumber("沪A1234"));
    }
}
