/*
 * Hosts the game in a Cocos2dxActivity subclass and publishes itself as a process-wide instance
 * that static helpers use for a Context, for dialogs and for UI-thread work. onCreate and onResume
 * hide the system bars, and a visibility listener hides them again one second after they reappear.
 * Activity results go first to registered listeners in order, then to an active Facebook session,
 * then to CloudStorage or the base class by request code. Alert shows a two-button dialog on the
 * UI thread and blocks its caller until a button is pressed.
 */
package com.tormetec.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.facebook.Session;
import com.tormetec.plugin.gms.AdBanner;
import com.tormetec.plugin.gms.CloudStorage;
import com.tormetec.utils.LogManager;
import com.tormetec.utils.WaitableBool;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TormetecActivity extends Cocos2dxActivity {
	
	/**
	 * Set in each onCreate and never cleared here, so Instance() returns null before the first
	 * onCreate and the most recently created activity after it.
	 */
	private static TormetecActivity m_instance = null;
    /**
     * Copy-on-write, so listeners can be added while onActivityResult iterates; the loop walks a
     * snapshot of the list.
     */
    private static List<ActivityResultListener> m_activityResultListeners = new CopyOnWriteArrayList<ActivityResultListener>();
    private static int m_alertResult = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so Instance() already returns this activity during the
		// base class setup.
		m_instance = this;
		
		super.onCreate(savedInstanceState);

		AdBanner.OnCreate(this);

		InitNavigationBarListener();
		ConcealNavigationBar();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
    	// Reapplied on every resume so the bars are hidden again when the activity returns to the
    	// foreground.
    	ConcealNavigationBar();
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		CloudStorage.Disconnect();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The first listener that returns true consumes the result and skips Facebook and the
    	// request-code switch; a listener that throws is logged and the next one is tried.
    	for(ActivityResultListener l : m_activityResultListeners)
    	{
    		try
    		{
	    		if(l.OnActivityResult(requestCode, resultCode, data))
	    			return;
    		}
    		catch(Exception e)
    		{
    			LogManager.LogWarn("Listener " + l.getClass().getName() + " failed: " + e.getMessage());
    		}
    	}
    	Session session = Session.getActiveSession();
    	if (session != null && session.onActivityResult(this, requestCode, resultCode, data))
    	{
    		LogManager.LogInfo("onActivityResult() processed by Facebook, request code: " + requestCode);
    	}
    	else
    	{
	    	switch(requestCode)
	    	{
		    	// Only this request code is routed to CloudStorage; any other unclaimed code falls
		    	// through to the base class.
		    	case 13500:
		    		CloudStorage.HandleActivityResult(resultCode);
		    		break;
		    		
		    	default:
		    		LogManager.LogDebug("onActivityResult handled by default, request code: " + requestCode);
		    		super.onActivityResult(requestCode, resultCode, data);
		    		break;
	    	}
    	}
    }
	
	public static TormetecActivity Instance()
	{
		return m_instance;
	}

    /**
     * Duplicates are kept, so a listener added twice is asked twice for each result.
     */
    public static void AddActivityResultListener(ActivityResultListener listener)
    {
    	m_activityResultListeners.add(listener);
    }

	/**
	 * Returns the package versionName, or "0.0.0" if the lookup throws, including before any
	 * activity exists, when the null instance raises a caught NullPointerException.
	 */
	public static String GetPackageVersion()
	{
		try
		{
			PackageManager manager = m_instance.getPackageManager();
		    PackageInfo info = manager.getPackageInfo(m_instance.getPackageName(), 0);
			return info.versionName;
		}
		catch(Exception ex)
		{
			Log.v("GameApp, GetReleaseVersion", ex.toString());
		}
		return "0.0.0";
	}

    public static int Alert(String title, String message)
    {
    	// One-element array so the click handlers can write the value; the dialog cannot be
    	// cancelled, so only a button press sets it.
    	final int[] result = { 0 };
    	final WaitableBool done = new WaitableBool();
    	final AlertDialog.Builder builder = new AlertDialog.Builder(m_instance);
    	
    	builder.setTitle(title);
    	builder.setMessage(message);
    	builder.setCancelable(false);
    	builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
    	   public void onClick(DialogInterface dialog, int which) {
    		   result[0] = 1;
    		   done.SetTrue();
    	   }
    	});
    	builder.setNegativeButton("Abort", new DialogInterface.OnClickListener() {
    	   public void onClick(DialogInterface dialog, int which) {
    		   result[0] = 3;
    		   done.SetTrue();
    	   }
    	});
    	
    	// Run in UI thread
    	m_instance.runOnUiThread(new Runnable() {
              public void run() {
            	  AlertDialog dialog = builder.create();
            	  dialog.show();
              }
        });
    	
    	// Resumes once a click handler calls SetTrue; result then holds 1 for Continue or 3 for
    	// Abort.
    	done.Await();
    	
    	return result[0];
    }

    private void ConcealNavigationBar()
    {
    	View view = getWindow().getCurrentFocus();
    	// Before any view has focus, the flags go on the window's root view.
    	if (view == null)
    		view = getWindow().getDecorView();
    	// The new flags are ORed into the current visibility, so bits already set are kept.
    	int uiOptions = view.getSystemUiVisibility();

		// KitKat and later get immersive full-screen with both bars hidden; older versions only
		// dim the bars with low-profile mode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    	{
			LogManager.LogDebug("Enable full-screen immersive mode");
	    	uiOptions |=  View.SYSTEM_UI_FLAG_IMMERSIVE;
	    	uiOptions |=  View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
	    	uiOptions |=  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
	    	uiOptions |=  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			uiOptions |=  View.SYSTEM_UI_FLAG_FULLSCREEN; 
			uiOptions |=  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; 
    	}
		else
			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
    	view.setSystemUiVisibility(uiOptions);
    }
    
    private void InitNavigationBarListener()
    {
    	final TormetecActivity activity = this;
    	
    	View decorView = getWindow().getDecorView();

    	decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
    	    @Override
    	        public void onSystemUiVisibilityChange(int visibility) {
    	    	LogManager.LogDebug("UI Visibility Changed: " + visibility);

    	    	// Watches the same flag that ConcealNavigationBar sets for this version; when it
    	    	// is cleared, for example after the user swipes the bars in, a re-hide is
    	    	// scheduled.
    	    	int flag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? View.SYSTEM_UI_FLAG_IMMERSIVE : View.SYSTEM_UI_FLAG_LOW_PROFILE;
    	    	if ((visibility & flag) == 0) {
    		    	// A new Timer for each change, firing once after 1000 ms.
    		    	final Timer timer = new Timer();
    		    	timer.schedule(new TimerTask() {
    	                @Override
    	                public void run() {
    	            		// One task a timer: its thread ends after this run.
    	            		timer.cancel();
    	            		// The timer task runs on the timer's own thread, so the view change is
    	            		// posted to the UI thread.
    	            		activity.runOnUiThread(new Runnable() {
        	                	public void run() {
        	                		ConcealNavigationBar();
        	                	}
    	            		});
    	                }
    	            }, 1000);
    	    	}
    	    }
    	});
    }
}
