/*
 * Closes the ticket page's error dialog, restarts the home screen as the root of a new task and
 * finishes the ticket activity.
 */
package com.galnofen.yadavbusservices.activity;

import android.content.Intent;
import android.view.View;

class ExitDialogListener
implements View.OnClickListener
{
    ExitDialogListener(TicketPrintWebClient ticketWebClient) {
    	client = ticketWebClient;
    }

	final TicketPrintWebClient client;
    public void onClick(final View v)
    {
    	client.activity.errorDialog.cancel();

        Intent resultIntent = new Intent(client.activity, NavigationDrawerActivity.class);
        // Clearing the task drops the ticket screen from the back stack, so Back cannot return to
        // it.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        client.activity.startActivity(resultIntent);
        client.activity.finish();
    }
}
