// Test hook of the AppLovin MAX stand-in (not part of MAX): what the stand-in's ad server holds.
// Only tests write it; the app never does, so by default no ad ever loads. It also records what the
// app asked for and what it showed, as the real ad server would see it.
package com.applovin.mediation.ads;

import java.util.ArrayList;
import java.util.List;

public final class FakeMaxAdServer {

    /** Whether the server has an app-open ad to give; banners never fill. */
    public static volatile boolean appOpenFill;

    private static final List<String> requests = new ArrayList<>();
    private static final List<String> shown = new ArrayList<>();

    private FakeMaxAdServer() {
    }

    public static synchronized void reset() {
        appOpenFill = false;
        requests.clear();
        shown.clear();
    }

    /** Ad unit ids of every load the app asked for (app-open and banner), in order. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Ad unit ids of every ad shown to the user, in order. */
    public static synchronized List<String> shown() {
        return new ArrayList<>(shown);
    }

    static synchronized void request(String adUnitId) {
        requests.add(adUnitId);
    }

    static synchronized void show(String adUnitId) {
        shown.add(adUnitId);
    }
}
