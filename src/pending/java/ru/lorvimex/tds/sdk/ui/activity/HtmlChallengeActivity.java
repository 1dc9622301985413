/*
 * Shows an HTML challenge in a web view and sends the page's submitted data back through the
 * challenge handler. onCreate decodes the base64 challenge HTML and the optional refresh HTML from
 * the intent, and the web view client routes form data to submitHtml. The refreshUi flag is set in
 * onPause when the pause is not a configuration change, and it makes onResume show the refresh
 * HTML instead of the challenge. dataSubmitted lets only the first submission through; both flags
 * are saved and restored when the activity is recreated.
 */
package ru.lorvimex.tds.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.lorvimex.tds.sdk.R;
import ru.lorvimex.tds.sdk.base.BaseActivity;
import ru.lorvimex.tds.sdk.logging.LogLevel;
import ru.lorvimex.tds.sdk.logging.SdkLogger;
import ru.lorvimex.tds.sdk.model.ChallengeResultType;
import ru.lorvimex.tds.sdk.ui.view.SdkWebView;
import ru.lorvimex.tds.sdk.web.ChallengeWebViewClient;

public class HtmlChallengeActivity extends BaseActivity {
    /** Data to be rendered in base UI */
    public String challengeHtml;

    /** HTML displayed on resume from background */
    public String refreshHtml;

    /** Whether the refresh HTML should be shown on the next resume */
    public boolean refreshUi = false;

    /**
     * Guards against repeated submissions from the page; it is kept in the instance state, so a
     * recreated activity goes on refusing after a submit.
     */
    public final AtomicBoolean dataSubmitted = new AtomicBoolean(false);

    public SdkWebView webView;

    /**
     * Static bridge that lets the web view client's callback reach the private submitHtml.
     */
    public static void submitChallengeHtml(HtmlChallengeActivity activity, String webViewData) {
        activity.submitHtml(webViewData);
    }

    /**
     * Static bridge to the private loadHtmlInUi for callers outside the class.
     */
    public static void loadChallengeHtml(HtmlChallengeActivity activity, String html) {
        activity.loadHtmlInUi(html);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.challenge_html_activity);

        // Restoring both flags keeps a pending refresh and a finished submission across recreation
        // of the activity.
        if (savedInstanceState != null) {
            refreshUi = savedInstanceState.getBoolean("refreshUi");
            dataSubmitted.set(savedInstanceState.getBoolean("dataSubmitted"));
        }

        setSupportActionBar(findViewById(R.id.toolbar));
        setupToolbar();

        webView = findViewById(R.id.webView);
        ChallengeWebViewClient webViewClient = new ChallengeWebViewClient(data -> submitChallengeHtml(this, data));

        webView.setSdkWebViewClient(webViewClient);
        Intent intent = getIntent();
        String acsHtml = intent.getStringExtra("acsHtml");
        String acsHtmlRefresh = intent.getStringExtra("acsHTMLRefresh");

        if (acsHtml != null) {
            try {
                // The extra is URL-safe base64 without padding; it is decoded to bytes and then
                // read back as UTF-8 text.
                challengeHtml = new String(Base64.decode(acsHtml.getBytes(StandardCharsets.UTF_8.name()), Base64.URL_SAFE | Base64.NO_PADDING), StandardCharsets.UTF_8.name());
            } catch (UnsupportedEncodingException e) {
                SdkLogger.log(LogLevel.ERROR, e);
            }

            webView.loadDataWithBaseURL(null, challengeHtml, "text/html", StandardCharsets.UTF_8.name(), null);
        } else {
            SdkLogger.log(LogLevel.ERROR, "No HTML data to display. Finishing activity...");
            // finish() does not return from onCreate, so the refresh extra below is still read.
            finish();
        }

        if (acsHtmlRefresh != null) {
            refreshHtml = null;
            try {
                refreshHtml = new String(Base64.decode(acsHtmlRefresh.getBytes(StandardCharsets.UTF_8.name()), Base64.URL_SAFE | Base64.NO_PADDING), StandardCharsets.UTF_8.name());
            } catch (UnsupportedEncodingException e) {
                SdkLogger.log(LogLevel.ERROR, e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause caused by rotation or another configuration change does not ask for a refresh;
        // any other pause, such as moving to the background, does.
        refreshUi = !isChangingConfigurations();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so the challenge HTML is loaded again on first
        // display; the refresh HTML is shown only when a refresh was asked for and refresh HTML
        // was provided.
        if (refreshUi && refreshHtml != null) {
            webView.loadDataWithBaseURL(null, refreshHtml, "text/html", StandardCharsets.UTF_8.name(), null);
        } else {
            webView.loadDataWithBaseURL(null, challengeHtml, "text/html", StandardCharsets.UTF_8.name(), null);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("refreshUi", refreshUi);
        outState.putBoolean("dataSubmitted", dataSubmitted.get());
    }

    private void submitHtml(String webViewData) {
        // compareAndSet lets only the first submission through even if the page posts twice; later
        // ones are logged and dropped.
        if (dataSubmitted.compareAndSet(false, true)) {
            prepareForSubmit();
            challengeHandler.submit(this, webViewData, ChallengeResultType.NO, /* isOOB */ false);
        } else {
            SdkLogger.log(LogLevel.WARNING, "Attempt to submit multiple challenge html data detected. Data ignored because another data already submitted.");
        }
    }

    private void loadHtmlInUi(String html) {
        // Posted to the UI thread because WebView methods must be called there, while this method
        // may be invoked from another thread.
        runOnUiThread(() -> webView.loadDataWithBaseURL(null, html, "text/html", StandardCharsets.UTF_8.name(), null));
    }
}
