// Stand-in for the device's maps library: a plain Activity that map screens extend.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
