/*
 * Pins down the CommonUtilities rules the screens rely on, each run under Robolectric. These cover
 * password and email checks, rupee formatting, comma joins, verification-code extraction, login
 * detection from shared preferences, request headers and the progress dialog.
 */
package com.tornero.common;

import android.app.Dialog;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules in CommonUtilities that the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilitiesTest {

    @Test
    public void passwordNeedsSixToTwentyOneCharactersWithDigitAndLetterAfterTheFirst() {
        assertTrue(CommonUtilities.passwordValidation("abc123"));
        // "1a2345" passes with a digit first and a letter second. "abcdef" has no digit, "123456"
        // no letter, "ab12" only 4 characters and the last one 22.
        assertTrue(CommonUtilities.passwordValidation("1a2345"));
        assertFalse(CommonUtilities.passwordValidation("abcdef"));
        assertFalse(CommonUtilities.passwordValidation("123456"));
        assertFalse(CommonUtilities.passwordValidation("ab12"));
        assertFalse(CommonUtilities.passwordValidation("a12345678901234567890b"));
    }

    @Test
    public void emailCheckTrimsAndNeedsDomain() {
        // Surrounding spaces are accepted, while a missing domain or a missing @ fails.
        assertTrue(CommonUtilities.isValidEmail(" asha@example.com "));
        assertFalse(CommonUtilities.isValidEmail("asha@"));
        assertFalse(CommonUtilities.isValidEmail("asha.example.com"));
    }

    @Test
    public void rupeesAreSignSpaceAndGroupedAmount() {
        // the grouping (lakh style on a device) comes from the platform's number format
        String text = CommonUtilities.formattedCurrency(1234567.5);
        // Both "₹ 1,234,567.5" and "₹ 12,34,567.5" start with "₹ 1," and become "₹ 1234567.5" once
        // commas go.
        assertTrue(text.startsWith("\u20b9 1,"));
        assertEquals("\u20b9 1234567.5", text.replace(",", ""));
    }

    @Test
    public void commaJoinsAndVerificationDigits() {
        assertEquals("a,b", CommonUtilities.stringArrListToCommaSeparatedString(new ArrayList<>(Arrays.asList("a", "b"))));
        // Empty entries are dropped, so ["", "b"] gives "b" with no leading comma, and an empty
        // list gives "".
        assertEquals("b", CommonUtilities.stringArrListToCommaSeparatedString(new ArrayList<>(Arrays.asList("", "b"))));
        assertEquals("1,2,3", CommonUtilities.intArrListToCommaSeparatedString(new ArrayList<>(Arrays.asList(1, 2, 3))));
        assertEquals("", CommonUtilities.intArrListToCommaSeparatedString(new ArrayList<Integer>()));
        // The code is the digits taken out of the message text.
        assertEquals("4821", CommonUtilities.getVerificationCode("Your Verification Code is 4821"));
    }

    @Test
    public void loggedInOnlyWithStoredUserOtherThanZero() {
        // Fresh preferences hold no user id, so this is false until "42" is stored under
        // KeyUserId.
        assertFalse(CommonUtilities.checkLogin(RuntimeEnvironment.getApplication()));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(CommonConstants.KeyUserId, "42").commit();
        assertTrue(CommonUtilities.checkLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void headersCarryDataOnlyWhenGiven() {
        // The first argument goes under "data" and Content-Length is "0". An empty second argument
        // adds no "header" key, and an empty first one no "data" key.
        Map<String, String> headers = CommonUtilities.getHeaders("{\"UserId\":\"42\"}", "");
        assertEquals("{\"UserId\":\"42\"}", headers.get("data"));
        assertEquals("0", headers.get("Content-Length"));
        assertFalse(headers.containsKey("header"));
        assertFalse(CommonUtilities.getHeaders("", "h").containsKey("data"));
    }

    @Test
    public void progressDialogIsBuiltFromTheLayout() {
        // Built from the application context but not shown.
        Dialog dialog = CommonUtilities.generateDialog(RuntimeEnvironment.getApplication());
        assertNotNull(dialog);
        assertFalse(dialog.isShowing());
    }
}
