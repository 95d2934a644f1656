/*
 * Backs the negative button of the load-failure dialog. It cancels that dialog, starts the home
 * screen in a cleared task and finishes the ticket activity, as the exit listener does.
 */
package com.galnofen.yadavbusservices.activity;

import android.content.Intent;
import android.view.View;

class HomeListener
implements View.OnClickListener
{
    HomeListener(TicketPrintWebClient ticketWebClient) {
    	client = ticketWebClient;
    }

	final TicketPrintWebClient client;
    public void onClick(final View v)
    {
    	 client.activity.errorDialog.cancel();
    	 Intent resultIntent = new Intent(client.activity, NavigationDrawerActivity.class);
         resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         client.activity.startActivity(resultIntent);
         client.activity.finish();
         
    }
}
