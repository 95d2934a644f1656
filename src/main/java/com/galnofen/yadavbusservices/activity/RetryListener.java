/*
 * Cancels the load-failure dialog and reloads the last non-blank URL the web client recorded, with
 * the same header map.
 */
package com.galnofen.yadavbusservices.activity;

import android.view.View;

class RetryListener
implements View.OnClickListener
{
    RetryListener(TicketPrintWebClient ticketWebClient) {
    	 client = ticketWebClient;
    }
	final TicketPrintWebClient client;
    public void onClick(final View v)
    {
    	 client.activity.errorDialog.cancel();
         client.activity.webView.loadUrl(client.activity.currentUrl, client.params);
    }
}
