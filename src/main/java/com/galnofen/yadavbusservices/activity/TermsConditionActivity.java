package com.galnofen.yadavbusservices.activity;

import android.support.v7.app.AppCompatActivity;

/** The terms and conditions screen (kept plain here). */
public class TermsConditionActivity extends AppCompatActivity {
}
