/*
 * Base for the Robolectric tests: before each test it serves the app icon as every picture under
 * /img/ from a local HTTP server, points homepageUrl at that server and launches MainActivity
 * through setup. Helpers fetch the web view and a named page bridge, mark a client app as
 * installed, and wait for work that a background thread posts to the main looper.
 */
package com.zk120.ji;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.zk120.ji.activity.MainActivity;
import com.zk120.ji.constants.Constants;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xwalk.core.XWalkView;

/**
 * MainActivity launched as Android launches it, with the site's pictures served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String WECHAT = "com.tencent.mm";
    protected HttpServer server;
    protected String homepage;
    protected byte[] picture;
    protected MainActivity activity;
    protected XWalkView webView;

    @Before
    public void launch() throws Exception {
        picture = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
        // Port 0 lets the system choose a free port, which is read back below to build homepage.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Any path under /img/ gets the same bytes, while other paths get the server's 404, which
        // the tests use as a missing picture.
        server.createContext("/img/", exchange -> {
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.close();
        });
        server.start();
        homepage = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before the activity starts so its first load and all relative URLs go to the local
        // server; xiaonengIsLogin is reset because static state outlives a single test.
        Constants.homepageUrl = homepage;
        Constants.xiaonengIsLogin = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = webViewOf(activity);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected static XWalkView webViewOf(android.app.Activity activity) {
        // setContentView makes the XWalkView the child of the content frame, so it is read back as
        // child 0.
        return (XWalkView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @SuppressWarnings("unchecked")
    protected <T> T bridge(String name) {
        return (T) shadowOf(webView).getJavascriptInterface(name);
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until what a worker thread posted has come true. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of 10 ms, about five seconds; each round runs what other threads have
        // posted to the main looper.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true.
        assertTrue(condition.call());
    }
}
