/*
 * Drives the login screens through their widgets the way a player would: HLSdk.login starts a
 * BaseContentActivity, openStarted returns it, and the click and type helpers act on its views.
 * Outcomes are read from login.events ("success" or "failed:..."), AccountManager's saved
 * accounts, the latest toast and dialogs, and the stub server's accounts and mailed codes.
 * Accounts a test needs in advance are made through SdkTestSupport.register or by calling
 * BelrevexHttpMethods directly with answer. Storage permission is granted before each test, and
 * newName keeps account names distinct.
 */
package com.belrevex.overseas.sdk;

import static com.belrevex.overseas.sdk.SdkTestSupport.click;
import static com.belrevex.overseas.sdk.SdkTestSupport.openStarted;
import static com.belrevex.overseas.sdk.SdkTestSupport.register;
import static com.belrevex.overseas.sdk.SdkTestSupport.type;
import static com.belrevex.overseas.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.activity.RequestPermissionActivity;
import com.belrevex.overseas.sdk.activity.WebViewActivity;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screens as a player uses them, opened by HLSdk.login. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends SdkTestCase {
    /**
     * Counter shared by every test in the JVM, so two names made in the same millisecond still
     * differ.
     */
    private static int serial;

    @Before
    public void grantStorage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Operator precedence makes this "hero" + (millis % 100000) + serial. For example, millis
     * 5000123456 with serial 0 gives "hero234560".
     */
    private static String newName() {
        return "hero" + System.currentTimeMillis() % 100000 + (serial++);
    }

    private BaseContentActivity openLogin() throws Exception {
        // login starts the screen from the game, and openStarted returns it built and ready to
        // use.
        HLSdk.getApi().login(game);
        return openStarted(game);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void accountLoginReachesTheGameAndIsSaved() throws Exception {
        String name = newName();
        // The account is registered on the server first, so only the login through the form is
        // under test.
        register(game, name, "secret1");
        BaseContentActivity screen = openLogin();
        // hl_Belrevex_Login switches to the account form that the following steps fill in.
        click(screen, R.id.hl_Belrevex_Login);
        type(screen, R.id.hl_login_edit_account, name);
        type(screen, R.id.hl_login_edit_pwd, "secret1");
        click(screen, R.id.hl_Login);
        waitFor(() -> !login.events.isEmpty());
        assertEquals("success", login.events.get(0));
        assertEquals(name, login.user.getUsername());
        // On success the screen finishes and the name is saved as the first stored account.
        assertTrue(screen.isFinishing());
        assertEquals(name, AccountManager.getUserNames().get(0));
    }

    @Test
    public void emptyLoginFieldsGiveAToastAndNoLogin() throws Exception {
        BaseContentActivity screen = openLogin();
        click(screen, R.id.hl_Belrevex_Login);
        click(screen, R.id.hl_Login);
        // Empty fields are refused with a toast before any request is made, and the screen stays
        // open.
        assertEquals(screen.getString(R.string.hl_account_and_pwd_can_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // a message shown from a context that is not a screen still appears, unstyled
        com.belrevex.overseas.sdk.util.BelrevexToast.show(RuntimeEnvironment.getApplication(), "from the app");
        assertEquals("from the app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        String name = newName();
        register(game, name, "secret1");
        BaseContentActivity screen = openLogin();
        click(screen, R.id.hl_Belrevex_Login);
        type(screen, R.id.hl_login_edit_account, name);
        type(screen, R.id.hl_login_edit_pwd, "secret2");
        click(screen, R.id.hl_Login);
        // The server's refusal text is shown as a toast, and the game gets no event at all.
        waitFor(() -> ShadowToast.showedToast("wrong account or password"));
        assertTrue(login.events.isEmpty());
    }

    @Test
    public void savedAccountLogsInAgainByItselfAndCanBeDeleted() throws Exception {
        String name = newName();
        User user = register(game, name, "secret1");
        // With the account saved, opening the login screen fills in the name and logs in again
        // without any click.
        AccountManager.storeAccount(user.getUid(), name, "secret1", LoginTypeConstants.belrevex);
        BaseContentActivity screen = openLogin();
        assertEquals(name, text(screen, R.id.hl_login_edit_account));
        waitFor(() -> !login.events.isEmpty());
        assertEquals("success", login.events.get(0));
        assertEquals(user.getUid(), login.user.getUid());

        // A second account is stored with a different uid, and the login type is cleared before
        // this login. After that, the screen waits for a pick, as in the next test.
        AccountManager.storeAccount(user.getUid() + 1, "other" + name, "secret9", LoginTypeConstants.belrevex);
        AccountManager.clearLoginType();
        HLSdk.getApi().login(game);
        BaseContentActivity again = openStarted(game);
        click(again, R.id.more_user);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        android.widget.ListView list = popup.getContentView().findViewById(R.id.layout_options_list);
        // Both saved accounts are listed in the more_user popup.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        ((android.view.ViewGroup) row).getChildAt(1).performClick();
        // The second child of row 0 deletes that row. The count drops to 1 and the field shows the
        // remaining name, so row 0 was the account stored last.
        assertEquals(1, AccountManager.getCount());
        assertEquals(name, text(again, R.id.hl_login_edit_account));
    }

    @Test
    public void deletingThePickedAccountShowsTheOneLeft() throws Exception {
        String name = newName();
        AccountManager.storeAccount(7001L, "first" + name, "secret1", LoginTypeConstants.belrevex);
        AccountManager.storeAccount(7002L, "second" + name, "secret2", LoginTypeConstants.belrevex);
        AccountManager.clearLoginType();
        BaseContentActivity screen = openLogin();
        click(screen, R.id.more_user);
        android.widget.ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_options_list);
        ((android.view.ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0).performClick();
        assertEquals("first" + name, text(screen, R.id.hl_login_edit_account));
        click(screen, R.id.more_user);
        list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_options_list);
        ((android.view.ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(1).performClick();
        assertEquals("second" + name, text(screen, R.id.hl_login_edit_account));
    }

    @Test
    public void guestLoginGivesAUserAndShowsTheRecoveryCode() throws Exception {
        // a server answer without bind info, which tryLogin allows for
        com.google.gson.JsonObject info = new com.google.gson.Gson().toJsonTree(BelrevexChannelInfo.getInstance()).getAsJsonObject();
        info.add("bindLoginInfo", com.google.gson.JsonNull.INSTANCE);
        // The channel info is re-initialised from the edited JSON, so the guest login runs with a
        // null bindLoginInfo.
        BelrevexChannelInfo.init(new com.google.gson.Gson().fromJson(info, BelrevexChannelInfo.class));
        BaseContentActivity screen = openLogin();
        click(screen, R.id.hl_trialLogin);
        waitFor(() -> !login.events.isEmpty());
        assertEquals("success", login.events.get(0));
        assertNotNull(login.user.getRecovery_code());
        // After a guest login, the screen starts a permission request with code 101; account
        // registration uses 102.
        Intent permission = shadowOf(screen).getNextStartedActivity();
        assertEquals(101, permission.getIntExtra("requestCode", 0));
        // Building RequestPermissionActivity from that intent must show the dialog with the
        // hl_commit button and leave the activity open. The login type reads back -2 after a guest
        // login.
        RequestPermissionActivity ask = org.robolectric.Robolectric.buildActivity(RequestPermissionActivity.class, permission).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog.getWindow().findViewById(R.id.hl_commit));
        assertEquals(-2, AccountManager.getLoginType());
        assertFalse(ask.isFinishing());

        // After logging out, a second guest login on the same device must return the same uid.
        Long uid = login.user.getUid();
        HLSdk.getApi().logout(game);
        login.events.clear();
        click(openLogin(), R.id.hl_trialLogin);
        waitFor(() -> login.events.contains("success"));
        assertEquals(uid, login.user.getUid());
    }

    @Test
    public void registerByAccountLogsInSavesTheAccountAndOffersToSaveIt() throws Exception {
        String name = newName();
        BaseContentActivity screen = openLogin();
        click(screen, R.id.hl_Belrevex_Login);
        // hl_regist_name opens registration by name, which reuses the login form's account field.
        click(screen, R.id.hl_regist_name);
        type(screen, R.id.hl_login_edit_account, name);
        type(screen, R.id.hl_et_pwd, "secret1");
        click(screen, R.id.hl_Submit);
        waitFor(() -> !login.events.isEmpty());
        assertEquals(name, login.user.getUsername());
        assertEquals(name, AccountManager.getUserNames().get(0));
        Intent permission = shadowOf(screen).getNextStartedActivity();
        assertEquals(102, permission.getIntExtra("requestCode", 0));
        org.robolectric.Robolectric.buildActivity(RequestPermissionActivity.class, permission).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The save offer's dialog shows the new account name.
        assertEquals(name, ((TextView) dialog.getWindow().findViewById(R.id.hl_account)).getText().toString());
    }

    @Test
    public void badAccountNameIsRefusedBeforeTheServer() throws Exception {
        BaseContentActivity screen = openLogin();
        click(screen, R.id.hl_Belrevex_Login);
        click(screen, R.id.hl_regist_name);
        type(screen, R.id.hl_login_edit_account, "ab");
        type(screen, R.id.hl_et_pwd, "secret1");
        // The server's account count is taken before submitting, so the check below proves "ab"
        // was refused locally and never sent.
        int before = server.accounts.size();
        click(screen, R.id.hl_Submit);
        assertEquals(screen.getString(R.string.hl_ilegal_account_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.accounts.size());
    }

    @Test
    public void registerByEmailWithTheMailedCode() throws Exception {
        String email = newName() + "@mail.test";
        BaseContentActivity screen = openLogin();
        click(screen, R.id.hl_Belrevex_Login);
        // hl_regist_phone opens registration by email. The code is read back from the stub's
        // emailCodes, as a player would read it from the mail.
        click(screen, R.id.hl_regist_phone);
        type(screen, R.id.hl_et_phone, email);
        click(screen, R.id.hl_send_icon);
        waitFor(() -> server.emailCodes.containsKey(email));
        // The countdown view becomes visible once sending has finished, so typing the code only
        // starts after that.
        waitFor(() -> screen.findViewById(R.id.hl_yzm_djs).getVisibility() == View.VISIBLE);
        type(screen, R.id.hl_yzm_editText, server.emailCodes.get(email));
        type(screen, R.id.hl_et_pwd, "secret1");
        click(screen, R.id.hl_Submit);
        waitFor(() -> !login.events.isEmpty());
        assertEquals(email, login.user.getEmail());
    }

    @Test
    public void badEmailIsRefusedBeforeAnyCodeIsSent() throws Exception {
        BaseContentActivity screen = openLogin();
        click(screen, R.id.hl_Belrevex_Login);
        click(screen, R.id.hl_regist_phone);
        type(screen, R.id.hl_et_phone, "not-an-email");
        click(screen, R.id.hl_send_icon);
        assertEquals(screen.getString(R.string.hl_ilegal_email), ShadowToast.getTextOfLatestToast());
        assertTrue(server.emailCodes.isEmpty());
    }

    @Test
    public void findPasswordByEmailCodeSetsTheNewPassword() throws Exception {
        String email = newName() + "@mail.test";
        // A code is put in place first so that registerByCode succeeds. answer waits for its
        // listener and returns the created user.
        server.emailCodes.put(email, "123456");
        User made = SdkTestSupport.answer(l -> com.belrevex.overseas.sdk.service.BelrevexHttpMethods.getInstance()
                .registerByCode(game, email, "123456", "oldpass1", l));
        BaseContentActivity screen = openLogin();
        click(screen, R.id.hl_Belrevex_Login);
        click(screen, R.id.hl_pwd_forget);
        type(screen, R.id.hl_et_phone, email);
        click(screen, R.id.hl_send_icon);
        waitFor(() -> server.emailCodes.containsKey(email));
        // A wrong code is tried first and must bring the server's toast. Then the mailed code sets
        // the password, which the stub stores as the MD5 of "newpass1".
        type(screen, R.id.hl_yzm_editText, "000000");
        type(screen, R.id.hl_et_pwd, "newpass1");
        click(screen, R.id.hl_Submit);
        waitFor(() -> ShadowToast.showedToast("wrong verification code"));
        type(screen, R.id.hl_yzm_editText, server.emailCodes.get(email));
        click(screen, R.id.hl_Submit);
        waitFor(() -> !login.events.isEmpty());
        assertEquals(made.getUid(), login.user.getUid());
        assertEquals(com.belrevex.overseas.sdk.util.MD5Util.toMD5("newpass1"), server.accounts.get(made.getUid()).password);
    }

    @Test
    public void guestAccountIsFoundAgainByRecoveryIdAndCode() throws Exception {
        // A guest is created directly through trialLogin; its recovery id and code are then typed
        // into the find-guest form.
        User guest = SdkTestSupport.answer(l -> com.belrevex.overseas.sdk.service.BelrevexHttpMethods.getInstance().trialLogin(game, l));
        BaseContentActivity screen = openLogin();
        click(screen, R.id.hl_Belrevex_Login);
        click(screen, R.id.hl_find_guest);
        type(screen, R.id.hl_recovery_id, guest.getRecovery_id());
        type(screen, R.id.hl_recovery_code, guest.getRecovery_code());
        click(screen, R.id.hl_Submit);
        waitFor(() -> !login.events.isEmpty());
        assertEquals(guest.getUid(), login.user.getUid());
        // Login through recovery reads back as login type -3.
        assertEquals(-3, BelrevexChannelInfo.getInstance().getUserLoginInfo().getLoginType());
        boolean recoveryDialog = false;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            // Every shown dialog is checked, not just the latest, because a later dialog may cover
            // the one with hl_enter_game.
            recoveryDialog |= shown.getWindow().findViewById(R.id.hl_enter_game) != null;
        }
        assertTrue(recoveryDialog);
    }

    @Test
    public void shortRecoveryIdIsRefusedBeforeTheServer() throws Exception {
        BaseContentActivity screen = openLogin();
        click(screen, R.id.hl_Belrevex_Login);
        click(screen, R.id.hl_find_guest);
        // "R1" is refused locally with the illegal-recovery toast, while the well-formed "R123456"
        // below goes to the server.
        type(screen, R.id.hl_recovery_id, "R1");
        type(screen, R.id.hl_recovery_code, "12345678");
        click(screen, R.id.hl_Submit);
        assertEquals(screen.getString(R.string.hl_ilegal_recovery_msg), ShadowToast.getTextOfLatestToast());
        // a well-formed id the server does not know is refused with its message
        type(screen, R.id.hl_recovery_id, "R123456");
        click(screen, R.id.hl_Submit);
        waitFor(() -> ShadowToast.showedToast("wrong recovery id or code"));
    }

    @Test
    public void termsLinkOpensTheWebPage() throws Exception {
        BaseContentActivity screen = openLogin();
        click(screen, R.id.hl_Belrevex_Login);
        click(screen, R.id.hl_regist_name);
        // The terms text is a clickable span inside hl_pwd_btn010. It is found by the index of its
        // text, and its first character is used to fetch the span.
        TextView privacy = screen.findViewById(R.id.hl_pwd_btn010);
        android.text.Spanned text = (android.text.Spanned) privacy.getText();
        String terms = screen.getString(R.string.hl_other_text_terms_of_service);
        int at = text.toString().indexOf(terms);
        android.text.style.ClickableSpan[] spans = text.getSpans(at, at + 1, android.text.style.ClickableSpan.class);
        // Clicking the span must start WebViewActivity with a url extra.
        spans[0].onClick(privacy);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertNotNull(web.getStringExtra("url"));
    }

    @Test
    public void closingTheLoginScreenReportsACancelledLogin() throws Exception {
        HLSdk.getApi().login(game);
        // The screen is built straight from the started intent so that it can be driven through
        // pause, stop and destroy.
        org.robolectric.android.controller.ActivityController<BaseContentActivity> screen =
                org.robolectric.Robolectric.buildActivity(BaseContentActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        screen.pause().stop().destroy();
        // Once the destroyed screen's posted work has run, the game gets "failed:on cancel" and no
        // user info is kept.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed:on cancel", login.events.get(0));
        assertNull(BelrevexChannelInfo.getInstance().getUserLoginInfo());
    }
}
