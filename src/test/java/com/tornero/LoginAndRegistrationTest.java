/*
 * Walks login, registration, code verification, resend, forgot password and reset password through
 * the real screens, typing into fields and tapping the toolbar and submit buttons. The tests read
 * and change the in-memory server state directly: they look users up by login, mark a user
 * verified, overwrite a code, or put a blank user at the head of the list to make the server fail.
 * Where a test goes on after that failure, it removes the blank user again. Results are checked in
 * three places: the server's user records, the app's saved preferences, and the screen's field
 * errors, toasts and current fragment. Every test calls launch(), and state seeded on the server
 * before that call is what the app loads.
 */
package com.tornero;

import android.view.View;

import com.tornero.fragments.ForgotPasswordFragment;
import com.tornero.fragments.LoginFragment;
import com.tornero.fragments.MainFragment;
import com.tornero.fragments.OtpVerifyFragment;
import com.tornero.fragments.RegistrationFragment;
import com.tornero.fragments.ResetPasswordFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in, register, verify the code, resend it, forgot and reset password: through the toolbar and the real fields. */
public class LoginAndRegistrationTest extends AppTestBase {

    private ShopState.User user(String login) {
        // Returns null when no user has that login, which the registration test uses to show that
        // no account was made.
        return server.state().userByLogin(login);
    }

    private void enterCode(String code) {
        // Typing and submitting are done in one step, so enterCode("") taps verify with the field
        // empty.
        type(R.id.etOtpFgOtpVerify, code);
        click(R.id.txtVerifyFgOtpVerify);
    }

    /** The code goes to the user's email or phone only (the server's code field): no pref or screen argument holds it. */
    private void assertAppHasNoCode() {
        // The OTPVal argument must be present and empty: a missing argument gives null and fails
        // this check too.
        assertFalse(prefs().contains("verification_code"));
        assertEquals("", screen().getArguments().getString("OTPVal"));
    }

    /** A user record whose email is missing: every lookup by login on the server fails, which it answers with 222. */
    private void breakServer() {
        // Inserted at index 0 so it is the first record every lookup meets. Tests that carry on
        // afterwards remove index 0 to restore the list.
        server.state().users.add(0, new ShopState.User());
    }

    @Test
    public void logInStoresProfileShowsWelcomeAndBadgesAndOpensHome() {
        ShopState st = server.state();
        // Builds one configuration of product 101 from all its items, so the product needs at
        // least three items. The loop puts two lines in the cart and the third in the wishlist,
        // under user id 42, which is the id this login stores. The toolbar badges must then read 2
        // and 1.
        ShopState.Config rani = st.newConfig(st.product(101), st.product(101).items, false);
        for (int i = 0; i < 3; i++)
            (i < 2 ? st.cart : st.wishlist).add(st.newLine("42", st.newSessionLabel(), rani, rani.items.get(i), 0, 1));
        launch();
        logIn("asha@example.com", "abc123");

        ShopState.User asha = user("asha@example.com");
        // Logging in by email still stores the mobile number, the id and the customer category.
        // The other fields are compared with the server record.
        assertEquals("42", prefs().getString("user_id", ""));
        assertEquals(asha.firstName, prefs().getString("first_name", ""));
        assertEquals(asha.lastName, prefs().getString("last_name", ""));
        assertEquals("9876543210", prefs().getString("mobile_no", ""));
        assertEquals(asha.city, prefs().getString("city", ""));
        assertEquals(asha.company, prefs().getString("company_name", ""));
        assertEquals("2", prefs().getString("customer_category_id", ""));
        assertTrue(prefs().getBoolean("verify", false));
        assertTrue(prefs().getBoolean("is_active", false));

        assertEquals(View.GONE, activity.findViewById(R.id.llLoginRegister).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llUserWelComeToolbar).getVisibility());
        assertEquals(asha.firstName, text(R.id.txtUserWelComeToolbar));
        assertEquals("2", text(R.id.txtCartCountToolbar));
        assertEquals("1", text(R.id.txtWishListCountToolbar));
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    public void nextLoginAfterLogoutRegistersTheDeviceToken() {
        launch();
        // The device token exists before any login. The test then checks that the server stores it
        // for each user who logs in, including the second login after logout.
        String token = prefs().getString("fcm_id", "");
        assertFalse(token.isEmpty());
        logIn("asha@example.com", "abc123");
        assertEquals(token, user("asha@example.com").gcmId);
        click(R.id.txtUserWelComeToolbar);
        // Logout sits in the popup that a tap on the welcome name opens. After it, the login and
        // register links show again.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txtLogoutPopupProfile));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llLoginRegister).getVisibility());

        // This account starts unverified, as the next test relies on, so it is marked verified on
        // the server to let the login complete.
        user("ravi@example.com").verified = true;
        logIn("ravi@example.com", "ravi123");
        assertEquals("43", prefs().getString("user_id", ""));
        assertEquals(token, user("ravi@example.com").gcmId);
    }

    @Test
    public void loginEmptyFieldsWrongPasswordAndServerError() {
        launch();
        click(R.id.txtLoginToolbar);
        click(R.id.txtSubmitFgLogin);
        // Empty fields are reported as EditText errors, one check at a time: the username first,
        // then the password only once the username is filled.
        assertEquals("Enter Username", error(R.id.etEmailOrContactFgLogin).toString());

        type(R.id.etEmailOrContactFgLogin, "9876543210");
        click(R.id.txtSubmitFgLogin);
        // Filling the username clears its earlier error.
        assertNull(error(R.id.etEmailOrContactFgLogin));
        assertEquals("Enter Password", error(R.id.etPasswordFgLogin).toString());

        type(R.id.etPasswordFgLogin, "abc124");
        click(R.id.txtSubmitFgLogin);
        assertEquals("Invalid Email / Contact No or Password.", toast());
        assertTrue(screen() instanceof LoginFragment);
        // A wrong password stores no user_id.
        assertFalse(prefs().contains("user_id"));

        breakServer();
        // The fields still hold the wrong password. With the blank user first, the server's lookup
        // fails, and the app shows its general login error instead of the invalid credentials
        // message.
        click(R.id.txtSubmitFgLogin);
        assertEquals("Error in Login Please Try Again.", toast());
        assertTrue(screen() instanceof LoginFragment);
    }

    @Test
    public void unverifiedLoginSendsCodeThenVerifyingLetsLogIn() {
        launch();
        logIn("ravi@example.com", "ravi123");

        ShopState.User ravi = user("ravi@example.com");
        assertEquals("User is not Verified", toast());
        assertTrue(screen() instanceof OtpVerifyFragment);
        assertNotEquals("5831", ravi.code);
        assertAppHasNoCode();
        assertEquals("A text message with a verification code was just sent to ravi@example.com",
                text(R.id.txtHintFgOtpVerify));

        // The code is read from the server record, as a user would read it from the message.
        enterCode(ravi.code);
        assertEquals("Your account is verified.", toast());
        assertTrue(ravi.verified);
        // Verifying returns to the login screen without logging in, so the credentials are entered
        // again.
        assertTrue(screen() instanceof LoginFragment);

        type(R.id.etEmailOrContactFgLogin, "ravi@example.com");
        type(R.id.etPasswordFgLogin, "ravi123");
        click(R.id.txtSubmitFgLogin);
        assertEquals("43", prefs().getString("user_id", ""));
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    public void wrongCodeIsRefusedAndResendGivesANewOne() {
        launch();
        // Logging in by mobile number reaches the same unverified account and its code screen.
        logIn("9123456780", "ravi123");
        ShopState.User ravi = user("ravi@example.com");
        String first = ravi.code;

        // An empty code is refused by the app with a toast. A wrong code gets the invalid code
        // answer and leaves the account unverified.
        enterCode("");
        assertEquals("Enter Verification Code", toast());
        enterCode("0000");
        assertEquals("Invalid Verification Code.", toast());
        assertFalse(ravi.verified);

        click(R.id.txtResendFgOtpVerify);
        // Resend replaces the server's code, so the first code no longer verifies.
        assertNotEquals(first, ravi.code);
        assertAppHasNoCode();
        enterCode(first);
        assertEquals("Invalid Verification Code.", toast());

        // the code sent, but the server has since issued another (333), or fails (222)
        String shown = ravi.code;
        ravi.code = "1111";
        enterCode(shown);
        assertEquals("Invalid Verification Code.", toast());
        breakServer();
        enterCode(shown);
        assertEquals("Something went wrong. Please try again.", toast());
        // Removes the blank user and restores the code that was shown, so the final attempt
        // succeeds. That shows the failed attempts left the account unverified and still on the
        // code screen.
        server.state().users.remove(0);
        ravi.code = shown;
        assertFalse(ravi.verified);
        assertTrue(screen() instanceof OtpVerifyFragment);

        enterCode(shown);
        assertTrue(ravi.verified);
        assertTrue(screen() instanceof LoginFragment);
    }

    /**
     * Types all eight registration fields in form order, then submits.
     */
    private void fillRegistration(String first, String last, String email, String mobile, String city, String company,
                                  String password, String confirm) {
        type(R.id.etFirstNameFgRegistration, first);
        type(R.id.etLastNameFgRegistration, last);
        type(R.id.etEmailIdFgRegistration, email);
        type(R.id.etMobileNoFgRegistration, mobile);
        type(R.id.etCityFgRegistration, city);
        type(R.id.etCompanyNameFgRegistration, company);
        type(R.id.etPasswordFgRegistration, password);
        type(R.id.etConfirmPasswordFgRegistration, confirm);
        click(R.id.txtSubmitFgRegistration);
    }

    @Test
    public void registerSendsCodeAndVerifiedAccountLogsIn() {
        launch();
        click(R.id.txtRegisterToolbar);
        // Registration stores the typed fields on the server, leaves the account unverified and
        // opens the code screen, whose hint ends with the email.
        fillRegistration("Meera", "Iyer", "meera@example.com", "9000011111", "Chennai", "Iyer Gems", "meera7", "meera7");

        ShopState.User meera = user("meera@example.com");
        assertEquals("Meera", meera.firstName);
        assertEquals("Iyer", meera.lastName);
        assertEquals("9000011111", meera.mobile);
        assertEquals("Chennai", meera.city);
        assertEquals("Iyer Gems", meera.company);
        assertEquals("meera7", meera.password);
        assertFalse(meera.verified);
        assertTrue(screen() instanceof OtpVerifyFragment);
        assertAppHasNoCode();
        assertTrue(text(R.id.txtHintFgOtpVerify).endsWith("meera@example.com"));

        enterCode(meera.code);
        assertTrue(meera.verified);
        // Logging in by mobile number checks that the registered mobile was saved as a login.
        type(R.id.etEmailOrContactFgLogin, "9000011111");
        type(R.id.etPasswordFgLogin, "meera7");
        click(R.id.txtSubmitFgLogin);
        // The server assigns the id, so it is read from the record rather than fixed.
        assertEquals(meera.id, prefs().getString("user_id", ""));
        assertEquals("Meera", text(R.id.txtUserWelComeToolbar));
    }

    @Test
    public void registrationChecksEachFieldAndServerAnswers() {
        launch();
        click(R.id.txtRegisterToolbar);
        String[] f = {"Meera", "Iyer", "meera@example.com", "9000011111", "Chennai", "Iyer Gems", "meera7", "meera7"};
        String[] empty = {"Enter First Name", "Enter Last Name", "Enter Email Id", "Enter Mobile No", "Enter City",
                "Enter Company Name", "Enter Password", "Please Confirm the Password"};
        // Blanks one field per pass, in form order, and expects that field's message. The six text
        // fields get two spaces, so the message shows only if the app treats whitespace as empty.
        // The two password fields get an empty string.
        for (int i = 0; i < f.length; i++) {
            String[] g = f.clone();
            g[i] = i < 6 ? "  " : "";
            fillRegistration(g[0], g[1], g[2], g[3], g[4], g[5], g[6], g[7]);
            assertEquals(empty[i], toast());
        }
        // Format checks follow: an email with no dot in its domain, a password of letters only
        // (the reset test refuses digits only), and two passwords that differ.
        fillRegistration("Meera", "Iyer", "meera@example", "9000011111", "Chennai", "Iyer Gems", "meera7", "meera7");
        assertEquals("Enter Correct EmailId.", toast());
        fillRegistration("Meera", "Iyer", "meera@example.com", "9000011111", "Chennai", "Iyer Gems", "meera", "meera");
        assertEquals("Password must be 6 char long & contain atleast 1 alphanumeric character.", toast());
        fillRegistration("Meera", "Iyer", "meera@example.com", "9000011111", "Chennai", "Iyer Gems", "meera7", "meera8");
        assertEquals("These passwords don't match. Try again", toast());

        // The duplicate email differs from the stored one only in letter case, so this passes only
        // if the duplicate check ignores case.
        fillRegistration("Meera", "Iyer", "ASHA@example.com", "9000011111", "Chennai", "Iyer Gems", "meera7", "meera7");
        assertEquals("This Email Id is already registered.", toast());
        fillRegistration("Meera", "Iyer", "meera@example.com", "9876543210", "Chennai", "Iyer Gems", "meera7", "meera7");
        assertEquals("This Contact No is already registered.", toast());
        breakServer();
        fillRegistration("Meera", "Iyer", "meera@example.com", "9000011111", "Chennai", "Iyer Gems", "meera7", "meera7");
        assertEquals("Something went wrong. Please try again.", toast());
        server.state().users.remove(0);
        // None of the refused submissions created the account.
        assertNull(user("meera@example.com"));
        assertTrue(screen() instanceof RegistrationFragment);
    }

    @Test
    public void forgotPasswordByMobileThenResetThenLogInWithNewPassword() {
        launch();
        click(R.id.txtLoginToolbar);
        click(R.id.txtForgotPasswordFgLogin);
        type(R.id.etMobileNoFgForgotPassword, "9876543210");
        click(R.id.txtSubmitFgForgotPassword);

        // Forgot password by mobile opens the code screen, whose hint ends with that number. The
        // reset screen opens only after the right code is entered.
        ShopState.User asha = user("asha@example.com");
        assertTrue(screen() instanceof OtpVerifyFragment);
        assertAppHasNoCode();
        assertTrue(text(R.id.txtHintFgOtpVerify).endsWith("9876543210"));
        enterCode("0000");
        assertEquals("Invalid Verification Code.", toast());
        assertTrue(screen() instanceof OtpVerifyFragment);
        enterCode(asha.code);
        assertTrue(screen() instanceof ResetPasswordFragment);

        type(R.id.etPasswordFgReset, "newpass9");
        type(R.id.etConfirmPasswordFgReset, "newpass9");
        click(R.id.txtConfirmFgReset);
        assertEquals("Your Password Changed Successfully.", toast());
        assertEquals("newpass9", asha.password);
        assertTrue(screen() instanceof LoginFragment);

        type(R.id.etEmailOrContactFgLogin, "asha@example.com");
        type(R.id.etPasswordFgLogin, "newpass9");
        click(R.id.txtSubmitFgLogin);
        assertEquals("42", prefs().getString("user_id", ""));
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    public void resetWithoutAVerifiedCodeIsRefused() {
        launch();
        click(R.id.txtLoginToolbar);
        click(R.id.txtForgotPasswordFgLogin);
        type(R.id.etEmailIdFgForgotPassword, "asha@example.com");
        click(R.id.txtSubmitFgForgotPassword);

        // Opens the reset screen directly, skipping the code step, so the server must refuse the
        // change and the seeded password stays.
        activity.openResetPasswordFragment("asha@example.com");
        settle();
        type(R.id.etPasswordFgReset, "newpass9");
        type(R.id.etConfirmPasswordFgReset, "newpass9");
        click(R.id.txtConfirmFgReset);
        assertEquals("Please verify the code sent to you first.", toast());
        assertEquals("abc123", user("asha@example.com").password);
    }

    @Test
    public void forgotPasswordChoosesOneFieldAndShowsServerAnswers() {
        launch();
        click(R.id.txtLoginToolbar);
        click(R.id.txtForgotPasswordFgLogin);
        click(R.id.txtSubmitFgForgotPassword);
        // Exactly one of the two fields must be filled: leaving both empty and filling both give
        // the same toast.
        assertEquals("Choose Either Email Id or Mobile No.", toast());
        type(R.id.etEmailIdFgForgotPassword, "asha@example.com");
        type(R.id.etMobileNoFgForgotPassword, "9876543210");
        click(R.id.txtSubmitFgForgotPassword);
        assertEquals("Choose Either Email Id or Mobile No.", toast());
        // Clearing the mobile field leaves only the email, which must then pass the format check.
        type(R.id.etMobileNoFgForgotPassword, "");
        type(R.id.etEmailIdFgForgotPassword, "asha@example");
        click(R.id.txtSubmitFgForgotPassword);
        assertEquals("Enter Correct EmailId.", toast());

        type(R.id.etEmailIdFgForgotPassword, "nobody@example.com");
        click(R.id.txtSubmitFgForgotPassword);
        assertEquals("This Email / Contact No is not registered.", toast());
        breakServer();
        click(R.id.txtSubmitFgForgotPassword);
        assertEquals("Error Please Try Again", toast());
        assertTrue(screen() instanceof ForgotPasswordFragment);
    }

    @Test
    public void resetPasswordChecksRuleAndMatchAndServerAnswers() {
        launch();
        click(R.id.txtLoginToolbar);
        click(R.id.txtForgotPasswordFgLogin);
        type(R.id.etEmailIdFgForgotPassword, "asha@example.com");
        click(R.id.txtSubmitFgForgotPassword);
        // Reaches the reset screen the proper way, through the code step.
        enterCode(user("asha@example.com").code);

        // Field errors come one at a time: an empty password, then the password rule (digits only
        // fail it), then an empty confirmation. A mismatch is shown as a toast instead.
        click(R.id.txtConfirmFgReset);
        assertEquals("Please enter the Password", error(R.id.etPasswordFgReset).toString());
        type(R.id.etPasswordFgReset, "123456");
        click(R.id.txtConfirmFgReset);
        assertEquals("Password must be 6 char long & contain atleast 1 alphanumeric character.",
                error(R.id.etPasswordFgReset).toString());
        type(R.id.etPasswordFgReset, "newpass9");
        click(R.id.txtConfirmFgReset);
        assertNull(error(R.id.etPasswordFgReset));
        assertEquals("Please Confirm the Password", error(R.id.etConfirmPasswordFgReset).toString());
        type(R.id.etConfirmPasswordFgReset, "newpass8");
        click(R.id.txtConfirmFgReset);
        assertEquals("These passwords don't match. Try again", toast());

        type(R.id.etConfirmPasswordFgReset, "newpass9");
        // With the user deleted, the server answers not registered, and the app clears both
        // password fields on that answer.
        server.state().users.remove(user("asha@example.com"));
        click(R.id.txtConfirmFgReset);
        assertEquals("This Email / Contact No is not registered.", toast());
        assertEquals("", text(R.id.etPasswordFgReset));
        assertEquals("", text(R.id.etConfirmPasswordFgReset));

        type(R.id.etPasswordFgReset, "newpass9");
        type(R.id.etConfirmPasswordFgReset, "newpass9");
        breakServer();
        click(R.id.txtConfirmFgReset);
        // With the blank user first the update fails, and the app stays on the reset screen.
        assertEquals("Error in Updating Password", toast());
        assertTrue(screen() instanceof ResetPasswordFragment);
    }
}
