package com.galnofen.yadavbusservices.activity;

import android.support.v7.app.AppCompatActivity;

/** Shown when the service can't be reached (kept plain here). */
public class InternetErrorActivity extends AppCompatActivity {
}
