/*
 * Shows the stored ticket URL in a WebView and sends every back action to the home screen in a
 * cleared task. The WebView's TicketPrintWebClient works through this activity's package-private
 * fields: it rewrites currentUrl on each page, creates errorDialog, and uses session and
 * networkChecker when a ticket page loads.
 */
package com.galnofen.yadavbusservices.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import base.common.app.session.JourneySession;
import base.common.app.util.ActivityHelper;
import base.common.app.util.CrashReporter;
import base.common.app.util.NetworkChecker;

import com.galnofen.yadavbusservices.R;

import java.util.HashMap;
import java.util.Map;

public class TicketPrintActivity extends AppCompatActivity{

	NetworkChecker networkChecker;
	JourneySession session;
	WebView webView;
	String ticketUrl;
	/**
	 * Last loaded page other than about:blank; the web client keeps it current and RetryListener
	 * reloads it.
	 */
	String currentUrl;
	/**
	 * Built by the web client on errors; the dialog listeners cancel it.
	 */
	Dialog errorDialog;
	@Override
	public void onBackPressed()
	{
		Intent homeIntent = new Intent(this, NavigationDrawerActivity.class);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(homeIntent);
		finish();

		try{
			ActivityHelper.applyBackTransition(TicketPrintActivity.this);

		}catch(Exception e)
		{

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_print);
		// Replaces the process-wide default handler, so uncaught exceptions on any thread go to
		// the crash reporter.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(
				TicketPrintActivity.this, "TicketPrintActivity"));

		ImageView img = findViewById(R.id.img_action_back);
		img.setOnClickListener
	(
            new View.OnClickListener()
             {
                 @Override
                 @SuppressLint("InlinedApi")
				public void onClick(View v)
                 {
                	 Intent i = new Intent(TicketPrintActivity.this, NavigationDrawerActivity.class);
                	 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                     startActivity(i);
                     finish();

                 	 try {

           	             ActivityHelper.applyBackTransition(TicketPrintActivity.this);
                     }
           	         catch(Exception e)
                 	 {

                 	 }
             	}
             }
	);
		
		TextView txt = findViewById(R.id.txt_toolbar_title);
		txt.setText("Ticket Print");
		
		session = new JourneySession(this);
		networkChecker = new NetworkChecker(TicketPrintActivity.this);
		
		webView = findViewById(R.id.web_ticket);	
		
		currentUrl = session.getTicketUrl();
		
		// Indeterminate progress is shown before the first load; the web client dismisses it when
		// a page finishes and shows it again when one starts.
		final ProgressDialog progressBar = ProgressDialog.show(TicketPrintActivity.this, "", "loading, please wait...", true);
		// Empty header map passed to loadUrl; the same instance goes to the web client, so retries
		// send identical headers.
		final Map<String, String> params = new HashMap<String, String>();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());

		ticketUrl = currentUrl;

		// The mixed-content setting exists only from API 21; with NEVER_ALLOW, http resources on
		// an https page are blocked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		webView.loadUrl(ticketUrl, params);
		webView.setWebViewClient(new TicketPrintWebClient(this,progressBar,params));
	}
}
