package com.galnofen.yadavbusservices.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Stand-in for the card-payment gateway hand-off: it loads the order's RedirectURL in a WebView
 * and takes no payment.
 */
public class PayCCAvenueActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("RedirectURL"));
    }
}
