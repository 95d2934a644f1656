/*
 * Looks up where a booked bus is and shows it. initView reads order and PNR numbers from the
 * launching intent and the user number from the session. A BusLocationTask then posts a built
 * request through ApiClient off the main thread. The reply's BusLocation elements fill busUrl,
 * busStatus and busMessage. A URL is loaded in the WebView; otherwise an alert shows the message
 * and closes the screen. An empty reply opens InternetErrorActivity instead.
 */
package com.galnofen.yadavbusservices.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.soap.request.ApiClient;
import app.soap.request.SoapRequestBuilder;
import base.common.app.session.JourneySession;
import base.common.app.util.ActivityHelper;

import com.galnofen.yadavbusservices.R;

import org.w3c.dom.NodeList;

public class TrackMyBusActivity extends AppCompatActivity {
	ApiClient service = new ApiClient();

	JourneySession session;
	WebView webView;
	int orderNo;
	int pnrNo;
	int userId;
	/**
	 * These start empty, and the reply handling treats empty as not returned.
	 */
	String busUrl = "";
	String busStatus = "";
	String busMessage = "";
	private ProgressDialog progressDialog;

	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();


	public class BusLocationTask extends AsyncTask<String, Void, String> {

		String action;

		public BusLocationTask(String action) {
			this.action = action;
		}


		@Override
		protected String doInBackground(String... params) {
 			// The first execute argument overwrites the constructor's action and also names the
 			// service operation.
 			action = params[0] ;
			return service.callService(params[0], params[1]);

		}

		@Override
		protected void onPostExecute(String result) {
			// An empty reply is the failure signal: dismiss progress, open the internet error
			// screen tagged with this caller, and finish.
			if (result.equals("")) {
				if (progressDialog != null && progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
				}
				Intent fail = new Intent(TrackMyBusActivity.this, InternetErrorActivity.class);
				fail.putExtra("caller", "TrackMyBusActivity");
				startActivity(fail);
				finish();
				return;
			} else {
				// Only GetBusLocation replies are handled.
				if(action.equals("GetBusLocation")){
				if (progressDialog != null && progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
				}
				parseResponse(result,"BusLocation");
				// Example: URL empty and Message "Bus not started" gives an alert with that
				// message; all three empty gives "No data found"; a non-empty URL is loaded with
				// no alert.
				if (busUrl.equals("") && busMessage.equals("") && busStatus.equals(""))
					showAlert("No data found");

				else if (busUrl.equals(""))
					showAlert(busMessage);

				if (!busUrl.equals(""))
					webView.loadUrl(busUrl);
				}
			}
		}
	}

	public void showAlert(String message) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog
				.setMessage(message)

				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.cancel();
								// onBackPressed here only finishes, so the OK button leaves the
								// screen.
								onBackPressed();

							}
						});
		AlertDialog alert = alertDialog.create();
		alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alert.show();
	}

	public void parseResponse(String response, String tagName) {

		org.w3c.dom.Document doc = service.parseDocument(response);
		// Matching elements are read in order, and later ones overwrite earlier values. If a child
		// is absent, the exception stops the reads for that element and keeps what was already
		// set: URL present with STATUS missing sets busUrl but leaves busStatus and busMessage
		// unchanged.
		NodeList nl = doc.getElementsByTagName(tagName);
		if (nl.getLength() > 0) {
				 for (int i = 0; i <= nl.getLength(); i++){

					org.w3c.dom.Element e = (org.w3c.dom.Element) nl.item(i);

					if (e != null) {
						try {
							busUrl = e.getElementsByTagName("URL").item(0).getTextContent();
							busStatus = e.getElementsByTagName("STATUS").item(0).getTextContent();
							busMessage = e.getElementsByTagName("Message").item(0).getTextContent();
						} catch (Exception exception) {

						}
					}
				}
		}

	}

	public void initView() {

		Intent intent = getIntent();

		// Missing extras default to 0 and are sent as they are.
		orderNo = intent.getIntExtra("orderNo", 0);
		pnrNo = intent.getIntExtra("pnrNo", 0);

		ImageView img = findViewById(R.id.img_action_back);

		img.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			public void onClick(View v) {
				finish();
				try {
					ActivityHelper.applyBackTransition(TrackMyBusActivity.this);

				} catch (Exception e) {

				}
			}
		});

		TextView txt = findViewById(R.id.txt_toolbar_title);
		txt.setText(getString(R.string.track_my_bus));
		session = new JourneySession(this);
		userId = session.getUserNo();
		
		// Replaces the listener set above, so the back icon finishes with the close transition.
		img.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				finish();
				try {
					ActivityHelper.applyCloseTransition(TrackMyBusActivity.this);
				} catch (Exception e) {
				}
			}
		});

		webView = findViewById(R.id.wvTrackMyBus);
		webView.getSettings().setJavaScriptEnabled(true);

		try {
			progressDialog = new ProgressDialog(TrackMyBusActivity.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(false);
		} catch (Exception e) {
		}
		progressDialog.show();
		// The request envelope carries the user, order and PNR numbers; the first argument is the
		// operation name.
		new BusLocationTask("GetBusLocation")
				.execute("GetBusLocation",
						requestBuilder.buildBusLocationEnvelope(userId, orderNo,pnrNo));
    }

	@Override
	public void onBackPressed() {
		// Only finishes; no home screen is started, unlike the ticket print screen.
		this.finish();
		try {

			ActivityHelper.applyBackTransition(TrackMyBusActivity.this);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_my_bus);
		initView();
	}

}
