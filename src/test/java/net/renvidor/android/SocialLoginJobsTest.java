/*
 * Drives the social login and social signup flows under Robolectric, against stubbed Kakao and
 * Naver SDK sessions and the stub account store. A test sets the SDK account, launches from the
 * intro screen, taps a provider button, and follows each started activity by building it from the
 * captured intent. Apple login instead calls the web page's JavaScript bridge by reflection. The
 * @After clears both SDK accounts and resets the Choreographer, so the frame delay set for the
 * signup animation does not carry into other tests. The dialog, click and typing helpers come from
 * AccountJobsTest.
 */
package net.renvidor.android;

import static net.renvidor.android.AccountJobsTest.awaitDialog;
import static net.renvidor.android.AccountJobsTest.click;
import static net.renvidor.android.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.google.android.material.textfield.TextInputLayout;
import com.kakao.auth.Session;
import com.nhn.android.naverlogin.OAuthLogin;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.view.ad.NonLoginWebAcitivty;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.login.SocialLoginActivity.Mi3SocialRegisterActivity;
import net.renvidor.android.view.login.first.ActivityFirstLogin;
import net.renvidor.android.view.login.first.Mi3RegisterSelectionActivity;
import net.renvidor.android.view.register.first.ActivityFirstCynchonization;
import net.renvidor.android.view.register.first.intro.ActivityFirstIntro;
import net.renvidor.android.view.tab.ActivityTab2;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import stub.server.Accounts;

/** Social logins: Kakao, Naver, Apple (web), and the account made after a first social login. */
public class SocialLoginJobsTest extends AppTestBase {

    @After
    public void signOut() {
        // Undoes the 1 ms frame delay that socialRegisterScreen sets.
        org.robolectric.shadows.ShadowChoreographer.reset();
        Session.getCurrentSession().setAccount(null, null, null);
        OAuthLogin.getInstance().setAccount(null, null, null);
    }

    /** A Kakao user linked to an account is looked up by socialinfosearch and logged in. */
    @Test
    public void kakaoLoginOfLinkedUser() {
        // The server links kakao8 to social id k-1008 and the Kakao session carries the same id,
        // so the search by social info finds the account.
        Accounts.Account a = Accounts.create("kakao8", "pw8");
        a.socialId = "k-1008";
        Session.getCurrentSession().setAccount("k-1008", "k8@mail.test", "Kay");
        ActivityFirstLogin first = firstLoginScreen();
        click(first, R.id.first_kakao_per);

        // The first-login screen stores the linked account's id and password and starts
        // ActivityLogin; that screen is then built from its intent and must go on to the tab
        // screen.
        Intent login = awaitStart(ActivityLogin.class);
        assertEquals("kakao8", Mi3Shared.getUserId(app()));
        assertEquals("pw8", Mi3Shared.getUserPw(app()));
        Robolectric.buildActivity(ActivityLogin.class, login).setup();
        awaitStart(ActivityTab2.class);
    }

    /** A Naver user linked to an account logs in from the login screen. */
    @Test
    public void naverLoginOfLinkedUser() {
        Accounts.Account a = Accounts.create("naver9", "pw9");
        a.socialId = "n-1009";
        OAuthLogin.getInstance().setAccount("n-1009", "n9@mail.test", "Nay");
        // Naver is tapped on the regular login screen rather than on the first-login screen.
        ActivityLogin login = loginScreen();
        click(login, R.id.login_naver_per);

        Intent again = awaitStart(ActivityLogin.class);
        assertEquals("naver9", Mi3Shared.getUserId(app()));
        Robolectric.buildActivity(ActivityLogin.class, again).setup();
        awaitStart(ActivityTab2.class);
    }

    /** Apple login runs in the web page; its script hands id and password to the app, which logs in. */
    @Test
    public void appleLoginThroughWebBridge() throws Exception {
        Accounts.create("apple10", "pw10").name = "Apple";
        ActivityFirstLogin first = firstLoginScreen();
        click(first, R.id.first_apple_per);
        // Apple login is started for a result, so the web intent is taken from the pending
        // for-result start.
        Intent webIntent = shadowOf(first).getNextStartedActivityForResult().intent;
        NonLoginWebAcitivty web = Robolectric.buildActivity(NonLoginWebAcitivty.class, webIntent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.ck_webview);
        // The page loaded is the URL held in the renvidor.portal.applelogin system property.
        assertEquals(System.getProperty("renvidor.portal.applelogin"), shadowOf(view).getLastLoadedUrl());

        // The page's script sees the bridge under the name FinanceMobile; the test calls
        // requestRenvidorLogin as that script would, with a JSON body whose uid and pwd are
        // Base64-encoded.
        Object bridge = shadowOf(view).getJavascriptInterface("FinanceMobile");
        Method login = bridge.getClass().getMethod("requestRenvidorLogin", String.class);
        login.setAccessible(true);
        login.invoke(bridge, "{\"uid\":\"" + b64("apple10") + "\",\"pwd\":\"" + b64("pw10") + "\"}");
        // The web screen finishes with result code 100, and that code and its result intent are
        // passed back to the first-login screen by hand.
        assertTrue(web.isFinishing());
        assertEquals(100, shadowOf(web).getResultCode());
        shadowOf(first).receiveResult(webIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

        // The result leads to ActivityFirstCynchonization with the Apple account's id and name
        // stored on the device.
        awaitStart(ActivityFirstCynchonization.class);
        assertEquals("apple10", Mi3Shared.getUserId(app()));
        assertEquals("Apple", Mi3Shared.getUserName(app()));
    }

    /** An unknown Kakao user makes an account (socialregister), then logs in with it. */
    @Test
    public void unknownSocialUserRegistersThenLogsIn() {
        // The Kakao session carries an id, an e-mail and a nickname; signup copies all three onto
        // the new server record along with the typed id and password.
        Session.getCurrentSession().setAccount("k-1011", "k11@mail.test", "Kim Newbie");
        Mi3SocialRegisterActivity reg = socialRegisterScreen();
        typeIn(reg, R.id.social_renvidor_id, "social11");
        typeIn(reg, R.id.social_renvidor_pw, "pass11");
        // social_lottie is tapped as the terms consent; without it the form stops with a toast, as
        // socialRegisterRefusals shows.
        click(reg, R.id.social_lottie);
        click(reg, R.id.social_sucess_button);

        assertEquals("축하합니다. 가입이\n성공적으로 완료되었습니다.", awaitAnimatedDialog(reg));
        Accounts.Account a = Accounts.find("social11");
        assertNotNull(a);
        assertEquals("k-1011", a.socialId);
        assertEquals("k11@mail.test", a.email);
        assertEquals("pass11", a.password);
        assertEquals("Kim Newbie", a.nick);
        // Confirming the success dialog leads to ActivityLogin, which is then built and must reach
        // the tab screen.
        AccountJobsTest.showing().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Robolectric.buildActivity(ActivityLogin.class, awaitStart(ActivityLogin.class)).setup();
        awaitStart(ActivityTab2.class);
    }

    /** Socialregister refuses a taken id; the form refuses a password equal to the id and a missing consent. */
    @Test
    public void socialRegisterRefusals() {
        Accounts.create("taken11", "x");
        Session.getCurrentSession().setAccount("k-2011", "k2@mail.test", "Other");
        Mi3SocialRegisterActivity reg = socialRegisterScreen();
        typeIn(reg, R.id.social_renvidor_id, "taken11");
        typeIn(reg, R.id.social_renvidor_pw, "pass11");
        // The first tap has no consent yet, so it is refused on the device with a toast.
        click(reg, R.id.social_sucess_button);
        assertEquals("이용약관동의가 필요합니다.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        click(reg, R.id.social_lottie);
        click(reg, R.id.social_sucess_button);
        // With consent given, the taken id reaches the server and comes back refused in a dialog
        // that follows the progress animation.
        assertEquals("이미 가입된 아이디 입니다.", awaitAnimatedDialog(reg));

        // A password equal to the id is refused on the device with a plain dialog, and no account
        // is made.
        typeIn(reg, R.id.social_renvidor_id, "same11a");
        typeIn(reg, R.id.social_renvidor_pw, "same11a");
        click(reg, R.id.social_sucess_button);
        assertEquals("아이디와 동일한비밀번호는 사용 할 수 없습니다.", awaitDialog());
        assertEquals(null, Accounts.find("same11a"));
    }

    // ---- helpers ----

    private Mi3SocialRegisterActivity socialRegisterScreen() {
        // The path runs from the intro's register button to the selection screen and its Kakao
        // button, then builds the signup screen from the intent that was started.
        grantAll();
        launch();
        click(next(ActivityFirstIntro.class), R.id.activity_first_intro_registerBtn);
        Mi3RegisterSelectionActivity select = next(Mi3RegisterSelectionActivity.class);
        click(select, R.id.register_kakao_per);
        Intent intent = awaitStart(Mi3SocialRegisterActivity.class);
        Mi3SocialRegisterActivity reg = Robolectric.buildActivity(Mi3SocialRegisterActivity.class, intent).setup().get();
        // A device plays the progress animation; under Robolectric, Lottie may find system animations off.
        ((com.airbnb.lottie.LottieAnimationView) reg.findViewById(R.id.lottie_progress)).setIgnoreDisabledSystemAnimations(true);
        // Each frame moves Robolectric's clock by the frame delay: a short one keeps the animation near its
        // start while the server answers.
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(1));
        return reg;
    }

    private ActivityFirstLogin firstLoginScreen() {
        grantAll();
        launch();
        click(next(ActivityFirstIntro.class), R.id.activity_first_intro_loginBtn);
        return next(ActivityFirstLogin.class);
    }

    private ActivityLogin loginScreen() {
        grantAll();
        // With the first-login value set to 4, launching goes to ActivityLogin rather than the
        // intro screen, as next() expects.
        Mi3Shared.setFirstLogin(app(), 4);
        launch();
        return next(ActivityLogin.class);
    }

    private static void typeIn(android.app.Activity a, int layoutId, String text) {
        ((TextInputLayout) a.findViewById(layoutId)).getEditText().setText(text);
    }

    /**
     * NO_WRAP keeps the encoded text free of line breaks, so it fits inside the JSON string.
     */
    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Waits for the server's answer, then runs the clock until the dialog shows: the progress animation loops
     * until the answer is in, and Robolectric lets an endless animation repeat only once.
     */
    private static String awaitAnimatedDialog(final Mi3SocialRegisterActivity reg) {
        // Polls the private field cCode by reflection; a non-null value is taken to mean the
        // server's answer has arrived.
        waitFor("the server's answer", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() throws Exception {
                java.lang.reflect.Field code = Mi3SocialRegisterActivity.class.getDeclaredField("cCode");
                code.setAccessible(true);
                return code.get(reg) != null;
            }
        });
        // For up to 15 seconds of real time, advances the main looper 100 ms at a time and returns
        // the message of the first dialog that appears.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            AlertDialog d = AccountJobsTest.showing();
            if (d != null) {
                return String.valueOf(shadowOf(d).getMessage());
            }
            // A short real sleep gives other threads time between looper steps.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // On timeout the failure reports the progress view's visibility, frame and animating flag,
        // to show where the animation stood.
        com.airbnb.lottie.LottieAnimationView pv = (com.airbnb.lottie.LottieAnimationView) reg.findViewById(R.id.lottie_progress);
        throw new AssertionError("timed out waiting for a dialog; progress visibility " + pv.getVisibility()
                + ", frame " + pv.getFrame() + ", animating " + pv.isAnimating());
    }
}
