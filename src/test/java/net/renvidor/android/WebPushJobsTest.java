package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3Version;
import net.renvidor.android.view.invite.ActivityInvite;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.tab.ActivityTab2;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebJavaScript;

import stub.server.Accounts;
import stub.server.WebServer;

/**
 * The web tabs, the pop-up web views, the in-app browser and the ads, from the tab screen against the
 * stand-ins. The web views render nothing here: the tests check what the app hands them and call the page's
 * bridge as its script would.
 */
@Config(shadows = RecordingWebView.class)
public class WebPushJobsTest extends AppTestBase {

    /** Logs in as loginAs does, but opens the tab screen once the web time key has come back. */
    private ActivityTab2 openTabs(String id) {
        grantAll();
        if (Accounts.find(id) == null) {
            Accounts.create(id, "pw" + id).name = "N" + id;
        }
        Mi3Shared.setUserId(app(), id);
        Mi3Shared.setUserPw(app(), "pw" + id);
        launch();
        next(ActivityLogin.class);
        Intent tab = awaitStart(ActivityTab2.class);
        waitFor("web time key", () -> !Mi3Shared.getWebCertificationKey(app()).isEmpty());
        ActivityTab2 activity = Robolectric.buildActivity(ActivityTab2.class, tab).setup().get();
        idle();
        return activity;
    }

    private static RecordingWebView web(ActivityTab2 tab, int id) {
        return Shadow.extract(tab.findViewById(id));
    }

    @Test
    public void infoTabPostsTimeKeyAndPageScriptDrivesTheApp() {
        ActivityTab2 tab = openTabs("webtab1");
        String key = Mi3Shared.getWebCertificationKey(app());
        assertEquals("webtab1", WebServer.webTokenUser(key));

        RecordingWebView info = web(tab, R.id.info_webview);
        assertEquals(WebServer.baseUrl() + "/portal/auth/renvidor", info.getPostedUrl());
        assertEquals("rute=mi3app&ts=" + key + "&return_url=%2Fhome", info.getPostedBody());
        String b64 = Base64.encodeToString("webtab1".getBytes(), Base64.DEFAULT).trim();
        assertTrue(((android.webkit.WebView) tab.findViewById(R.id.info_webview)).getSettings().getUserAgentString()
                .endsWith("||portalapp||" + b64 + "||" + Mi3Version.getVersion()));

        // The stock chat page is posted a second later, to its own list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecordingWebView chat = web(tab, R.id.stockchat_webview);
        assertEquals(WebServer.baseUrl() + "/portal/auth/renvidor", chat.getPostedUrl());
        assertEquals("rute=mi3app&ts=" + key + "&return_url=%2Fchat%2Flist", chat.getPostedBody());

        Mi3WebJavaScript page = (Mi3WebJavaScript) info.getJavascriptInterface("FinanceMobile");
        Robolectric.setupService(Mi3FirebaseMessagingService.class).onNewToken("tok-webtab1");
        page.getToken();
        idle();
        assertTrue(info.getLastEvaluatedJavascript(), info.getLastEvaluatedJavascript()
                .matches("javascript:oLibMobileApp\\.setToken\\('\\{.*\"device_token\":\"tok-webtab1\".*'\\)"));
        page.setRenvidorTab("{\"command\":\"chat\",\"url\":\"\"}");
        idle();
        assertEquals(3, ((ViewPager) tab.findViewById(R.id.activity_tab_viewpager)).getCurrentItem());

        page.setShareRenvidor("{\"content\":\"news\",\"url\":\"https://finance.portal.example/n/1\"}");
        Intent invite = nextIntent();
        assertEquals(ActivityInvite.class.getName(), invite.getComponent().getClassName());
        assertEquals("news|https://finance.portal.example/n/1", invite.getStringExtra("finance"));

        page.backButton();
        idle();
        assertTrue(tab.isFinishing());
    }
}
