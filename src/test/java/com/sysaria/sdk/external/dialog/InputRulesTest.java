/*
 * Checks the ThreadUtils validators with sample inputs that are accepted and rejected. Each
 * assertion stands for one case of a rule: length, allowed characters or a fixed position.
 */
package com.sysaria.sdk.external.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysaria.sdk.utils.ThreadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input rules the login, register, SMS, phone and real-name pages check before a request. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    @Test
    public void usernames() {
        assertTrue(ThreadUtils.isValidUsername("AD12345678"));
        // Rejected here are five characters, an inner space and 22 characters, while ten letters
        // and digits pass.
        assertFalse(ThreadUtils.isValidUsername("abc12"));
        assertFalse(ThreadUtils.isValidUsername("user name1"));
        assertFalse(ThreadUtils.isValidUsername("a123456789012345678901"));
        // The login check is looser: four characters pass, three do not, and Chinese characters
        // fail.
        assertTrue(ThreadUtils.isValidLoginUsername("abcd"));
        assertFalse(ThreadUtils.isValidLoginUsername("abc"));
        assertFalse(ThreadUtils.isValidLoginUsername("用户123"));
    }

    @Test
    public void passwords() {
        assertTrue(ThreadUtils.isValidPassword("AB123456"));
        // Symbols are allowed, but five characters, a space or 21 characters are not.
        assertTrue(ThreadUtils.isValidPassword("p@ss!w0rd"));
        assertFalse(ThreadUtils.isValidPassword("12345"));
        assertFalse(ThreadUtils.isValidPassword("has space1"));
        assertFalse(ThreadUtils.isValidPassword("123456789012345678901"));
    }

    @Test
    public void phoneNumbers() {
        // Only an 11-digit string with a leading 1 passes; a different first digit, ten digits or
        // a letter fail.
        assertTrue(ThreadUtils.isPhoneNumber("13800138000"));
        assertFalse(ThreadUtils.isPhoneNumber("23800138000"));
        assertFalse(ThreadUtils.isPhoneNumber("1380013800"));
        assertFalse(ThreadUtils.isPhoneNumber("1380013800a"));
    }

    @Test
    public void names() {
        // Two or more Chinese characters pass, even with a middle dot between parts; one character
        // or Latin letters fail.
        assertTrue(ThreadUtils.isValidName("张三"));
        assertTrue(ThreadUtils.isValidName("买买提·艾力"));
        assertFalse(ThreadUtils.isValidName("张"));
        assertFalse(ThreadUtils.isValidName("Zhang San"));
    }

    @Test
    public void idCards() {
        assertTrue(ThreadUtils.isValidIdCard("110101199003071234"));
        // The last character may be a digit or X in either case, while 17 or 19 characters or a
        // final Y fail. The last four rejections keep the length and form and change only inner
        // digits, so the check reads more than the shape.
        assertTrue(ThreadUtils.isValidIdCard("11010120000229123X"));
        assertTrue(ThreadUtils.isValidIdCard("11010120000229123x"));
        assertFalse(ThreadUtils.isValidIdCard("11010119900307123"));
        assertFalse(ThreadUtils.isValidIdCard("1101011990030712345"));
        assertFalse(ThreadUtils.isValidIdCard("11010119900307123Y"));
        assertFalse(ThreadUtils.isValidIdCard("110101199002301234"));
        assertFalse(ThreadUtils.isValidIdCard("110101199013071234"));
        assertFalse(ThreadUtils.isValidIdCard("110101199902291234"));
        assertFalse(ThreadUtils.isValidIdCard("110101209901011234"));
        assertFalse(ThreadUtils.isValidIdCard("110101180001011234"));
    }
}
