package com.telranix.Karate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.redfoundry.viz.LoadView;
import com.redfoundry.viz.cache.TextCache;
import com.redfoundry.viz.interfaces.RFActivityInterface;

import dalvik.system.DexClassLoader;

/**
 * Thin host activity. Every lifecycle, menu, dialog and configuration callback is forwarded to
 * LoadView, and onCreate decides whether MapKarate is offered as the map screen class.
 */
public class Karate extends Activity implements RFActivityInterface {

	/* These are our default config files */
	public final String APP_XML_FILE = "RFAppConfig.xml";
	/* This is a spot to change the root node of the application */
	String APP_XML_ROOT = ""; // e.g. "MainConfig";
	String APP_CODE = "XXXX-XXXXX";

	// Set this to true to clear the cache and disable caching, e.g. after changing the content
	public boolean fClearCache = false;

	public final String TAG = "Karate";
	
	/**
	 * Stays null until onCreate. Every forwarding callback below dereferences it, so it must be
	 * assigned before LoadView.onCreate is called.
	 */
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
	
    // NOTE: If you are reusing this in an activity that requires a map and you also have map activity include,
    // you have to make sure you copy that if statement below
	@Override
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLoadView = new LoadView();
        
        // The cache clear and app code are applied only while LoadView.isEmpty() returns true. The
        // LoadView methods called in this block are static.
        if (LoadView.isEmpty()) {
        	// If we are changing content, we will maintain control over the cache and clear it manually...
        	if (fClearCache) {
	        	// Clear the cache -- whenever we are changing the content
	        	int CACHE_REMOVE = 5*1024*1024;
	        	TextCache cache = new TextCache(this);
	        	cache.clearCache(this, 0, 0, CACHE_REMOVE);
	        	// These are the manual settings...
	        	LoadView.setAllowCaching(false);
        	}
        	LoadView.setAppCode(APP_CODE);
        }
    	
    	// Are we dealing with a MapView.. 
    	boolean isMapAvailable = false;
	    ClassLoader cl = this.getClassLoader();
	    String classPath = this.getFilesDir().getAbsolutePath();

        // The system maps jar is present only on devices that ship the Google maps library. If the
        // jar is missing, loadClass throws ClassNotFoundException rather than this constructor
        // failing. Optimized dex output goes to this app's files directory.
        DexClassLoader dcl = new DexClassLoader("/system/framework/com.google.android.maps.jar", classPath, null, cl);
        try {
    	    // The parent loader cl is asked first, then the system jar.
    	    Class<?> theClass = dcl.loadClass("com.google.android.maps.MapActivity");
    	    if (theClass != null) {
    	    	isMapAvailable = true;
    	    }
        }
        catch (ClassNotFoundException e) {
        	// Without MapActivity, MapKarate cannot be loaded, so it must not be handed to
        	// LoadView.
        	isMapAvailable = false;
        }

        // If you have a mapping view this is how you should call the onCreate(...) for your main view
        // This is the main function that everything revolves around...
        // Please refer to the method definitions
        if (isMapAvailable) {        
        	mLoadView.onCreate(this, Karate.class, MapKarate.class, savedInstanceState, APP_XML_FILE, APP_XML_ROOT);
        }
        // Otherwise just use the following
        else {
	        // No map screen class is given when the maps library is absent.
	        mLoadView.onCreate(this, Karate.class, null, savedInstanceState, APP_XML_FILE, APP_XML_ROOT);
        }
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

        // This runs on every resume while LoadView's stack holds one view or none, not only on the
        // first create. With fClearCache set, the cache is cleared each time the stack is back at
        // that depth.
        if ((LoadView.viewStackDepth() <= 1) && fClearCache) {
        	// Clear the cache
        	int CACHE_REMOVE = 5*1024*1024;
        	TextCache cache = new TextCache(this);
        	cache.clearCache(this, 0, 0, CACHE_REMOVE);
        	LoadView.setAllowCaching(false);
        }        
		
		// LoadView resumes only after any cache clear, so caching is already switched off by then.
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
	
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		mLoadView.onActivityResult(this, requestCode, resultCode, data);    	}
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

}
