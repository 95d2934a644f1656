/*
 * Follows the ticket WebView's page loads and drives the activity's dialogs. Each page start shows
 * the progress dialog and each finish dismisses it; both record the URL into activity.currentUrl
 * unless it is about:blank. A finished URL naming a ticket page marks the session as logged in. A
 * finished URL naming an error, index, news, status or cancel page blanks the view and shows a
 * one-button dialog that leads home. A load failure shows a retry-or-home dialog.
 */
package com.galnofen.yadavbusservices.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.galnofen.yadavbusservices.R;

import java.util.Map;

class TicketPrintWebClient extends WebViewClient
{
    final TicketPrintActivity activity;
    final ProgressDialog dialog;
    /**
     * Extra headers shared with the activity's first load and reused by RetryListener.
     */
    final Map<String, String> params;

    TicketPrintWebClient(TicketPrintActivity printActivity, ProgressDialog progress, Map<String, String> param) {
        this.activity = printActivity;
        this.dialog = progress;
        this.params = param;
    }

    public void onPageFinished(WebView view, String url)
    {
        try
        {
            // Any exception here is ignored, so the URL checks below still run.
            this.dialog.dismiss();
        }
        catch (Exception e)  {
        }
        try {
            // about:blank is skipped so currentUrl keeps the last real page, which retry reloads.
            if (!url.contains("about:blank"))
                this.activity.currentUrl = url;
        }
        catch (Exception e)
        {
        }

        // The ticket page was reached: store the login details.
        if ((url.contains("Ticket")) || (url.contains("ticket")))
        {
            // The ticket check runs first, so a URL such as CancelTicket.aspx, which contains both
            // "Ticket" and "Cancel", takes this branch and not the error dialog. The existing
            // user, email and mobile values are saved again with the logged-in flag set to true.
            String userId = this.activity.session.getUserId();
            String emailId = this.activity.session.getEmailId();
            String mobileNo = this.activity.session.getMobileNo();

            this.activity.session.setLoginDetails(true, userId, emailId, mobileNo);

            // Runs the network checker each time a ticket page finishes.
            this.activity.networkChecker.check();
        }
        else if ((url.contains("Error.aspx")) || (url.contains("error.aspx")) ||
                (url.contains("LatestNews.aspx")) || (url.contains("Index.aspx")) ||
                (url.contains("transtatus.aspx")) || (url.contains("index.aspx")) ||
                (url.contains("Cancel_txn.jsp")) || (url.contains("cancel_txn.jsp")) ||
                (url.contains("Cancel")) || (url.contains("cancel")))
        {
            // Blanking triggers another start and finish for about:blank, which matches none of
            // the patterns and does not overwrite currentUrl.
            this.activity.webView.loadUrl("about:blank");

            this.activity.errorDialog = new Dialog(this.activity);
            this.activity.errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.activity.errorDialog.setContentView(R.layout.exitdialog);
            // Back and outside touches cannot dismiss it; only the OK button can, and its listener
            // leaves for the home screen.
            this.activity.errorDialog.setCancelable(false);
            TextView errorMessage = this.activity.errorDialog.findViewById(R.id.txtTitle);
            String error = this.activity.getResources().getString(R.string.cancelerror);
            errorMessage.setText(error);
            Button okButton = this.activity.errorDialog.findViewById(R.id.btnPositive);
            String strOK = this.activity.getResources().getString(R.string.ok);
            okButton.setText(strOK);
            Button btnCancel = this.activity.errorDialog.findViewById(R.id.btnNegative);
            // The negative button is hidden, leaving a single choice.
            btnCancel.setVisibility(View.GONE);

            ExitDialogListener exitListener = new ExitDialogListener(this);

            okButton.setOnClickListener(exitListener);

            this.activity.errorDialog.show();
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        try
        {
            if (!url.contains("about:blank"))
                this.activity.currentUrl = url;
        }
        catch (Exception e) {
        }
        try {
            // Shown on every page start, about:blank included; any exception from show is ignored.
            this.dialog.show();
        }
        catch (Exception e) {
        }
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        try
        {
            // Stopping and blanking the view keeps the failed page from staying visible;
            // exceptions here do not prevent the dialog below.
            view.stopLoading();
            view.loadUrl("about:blank");
        }
        catch (Exception e)
        {
        }
        try {
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        }catch (Exception e){
        }

        this.activity.errorDialog = new Dialog(this.activity);
        this.activity.errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity.errorDialog.setContentView(R.layout.exitdialog);
        this.activity.errorDialog.setCancelable(false);
        TextView errorMessage = this.activity.errorDialog.findViewById(R.id.txtTitle);
        // The message is the no-internet text whatever the errorCode was.
        String error = this.activity.getResources().getString(R.string.nointernetconnection);
        errorMessage.setText(error);
        Button okButton = this.activity.errorDialog.findViewById(R.id.btnPositive);
        String strOK = this.activity.getResources().getString(R.string.tryagain);
        okButton.setText(strOK);
        Button btnCancel = this.activity.errorDialog.findViewById(R.id.btnNegative);

        RetryListener retry = new RetryListener(this);
        HomeListener exitListener = new HomeListener(this);

        // The positive button reloads currentUrl through RetryListener; the negative button goes
        // home through HomeListener.
        okButton.setOnClickListener(retry);
        btnCancel.setOnClickListener(exitListener);

        this.activity.errorDialog.show();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default implementation cancels the load.
        super.onReceivedSslError(view, handler, error);
    }
}
