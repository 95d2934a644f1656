package com.galnofen.yadavbusservices.activity;

import android.support.v7.app.AppCompatActivity;

/** The home screen (kept plain here: the screens hand over to it). */
public class NavigationDrawerActivity extends AppCompatActivity {
}
