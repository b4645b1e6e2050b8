/*
 * Checks the web side of the app. openTabs logs a user in and shows the tab screen only once the
 * web time key is stored. Each test then reads, through the recording shadow, what the web views
 * were asked to post, load or evaluate, and calls the page bridge registered as FinanceMobile
 * directly. Pop-up and sign-in pages are started for a result, brought up with show, and their
 * results handed back with receiveResult. Helpers switch the network state, call non-public
 * bridges by reflection, scan started activities for an action and read downloaded files back.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3Version;
import net.renvidor.android.view.ad.ActivityAdPopup;
import net.renvidor.android.view.ad.NonLoginWebAcitivty;
import net.renvidor.android.view.ad.Mi3WebAcitivty;
import net.renvidor.android.view.invite.ActivityInvite;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.login.first.ActivityFirstLogin;
import net.renvidor.android.view.register.first.intro.ActivityFirstIntro;
import net.renvidor.android.view.tab.ActivityTab2;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebJavaScript;
import net.renvidor.android.view.tab.Mi3Web.WebDoNewBrowser.Mi3EmptyWebActivity;
import net.renvidor.android.view.tab.Mi3Web.WebEmptyBrowser.Mi3EmptyWebBrowserActivity;

import stub.server.Accounts;
import stub.server.CnsServer;
import stub.server.WebServer;

/**
 * The web tabs, the pop-up web views, the in-app browser and the ads, from the tab screen against the
 * stand-ins. The web views render nothing here: the tests check what the app hands them and call the page's
 * bridge as its script would.
 */
public class WebPushJobsTest extends AppTestBase {

    /** Logs in as loginAs does, but opens the tab screen once the web time key has come back. */
    private ActivityTab2 openTabs(String id) {
        // The password is pw plus the id and is saved along with it, so ActivityMain goes straight
        // to login, which signs in and starts the tab screen.
        grantAll();
        if (Accounts.find(id) == null) {
            Accounts.create(id, "pw" + id).name = "N" + id;
        }
        Mi3Shared.setUserId(app(), id);
        Mi3Shared.setUserPw(app(), "pw" + id);
        launch();
        next(ActivityLogin.class);
        Intent tab = awaitStart(ActivityTab2.class);
        // The tab screen is shown only after the key is stored, so that its web views' first post
        // carries it.
        waitFor("web time key", () -> !Mi3Shared.getWebCertificationKey(app()).isEmpty());
        return show(ActivityTab2.class, tab);
    }

    private static RecordingWebView web(ActivityTab2 tab, int id) {
        // The recording shadow of the web view with this id keeps the URLs loaded and posted, the
        // post body, the scripts evaluated and the bridges added.
        return Shadow.extract(tab.findViewById(id));
    }

    @Test
    public void infoTabPostsTimeKeyAndPageScriptDrivesTheApp() {
        ActivityTab2 tab = openTabs("webtab1");
        String key = Mi3Shared.getWebCertificationKey(app());
        // The key is one the web server issued for this user.
        assertEquals("webtab1", WebServer.webTokenUser(key));

        RecordingWebView info = web(tab, R.id.info_webview);
        assertEquals(WebServer.baseUrl() + "/portal/auth/renvidor", info.getPostedUrl());
        // The info tab posts the key with the URL-encoded return path /home to the portal's auth
        // endpoint. Its user agent ends with the Base64 id, trimmed of the newline Base64.DEFAULT
        // appends, and the app version.
        assertEquals("rute=mi3app&ts=" + key + "&return_url=%2Fhome", info.getPostedBody());
        String b64 = Base64.encodeToString("webtab1".getBytes(), Base64.DEFAULT).trim();
        assertTrue(((android.webkit.WebView) tab.findViewById(R.id.info_webview)).getSettings().getUserAgentString()
                .endsWith("||portalapp||" + b64 + "||" + Mi3Version.getVersion()));

        // The stock chat page is posted a second later, to its own list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The stock chat tab is posted one second later, with the same key and the return path
        // /chat/list.
        RecordingWebView chat = web(tab, R.id.stockchat_webview);
        assertEquals(WebServer.baseUrl() + "/portal/auth/renvidor", chat.getPostedUrl());
        assertEquals("rute=mi3app&ts=" + key + "&return_url=%2Fchat%2Flist", chat.getPostedBody());

        // The page's script reaches the app through the bridge added as FinanceMobile.
        Mi3WebJavaScript page = (Mi3WebJavaScript) info.getJavascriptInterface("FinanceMobile");
        // getToken hands a new push token from the messaging service back to the page, inside the
        // JSON passed to oLibMobileApp.setToken.
        Robolectric.setupService(Mi3FirebaseMessagingService.class).onNewToken("tok-webtab1");
        page.getToken();
        idle();
        assertTrue(info.getLastEvaluatedJavascript(), info.getLastEvaluatedJavascript()
                .matches("javascript:oLibMobileApp\\.setToken\\('\\{.*\"device_token\":\"tok-webtab1\".*'\\)"));
        // The chat command moves the pager to page 3.
        page.setRenvidorTab("{\"command\":\"chat\",\"url\":\"\"}");
        idle();
        assertEquals(3, ((ViewPager) tab.findViewById(R.id.activity_tab_viewpager)).getCurrentItem());

        // Sharing opens the invite screen with the content and the URL joined by a bar.
        page.setShareRenvidor("{\"content\":\"news\",\"url\":\"https://finance.portal.example/n/1\"}");
        Intent invite = nextIntent();
        assertEquals(ActivityInvite.class.getName(), invite.getComponent().getClassName());
        assertEquals("news|https://finance.portal.example/n/1", invite.getStringExtra("finance"));

        // With no exit ad stored, back from the page closes the tab screen.
        page.backButton();
        idle();
        assertTrue(tab.isFinishing());
    }

    @Test
    public void popUpWebViewsRunTheirScriptAndAnswerTheTabScreen() {
        ActivityTab2 tab = openTabs("webpop1");
        Mi3WebJavaScript page = (Mi3WebJavaScript) web(tab, R.id.info_webview).getJavascriptInterface("FinanceMobile");

        // openEmptyView starts the pop-up for a result with request code 3001 and passes it the
        // URL and the function to run.
        page.openEmptyView("{\"url\":\"https://finance.portal.example/pop\",\"func\":\"afterOpen()\"}");
        idle();
        ShadowActivity.IntentForResult started = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(Mi3EmptyWebActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3001, started.requestCode);
        Mi3EmptyWebActivity pop = show(Mi3EmptyWebActivity.class, started.intent);
        WebView popView = pop.findViewById(R.id.mi3_empty);
        RecordingWebView popWeb = Shadow.extract(popView);
        assertEquals("https://finance.portal.example/pop", popWeb.getLastLoadedUrl());
        // The pop-up's user agent carries the plain id and a different app mark from the info
        // tab's Base64 one.
        assertEquals("", popWeb.getLastAdditionalHttpHeaders().get("referer"));
        assertTrue(popView.getSettings().getUserAgentString().endsWith("||missleeapp||webpop1||" + Mi3Version.getVersion()));
        // The page has loaded: its function runs once.
        popWeb.getWebViewClient().onPageFinished(popView, "https://finance.portal.example/pop");
        assertEquals("javascript:afterOpen()", popWeb.getLastEvaluatedJavascript());

        // The pop-up's script closes it and asks the main page to run a function.
        ((Mi3WebJavaScript) popWeb.getJavascriptInterface("FinanceMobile"))
                .closeEmptyView("{\"target\":\"main\",\"func\":\"reloadList()\"}");
        assertTrue(pop.isFinishing());
        // The pop-up's result is handed to the tab screen by hand, and the tab screen runs the
        // requested function in the main page.
        shadowOf(tab).receiveResult(started.intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
        idle();
        assertEquals("javascript:reloadList()", web(tab, R.id.info_webview).getLastEvaluatedJavascript());

        // The browser-style pop-up sends the user to another tab.
        page.openEmptyViewBrowser("{\"url\":\"https://finance.portal.example/b\",\"func\":\"\"}");
        idle();
        // The browser-style pop-up uses the same request code. A tab command from it finishes it,
        // and once its result arrives the tab screen switches to the config page, 4.
        started = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(3001, started.requestCode);
        Mi3EmptyWebBrowserActivity browser = show(Mi3EmptyWebBrowserActivity.class, started.intent);
        RecordingWebView browserWeb = Shadow.extract(browser.findViewById(R.id.mi3_empty_browser));
        assertEquals("https://finance.portal.example/b", browserWeb.getLastLoadedUrl());
        ((Mi3WebJavaScript) browserWeb.getJavascriptInterface("FinanceMobile"))
                .setRenvidorTab("{\"command\":\"config\",\"url\":\"\"}");
        idle();
        assertTrue(browser.isFinishing());
        shadowOf(tab).receiveResult(started.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        idle();
        assertEquals(4, ((ViewPager) tab.findViewById(R.id.activity_tab_viewpager)).getCurrentItem());
    }

    @Test
    public void inAppBrowserOpensFromThePageAndTheChatListAdAndOpensADownloadedPdf() {
        // Type 2 is the bottom ad that the chat list shows; the test waits until its web view has
        // been added.
        CnsServer.addAd("webbrw1", 2, "https://ads.example/bottom.html", "https://shop.example/sale");
        ActivityTab2 tab = openTabs("webbrw1");

        // The chat list shows the ad the CNS sent; a tap on it opens its target in the browser, as an ad.
        waitFor("bottom ad", () -> tab.findViewById(R.id.view_ad_bottom_webview) != null);
        View ad = tab.findViewById(R.id.view_ad_bottom_webview);
        // A down and an up at the same point make a tap, which opens the ad's target in the in-app
        // browser with its bottom bar hidden.
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent fromAd = nextIntent();
        assertEquals(Mi3WebAcitivty.class.getName(), fromAd.getComponent().getClassName());
        assertEquals("https://shop.example/sale", fromAd.getStringExtra("target_url"));
        Mi3WebAcitivty adBrowser = show(Mi3WebAcitivty.class, fromAd);
        assertEquals(View.GONE, adBrowser.findViewById(R.id.mi3_web_bottom_layout).getVisibility());

        // The page's script opens a link with a title; a host alone gets https.
        ((Mi3WebJavaScript) web(tab, R.id.info_webview).getJavascriptInterface("FinanceMobile"))
                .openNewBrowser("{\"url\":\"news.example/a\",\"title\":\"News\"}");
        // A URL without a scheme is given https, and the title goes to the action bar.
        Mi3WebAcitivty browser = next(Mi3WebAcitivty.class);
        WebView view = browser.findViewById(R.id.ck_webview);
        RecordingWebView shadow = Shadow.extract(view);
        assertEquals("https://news.example/a", shadow.getLastLoadedUrl());
        assertEquals("News", browser.getSupportActionBar().getTitle());
        // When the page has history, the back button goes back once in the page instead of
        // leaving.
        shadow.setCanGoBack(true);
        browser.findViewById(R.id.johter_back_btn).performClick();
        assertEquals(1, shadow.getGoBackInvocations());

        // The page links a PDF: it is fetched into Downloads (under the shared storage, as on a device) and
        // handed to a viewer.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        byte[] pdf = "%PDF-1.4 quarterly report".getBytes();
        // The web server serves these bytes. The download listener saves them to Downloads as
        // report.pdf, starts a viewer for the PDF type and finishes the browser.
        String url = WebServer.putPortalFile("report.pdf", pdf);
        shadow.getDownloadListener().onDownloadStart(url, "ua", "attachment", "application/pdf", pdf.length);
        // The viewer may be started from any context, so the app's whole queue of started
        // activities is searched.
        Intent viewer = awaitAction(Intent.ACTION_VIEW);
        assertEquals("application/pdf", viewer.getType());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.pdf");
        assertTrue(Arrays.equals(pdf, readAll(saved)));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void exitAdFromTheCnsShowsWhenThePageLeavesAndLeadsToItsTarget() {
        CnsServer.addAd("webexit1", 0, "https://ads.example/exit1.html", "https://shop.example/one");
        CnsServer.addAd("webexit1", 0, "https://ads.example/exit2.html", "https://shop.example/two");
        ActivityTab2 tab = openTabs("webexit1");
        // Two exit ads are stored, and the popup shows the second one.
        waitFor("exit ad stored", () -> Mi3Data.get().getDatabase().findAdInfoByAdType(0) != null);

        ((Mi3WebJavaScript) web(tab, R.id.info_webview).getJavascriptInterface("FinanceMobile")).backButton();
        // Back from the page shows the exit-ad popup rather than closing the tab screen.
        ActivityAdPopup popup = next(ActivityAdPopup.class);
        assertFalse(tab.isFinishing());
        RecordingWebView adView = Shadow.extract(popup.findViewById(R.id.activity_ad_popup_webview));
        assertEquals("https://ads.example/exit2.html", adView.getLastLoadedUrl());

        // A tap on the overlay opens the ad's target in the in-app browser, marked as an ad, and
        // closes the popup.
        popup.findViewById(R.id.activity_ad_popup_layout_over).performClick();
        Intent link = nextIntent();
        assertEquals(Mi3WebAcitivty.class.getName(), link.getComponent().getClassName());
        assertEquals("https://shop.example/two", link.getStringExtra("target_url"));
        assertTrue(link.getBooleanExtra("ad", false));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void loggedOutWebPageSignsInWithTheIdThePageHandsBack() {
        Accounts.create("webapple1", "pwapple1").name = "Apple";
        grantAll();
        launch();
        next(ActivityFirstIntro.class).findViewById(R.id.activity_first_intro_loginBtn).performClick();
        ActivityFirstLogin first = next(ActivityFirstLogin.class);
        // The social sign-in button starts the logged-out web page for a result; its user agent
        // has @ where a user id would go.
        first.findViewById(R.id.first_apple_per).performClick();
        ShadowActivity.IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(NonLoginWebAcitivty.class.getName(), started.intent.getComponent().getClassName());
        NonLoginWebAcitivty page = show(NonLoginWebAcitivty.class, started.intent);
        WebView view = page.findViewById(R.id.ck_webview);
        RecordingWebView shadow = Shadow.extract(view);
        assertEquals(WebServer.baseUrl() + "/portal/member/socialapp?social_type=apple&join_type=login", shadow.getLastLoadedUrl());
        assertTrue(view.getSettings().getUserAgentString().endsWith("||missleeapp||@||" + Mi3Version.getVersion()));

        // The sign-in page's script hands back the member's id and password.
        Object bridge = shadow.getJavascriptInterface("FinanceMobile");
        // The bridge class is not public, so the call goes through reflection; the id and password
        // travel Base64-encoded without line wraps.
        invoke(bridge, "requestRenvidorLogin", "{\"uid\":\"" + Base64.encodeToString("webapple1".getBytes(), Base64.NO_WRAP)
                + "\",\"pwd\":\"" + Base64.encodeToString("pwapple1".getBytes(), Base64.NO_WRAP) + "\"}");
        assertTrue(page.isFinishing());
        // Once the page's result reaches the first-login screen, the app signs in and stores the
        // id and password.
        shadowOf(first).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitFor("signed in", () -> "webapple1".equals(Mi3Shared.getUserId(app())) && "pwapple1".equals(Mi3Shared.getUserPw(app())));
    }

    @Test
    public void webTabKeepsToItsSiteAndRetriesWithANewKeyAfterGoingOffline() {
        ActivityTab2 tab = openTabs("weboff1");
        WebView infoView = tab.findViewById(R.id.info_webview);
        RecordingWebView info = web(tab, R.id.info_webview);
        Mi3WebJavaScript page = (Mi3WebJavaScript) info.getJavascriptInterface("FinanceMobile");

        // A tab switch with a page: only the portal's own pages load.
        page.setRenvidorTab("{\"command\":\"finance\",\"url\":\"https://elsewhere.example/x\"}");
        idle();
        // A URL off the portal's site is not loaded, while one on a portal host is.
        assertFalse("https://elsewhere.example/x".equals(info.getLastLoadedUrl()));
        page.setRenvidorTab("{\"command\":\"finance\",\"url\":\"https://m.portal.example/y\"}");
        idle();
        assertEquals("https://m.portal.example/y", info.getLastLoadedUrl());

        // Offline, a link is held back and both web tabs say so.
        network(false);
        // With both networks down, the web client holds the link back by returning true, and both
        // web tabs show their not-connected view.
        assertTrue(info.getWebViewClient().shouldOverrideUrlLoading(infoView, "https://finance.portal.example/next"));
        idle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.home_not_connet_view).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.chat_not_connet_view).getVisibility());

        // Back online: the retry fetches a new key and posts the page with it; the next link clears the notice.
        network(true);
        // Kept so that the fresh key can be told from the old one after the retry.
        final String oldKey = Mi3Shared.getWebCertificationKey(app());
        tab.findViewById(R.id.home_not_connet_button).performClick();
        // The retry fetches a new key, again issued for this user, and posts the page with it; the
        // next link then loads normally and the notice hides.
        waitFor("new key posted", () -> !oldKey.equals(Mi3Shared.getWebCertificationKey(app()))
                && info.getPostedBody().contains("ts=" + Mi3Shared.getWebCertificationKey(app()) + "&"));
        assertEquals("weboff1", WebServer.webTokenUser(Mi3Shared.getWebCertificationKey(app())));
        assertFalse(info.getWebViewClient().shouldOverrideUrlLoading(infoView, "https://finance.portal.example/next"));
        idle();
        assertEquals(View.GONE, tab.findViewById(R.id.home_not_connet_view).getVisibility());
    }

    private void network(boolean up) {
        // Wi-Fi and mobile both get the same state, so the app sees the network as up or down
        // whichever type it checks.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    @Test
    public void browserHandsOtherSchemesToAppsAndKeepsWebLinks() {
        grantAll();
        ActivityMain screen = launch();
        // Consumed so that the next read returns the link's intent.
        nextIntent();       // the intro it opens
        // A tracked ad link goes to the device's browser, any other link to the in-app one.
        Mi3WebAcitivty.startLink(screen, "t", "https://www.linkhub.example/mi3/weblinklog.asp?id=1", true);
        Intent out = nextIntent();
        // With the last argument true, the link leaves as an ACTION_VIEW intent to another app;
        // with false, it opens in the in-app browser.
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://www.linkhub.example/mi3/weblinklog.asp?id=1", out.getDataString());
        Mi3WebAcitivty.startLink(screen, "t", "https://shop.example/a", false);
        Mi3WebAcitivty browser = next(Mi3WebAcitivty.class);
        WebView view = browser.findViewById(R.id.ck_webview);
        WebViewClient client = ((RecordingWebView) Shadow.extract(view)).getWebViewClient();

        // Each row holds a link, the expected action and the expected data. Tel and mailto go to
        // dial and send, market links pass unchanged, a store web page becomes a market link with
        // the same id, and an intent URI becomes its own scheme and host.
        String[][] routes = {
                {"tel:0212345678", Intent.ACTION_DIAL, "tel:0212345678"},
                {"mailto:help@shop.example", Intent.ACTION_SENDTO, "mailto:help@shop.example"},
                {"market://details?id=com.shop", Intent.ACTION_VIEW, "market://details?id=com.shop"},
                {"https://play.google.com/store/apps/details?id=com.shop", Intent.ACTION_VIEW, "market://details?id=com.shop"},
                {"intent://pay#Intent;scheme=shoppay;package=com.shop.pay;end", Intent.ACTION_VIEW, "shoppay://pay"},
        };
        for (String[] r : routes) {
            assertTrue(r[0], client.shouldOverrideUrlLoading(view, r[0]));
            Intent i = nextIntent();
            assertEquals(r[0], r[1], i.getAction());
            assertEquals(r[0], r[2], i.getDataString());
        }
        // An ordinary web link stays in the web view.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://shop.example/b"));
    }

    /** Calls a script bridge method as the page's script does (the bridge classes are the app's own, not public). */
    private static void invoke(Object bridge, String method, String arg) {
        // getMethod finds only public methods, and setAccessible lets the call through although
        // the declaring class is not public; a reflective failure becomes an assertion named after
        // the method.
        try {
            java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
            m.setAccessible(true);
            m.invoke(bridge, arg);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(method, e);
        }
    }

    /** Waits for an activity start with this action, from any context. */
    private Intent awaitAction(final String action) {
        // A one-element array carries the match out of the lambda.
        final Intent[] found = new Intent[1];
        waitFor(action, () -> {
            Intent i;
            // Each poll drains the app's queue of started activities, and starts with any other
            // action are dropped.
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (action.equals(i.getAction())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static byte[] readAll(File f) {
        try {
            // An unreadable file fails the test with its path.
            return java.nio.file.Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(f + " not readable", e);
        }
    }
}
