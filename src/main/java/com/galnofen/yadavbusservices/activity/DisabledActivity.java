package com.galnofen.yadavbusservices.activity;

import android.support.v7.app.AppCompatActivity;

/** Shown while bookings are switched off in the app configuration (kept plain here). */
public class DisabledActivity extends AppCompatActivity {
}
