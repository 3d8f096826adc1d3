/*
 * Exercises the SDK's player-facing screens under Robolectric through HLSdk.getApi(). Covered are
 * login, the account page with its change-password, bind-account and bind-email flows, logout, the
 * hidden sandbox screen, and Google and Facebook sign-in. The game activity, the login recorder
 * and the stub server come from SdkTestCase. Each test signs in with an account or as a guest,
 * opens the started screen with openStarted and drives it by view id with click and type. It then
 * waits until the stub server's account records or the SDK's stored login state show the result.
 */
package com.belrevex.overseas.sdk;

import static com.belrevex.overseas.sdk.SdkTestSupport.click;
import static com.belrevex.overseas.sdk.SdkTestSupport.openStarted;
import static com.belrevex.overseas.sdk.SdkTestSupport.register;
import static com.belrevex.overseas.sdk.SdkTestSupport.type;
import static com.belrevex.overseas.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.fragment.BindAccountFragment;
import com.belrevex.overseas.sdk.fragment.BindPhoneFragment;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.FacebookLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.GoogleLogin;
import com.belrevex.overseas.sdk.util.AccessHttpService;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account page and third-party sign-in as a player uses them. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends SdkTestCase {

    @Before
    public void grantStorage() throws Exception {
        // Granted before each test, so no flow here runs with write-storage missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private User loginWithAccount() throws Exception {
        return SdkTestSupport.loginWithAccount(game, login);
    }

    /**
     * Opens the SDK login screen and taps the trial login, then waits for the game callback to
     * receive a user. It then clears the queue of started activities, so the next openStarted sees
     * only the screen opened after this.
     */
    private User loginAsGuest() throws Exception {
        HLSdk.getApi().login(game);
        BaseContentActivity screen = openStarted(game);
        click(screen, R.id.hl_trialLogin);
        waitFor(() -> login.user != null);
        shadowOf(game).clearNextStartedActivities();
        return login.user;
    }

    /**
     * accountManage starts the account page from the game activity, and openStarted builds it from
     * that intent; call it only after a login.
     */
    private BaseContentActivity openAccountPage() throws Exception {
        HLSdk.getApi().accountManage();
        return openStarted(game);
    }

    @Test
    public void accountPageShowsTheNameAndCopiesTheUdid() throws Exception {
        User user = loginWithAccount();
        BaseContentActivity page = openAccountPage();
        assertEquals(user.getUsername(), ((TextView) page.findViewById(R.id.hl_TextView_Account)).getText().toString());
        // A long press on the head image copies the UDID that AccessHttpService reports.
        page.findViewById(R.id.hl_iv_head).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AccessHttpService.getUDID(), clipboard.getText().toString());
    }

    @Test
    public void changePasswordReachesTheServer() throws Exception {
        User user = loginWithAccount();
        BaseContentActivity page = openAccountPage();
        click(page, R.id.hl_sdk_change_pwd);
        type(page, R.id.hl_sdk_old_pwd, "secret1");
        type(page, R.id.hl_sdk_new_pwd1, "secret2");
        type(page, R.id.hl_sdk_new_pwd2, "secret2");
        click(page, R.id.hl_Submit);
        // The stub stores an MD5 of the password, so success means the stored hash now equals the
        // hash of the new one.
        waitFor(() -> MD5Util.toMD5("secret2").equals(server.accounts.get(user.getUid()).password));
    }

    @Test
    public void differingNewPasswordsAreRefusedBeforeTheServer() throws Exception {
        User user = loginWithAccount();
        BaseContentActivity page = openAccountPage();
        click(page, R.id.hl_sdk_change_pwd);
        type(page, R.id.hl_sdk_old_pwd, "secret1");
        type(page, R.id.hl_sdk_new_pwd1, "secret2");
        type(page, R.id.hl_sdk_new_pwd2, "secret3");
        click(page, R.id.hl_Submit);
        // Mismatched new passwords are caught before any request: a toast with that string
        // appears, and the stored hash stays that of secret1.
        assertEquals(page.getString(R.string.hl_ilegal_tow_new_pwd_dif), ShadowToast.getTextOfLatestToast());
        assertEquals(MD5Util.toMD5("secret1"), server.accounts.get(user.getUid()).password);
    }

    @Test
    public void guestBindsAnAccountName() throws Exception {
        User guest = loginAsGuest();
        // Before opening the page, stores an earlier account with a null first argument and marks
        // the last login type as trial. The bind then runs as a guest with a saved account list
        // already present.
        AccountManager.storeAccount(null, "saved-before-uids", "secret9", LoginTypeConstants.belrevex);
        AccountManager.storeLoginType(LoginTypeConstants.tryLogin);
        BaseContentActivity page = openAccountPage();
        click(page, R.id.hl_sdk_bind_account);
        type(page, R.id.hl_login_edit_account, "bound" + guest.getUid());
        type(page, R.id.hl_et_pwd, "secret1");
        click(page, R.id.hl_Submit);
        // After binding, the SDK's current login info carries the new name.
        waitFor(() -> ("bound" + guest.getUid()).equals(BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUsername()));
        assertEquals("bound" + guest.getUid(), server.accounts.get(guest.getUid()).username);
        assertEquals(MD5Util.toMD5("secret1"), server.accounts.get(guest.getUid()).password);
        // The bound name must also end up first in the saved account list, ahead of the entry
        // stored above.
        waitFor(() -> ("bound" + guest.getUid()).equals(AccountManager.getUserNames().get(0)));
    }

    @Test
    public void accountBindsAnEmailWithTheMailedCode() throws Exception {
        User user = loginWithAccount();
        String email = user.getUsername() + "@mail.test";
        BaseContentActivity page = openAccountPage();
        click(page, R.id.hl_sdk_bind_phone);
        // The stub records a code for the address in server.emailCodes when the send icon is
        // clicked; the test types it back before submitting.
        type(page, R.id.hl_et_phone, email);
        click(page, R.id.hl_send_icon);
        waitFor(() -> server.emailCodes.containsKey(email));
        type(page, R.id.hl_yzm_editText, server.emailCodes.get(email));
        click(page, R.id.hl_Submit);
        waitFor(() -> email.equals(BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getEmail()));
        assertEquals(email, server.accounts.get(user.getUid()).email);
        BaseContentActivity bound = openAccountPage();
        // Once an email is bound, the page no longer shows either bind entry.
        assertFalse(bound.findViewById(R.id.hl_sdk_bind_phone).isShown());
        assertFalse(bound.findViewById(R.id.hl_sdk_bind_account).isShown());
    }

    @Test
    public void bindEmailScreenSwitchesToBindAccount() throws Exception {
        loginAsGuest();
        BaseContentActivity page = openAccountPage();
        // Adds the bind-email fragment directly, with true passed to getFragment, and idles so the
        // transaction commits before the switch is clicked.
        page.addFragment(BindPhoneFragment.getFragment(true));
        shadowOf(Looper.getMainLooper()).idle();
        click(page, R.id.hl_sdk_switch);
        // The switch puts BindAccountFragment in the content container and makes it the page's
        // current fragment.
        assertEquals(BindAccountFragment.class, page.getFragmentManager().findFragmentById(R.id.id_content).getClass());
        assertEquals(BindAccountFragment.class, page.getCurrentFragment().getClass());
        // with nothing left on the back stack, going back closes the page
        page.getFragmentManager().popBackStackImmediate(null, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        page.removeFragment();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anAccountWithoutASavedPasswordTypesOneToBind() throws Exception {
        User user = loginWithAccount();
        // Removing the only saved account leaves no stored password, so the bind-email screen
        // shows a password field to fill.
        AccountManager.removeAccountByIndex(0);
        String email = user.getUsername() + "@mail.test";
        BaseContentActivity page = openAccountPage();
        click(page, R.id.hl_sdk_bind_phone);
        assertTrue(page.findViewById(R.id.hl_et_pwd).isShown());
        type(page, R.id.hl_et_phone, email);
        click(page, R.id.hl_send_icon);
        waitFor(() -> server.emailCodes.containsKey(email));
        type(page, R.id.hl_yzm_editText, server.emailCodes.get(email));
        type(page, R.id.hl_et_pwd, "secret2");
        click(page, R.id.hl_Submit);
        // Binding in this state sets the email and also a new password hash from the typed value.
        waitFor(() -> email.equals(server.accounts.get(user.getUid()).email));
        assertEquals(MD5Util.toMD5("secret2"), server.accounts.get(user.getUid()).password);

        // Binding saves the account again; waiting for that one entry before removing it makes the
        // second part also start with no saved password.
        waitFor(() -> AccountManager.getCount() == 1);
        AccountManager.removeAccountByIndex(0);
        BaseContentActivity again = openAccountPage();
        // The bind-account fragment, opened with false, also asks for a password when none is
        // saved, and renaming stores the typed one.
        again.addFragment(BindAccountFragment.getFragment(false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.findViewById(R.id.hl_et_pwd).isShown());
        type(again, R.id.hl_login_edit_account, "renamed" + user.getUid());
        type(again, R.id.hl_et_pwd, "secret3");
        click(again, R.id.hl_Submit);
        waitFor(() -> ("renamed" + user.getUid()).equals(server.accounts.get(user.getUid()).username));
        assertEquals(MD5Util.toMD5("secret3"), server.accounts.get(user.getUid()).password);
    }

    @Test
    public void logoutFromTheAccountPageReachesTheGame() throws Exception {
        loginWithAccount();
        BaseContentActivity page = openAccountPage();
        // Logout reaches the game callback synchronously, with no waitFor, and clears the stored
        // login info.
        click(page, R.id.hl_sdk_logout);
        assertEquals("logout", login.events.get(login.events.size() - 1));
        assertNull(BelrevexChannelInfo.getInstance().getUserLoginInfo());
    }

    @Test
    public void sandboxScreenRefusesEveryPassword() throws Exception {
        loginWithAccount();
        BaseContentActivity page = openAccountPage();
        // Six taps on the head image bring up the sandbox screen, which uses the old-password
        // field and the submit button.
        for (int i = 0; i < 6; i++) {
            page.findViewById(R.id.hl_iv_head).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        type(page, R.id.hl_sdk_old_pwd, "");
        click(page, R.id.hl_Submit);
        type(page, R.id.hl_sdk_old_pwd, "anything");
        click(page, R.id.hl_Submit);
        assertFalse(page.isFinishing());
        // Neither an empty nor a wrong password finishes the page or writes isSanbox into the
        // sanbox preferences.
        assertEquals("", page.getSharedPreferences("sanbox", 0).getString("isSanbox", ""));
    }

    @Test
    public void googleSignInLogsInThroughTheServer() throws Exception {
        HLSdk.getApi().login(game);
        BaseContentActivity screen = openStarted(game);
        // Index 1 in the third-party list starts Google sign-in; index 0, used in the next test,
        // starts Facebook.
        SdkTestSupport.clickItem(screen.findViewById(R.id.hl_third_party_login_RecyclerView), 1);
        Activity signIn = openStarted(screen);
        // Answers the activity started for result with RESULT_OK, using its own intent as the
        // result data.
        Intent picker = shadowOf(signIn).getNextStartedActivityForResult().intent;
        shadowOf(signIn).receiveResult(picker, Activity.RESULT_OK, picker);
        waitFor(() -> login.user != null);
        assertEquals("google", server.accounts.get(login.user.getUid()).channel);
        // The nickname comes from the email extra of that same intent.
        assertEquals(picker.getStringExtra("email"), login.user.getNikeName());
        // Login type 1 is stored for Google, against 2 for Facebook below.
        assertEquals(1, BelrevexChannelInfo.getInstance().getUserLoginInfo().getLoginType());
    }

    @Test
    public void facebookSignInLogsInThroughTheServer() throws Exception {
        HLSdk.getApi().login(game);
        BaseContentActivity screen = openStarted(game);
        SdkTestSupport.clickItem(screen.findViewById(R.id.hl_third_party_login_RecyclerView), 0);
        Activity signIn = openStarted(screen);
        Intent dialog = shadowOf(signIn).getNextStartedActivityForResult().intent;
        shadowOf(signIn).receiveResult(dialog, Activity.RESULT_OK, dialog);
        waitFor(() -> login.user != null);
        assertEquals("facebook", server.accounts.get(login.user.getUid()).channel);
        assertEquals(2, BelrevexChannelInfo.getInstance().getUserLoginInfo().getLoginType());
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void cancelledFacebookSignInLogsNobodyIn() throws Exception {
        HLSdk.getApi().login(game);
        BaseContentActivity screen = openStarted(game);
        // Starts the Facebook flow on the fragment in the content container, bypassing the list.
        new FacebookLogin().doLogin((com.belrevex.overseas.sdk.fragment.BaseFragment) screen.getFragmentManager().findFragmentById(R.id.id_content));
        Activity signIn = openStarted(screen);
        Intent dialog = shadowOf(signIn).getNextStartedActivityForResult().intent;
        // A cancelled result with no data closes the sign-in screen, signs nobody in and shows the
        // cancel toast.
        shadowOf(signIn).receiveResult(dialog, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signIn.isFinishing());
        assertNull(login.user);
        assertEquals("Facebook login cancelled.", ShadowToast.getTextOfLatestToast());
    }
}
