/*
 * Stand-in for the Android support library's AppCompatActivity, which no reachable registry serves.
 * MainActivity only calls Activity's own members through it, so it is a plain Activity.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the library class, this adds no action bar or theme support.
 */
public class AppCompatActivity extends Activity {
}
