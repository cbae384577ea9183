/*
 * Stand-in for the Android support library's Toolbar, which no reachable registry serves.
 * MainActivity only declares a field of this type.
 */
package android.support.v7.widget;

/**
 * Unlike the library's Toolbar, which is a ViewGroup, this is not a View.
 */
public class Toolbar {
}
