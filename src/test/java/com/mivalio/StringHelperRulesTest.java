/*
 * Checks StringHelper's field rules with fixed accepted values and lists of refused ones. Each
 * refused value is passed as the assertion message, so a failure names it. The ID rules cover
 * length, date and check character, the birthday and sex read from an ID, and mobile and email
 * formats.
 */
package com.mivalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivalio.utils.StringHelper;

import org.junit.Test;

import java.util.Calendar;
import java.util.Map;

/** The rules the profile and sign-up forms check their fields with. */
public class StringHelperRulesTest {

    @Test
    public void idNumberNeedsEighteenCharactersAValidBirthdayAndTheCheckDigit() {
        assertTrue(StringHelper.isIDCard("370103199506203016"));
        assertTrue(StringHelper.isIDCard("11010519491231002X"));
        assertTrue(StringHelper.isIDCard("11010519491231002x"));
        // Formatted as yyyyMMdd from tomorrow's date, so the future-birthday case stays in the
        // future whenever the test runs.
        String tomorrow = String.format("%1$tY%1$tm%1$td", tomorrow());
        // In order: wrong check digit, wrong check letter, 17 and 19 characters, 30 February,
        // month 13, a birthday tomorrow, empty, and null.
        String[] refused = {"370103199506203017", "11010519491231002Y", "37010319950620301", "3701031995062030166",
                "37010319950230301X", "370103199513203016", "370103" + tomorrow + "3016", "", null};
        for (String id : refused) {
            assertFalse(id, StringHelper.isIDCard(id));
        }
    }

    @Test
    public void birthdayAndSexComeFromTheIdNumber() {
        Map<String, String> man = StringHelper.getBirAgeSex("370103199506203016");
        assertEquals("1995-06-20", man.get("birthday"));
        // With "1" as the 17th character the sex comes out "0", and with "4" (the second ID) it
        // comes out "1".
        assertEquals("0", man.get("sex"));
        assertEquals("1", StringHelper.getBirAgeSex("370102199203152243").get("sex"));
        // An ID with a bad check digit gives an empty map, not null.
        assertTrue(StringHelper.getBirAgeSex("370103199506203017").isEmpty());
    }

    @Test
    public void mobileNumbersAndEmailAddresses() {
        assertTrue(StringHelper.isMobileNumber("13912345678"));
        assertTrue(StringHelper.isMobileNumber("19912345678"));
        // Refused: a second digit of 2, 10 and 12 digits, a letter, a blank and null.
        for (String mobile : new String[]{"12912345678", "1391234567", "139123456789", "1391234567a", " ", null}) {
            assertFalse(mobile, StringHelper.isMobileNumber(mobile));
        }
        assertTrue(StringHelper.isEmail("wangwu@example.com"));
        assertTrue(StringHelper.isEmail("a.b+c@mail.ex-ample.com.cn"));
        // A host with no dot and a one-letter last label are both refused.
        for (String email : new String[]{"a@b", "@b.cn", "a b@c.cn", "a@b.c", " ", null}) {
            assertFalse(email, StringHelper.isEmail(email));
        }
    }

    private static Calendar tomorrow() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        return day;
    }
}
