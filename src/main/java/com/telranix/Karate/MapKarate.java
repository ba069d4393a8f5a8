package com.telranix.Karate;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.android.maps.MapActivity;
import com.redfoundry.viz.LoadView;
import com.redfoundry.viz.cache.TextCache;
import com.redfoundry.viz.interfaces.RFActivityInterface;

/**
 * Map-capable twin of Karate. It extends MapActivity, so it can only be loaded where the maps
 * library exists, which Karate checks before naming this class.
 */
public class MapKarate extends MapActivity implements RFActivityInterface {

	/* These are our default config files */
	public final String APP_XML_FILE = "RFAppConfig.xml";
	/* This is a spot to change the root node of the application */
	String APP_XML_ROOT = ""; // e.g. "MainConfig";
	String APP_CODE = "XXXX-XXXXX";

	// Set this to true to clear the cache and disable caching, e.g. after changing the content
	public boolean fClearCache = false;

	public final String TAG = "MapKarate";
	
	public LoadView mLoadView = null;
	
	@Override
	public LoadView getLoadView(){
		return this.mLoadView;
	}
	
	@Override
	public void onBackPressed() {
		mLoadView.onBackPressed(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mLoadView.onRestoreInstanceState(this, savedInstanceState);
	}

	@Override
	public void onUserLeaveHint() {
		mLoadView.onUserLeaveHint(this);
	}
	
	@Override
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike Karate, this setup is guarded by the static flag first rather than
        // LoadView.isEmpty(). The flag is cleared only inside the fClearCache branch, so with
        // fClearCache false, setAppCode runs on every onCreate.
        if (first) {
        	// If we are changing content, we will maintain control over the cache and clear it manually...
        	if (fClearCache) {
	        	// Clear the cache -- whenever we are changing the content
	        	int CACHE_REMOVE = 5*1024*1024;
	        	TextCache cache = new TextCache(this);
	        	cache.clearCache(this, 0, 0, CACHE_REMOVE);
	            // These are the manual settings...
	            first = false;
	        	LoadView.setAllowCaching(false);
        	}
        	LoadView.setAppCode(APP_CODE);
        }

        // Created after the static setup above and before LoadView.onCreate, and every forwarding
        // callback below dereferences it. Karate.class is still passed as the main class, with
        // this class as the map class.
        mLoadView = new LoadView();
        // This is the main function that everything revolves around...
        // Please refer to the method definitions
        mLoadView.onCreate(this, Karate.class, MapKarate.class, savedInstanceState, APP_XML_FILE, APP_XML_ROOT);
    }

	@Override
	protected void onPause() {
		super.onPause();
		mLoadView.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mLoadView.onSaveInstanceState(this, outState);	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unlike Karate, resuming here never clears the cache.
		mLoadView.onResume(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		mLoadView.onRestart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		mLoadView.onStop(this);
	}

	//=============================================================================
	//     Options Menu 
	//============================================================================
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		return LoadView.createMenu(menu);
	}

	// Catch a click of the menu item
	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		return LoadView.onOptionsItemSelected(this,item);
	}		

	//=============================================================================
	//     Mapping Specific 
	//============================================================================
	@Override
	protected boolean isRouteDisplayed() {
	    // no route information is displayed
	    return false;
	}
	
	//=============================================================================
	//                                 Dialogs                              
	//============================================================================

	@Override
	public Dialog onCreateDialog(int id) {
		return LoadView.onCreateDialog(this, id);
	}

	//============================================================================
    //                          Handle Orientation                                 
    //============================================================================
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    mLoadView.onConfigurationChanged(this, newConfig);
    }
	/**
	 * Static, so it outlives activity recreation such as rotation. It goes back to true only when
	 * the process starts again.
	 */
	static boolean first = true;
}
