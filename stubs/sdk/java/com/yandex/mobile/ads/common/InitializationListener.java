// Stand-in for Yandex Mobile Ads' InitializationListener (com.yandex.mobile.ads.common): the SDK is
// not served and needs Yandex's ad server.
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
