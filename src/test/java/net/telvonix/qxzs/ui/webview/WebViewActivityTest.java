/*
 * Opens WebViewActivity on a url through Utils.goActivityWithParam and checks the bridge script it
 * evaluates once the page finishes. The stub server runs but nobody logs in. open returns the
 * page's ShadowWebView once that script appears, and each test reads the loaded url and the script
 * from it.
 */
package net.telvonix.qxzs.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import launch.AppDriver;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The `ty` tile and unknown module keys open WebViewActivity on their url. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
        driver.launch().pointAtServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Opens the url as Modules does for a key with no screen of its own; returns the page's view once loaded. */
    private ShadowWebView open(String url) {
        Utils.goActivityWithParam(driver.current(), WebViewActivity.class, "param", "url", url);
        driver.settle();
        assertTrue(driver.current() instanceof WebViewActivity);
        WebView view = driver.current().findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        // Robolectric's WebView loads nothing, so the finished callback is fired by hand.
        shadow.getWebViewClient().onPageFinished(view, url);
        // Settles up to 50 times until the last evaluated script is the bridge call; past that,
        // the shadow is returned as it is.
        for (int i = 0; i < 50 && !shadow.getLastEvaluatedJavascript().startsWith("WebViewJavascriptBridge._fromJava"); i++) {
            driver.settle(); // the location is still being looked up
        }
        return shadow;
    }

    @Test
    public void tyTileLoadsItsUrlAndHandsTheBaseUrlToThePage() {
        ShadowWebView page = open("ty");
        assertEquals("ty", page.getLastLoadedUrl());
        String base = "http://127.0.0.1:" + driver.server.port() + "/Liems";
        assertEquals("WebViewJavascriptBridge._fromJava(\"functionInJs\",\"" + base.replace("/", "\\/") + "\",\"java1\")",
                page.getLastEvaluatedJavascript());
    }

    @Test
    public void dailyLogPageGetsLocationAndBaseUrl() {
        LocationManager lm = (LocationManager) App.ctx.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        fix.setTime(System.currentTimeMillis());
        // Enables GPS and feeds a fix so the page's location lookup gets an answer.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        String js = open("http://host/dailylog.html").getLastEvaluatedJavascript();
        // no address under Robolectric's geocoder: the parts read "null"
        assertTrue(js, js.contains("{\\\"location\\\":\\\"null-null-null\\\",\\\"url\\\":\\\"http:") && js.contains("127.0.0.1:" + driver.server.port()));
    }
}
