/*
 * Watches for system close-dialog broadcasts and passes home-key and recent-apps presses to a
 * LifecycleCallback. setListener must be called first, since it creates the receiver. register and
 * unregister then add and remove that receiver on the given Context, and should be paired. The
 * listener is read when each broadcast arrives, so replacing it later takes effect without
 * re-registering.
 */
package com.alvaria.winlauncher.homekey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class ActivityLifecycleHelper
{
    private Context context;
    private IntentFilter filter;
    private CloseDialogReceiver receiver;
    private LifecycleCallback listener;
    
    public ActivityLifecycleHelper(Context context)
    {
        this.context = context;
        // Matches only ACTION_CLOSE_SYSTEM_DIALOGS.
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);        
    }
    
    public void setListener(LifecycleCallback listener)
    {
        this.listener = listener;
        // The receiver is created only here, once, so a listener swapped after register() keeps
        // the registered receiver. Until a listener is set, register() and unregister() do nothing.
        if(receiver == null)
            receiver = new CloseDialogReceiver();
    }
    
    public void register()
    {
        if(receiver != null)
            context.registerReceiver(receiver, filter);
    }
    
    public void unregister()
    {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so call this only after register.
        if(receiver != null)
            context.unregisterReceiver(receiver);
    }
    
    /**
     * Reads the "reason" extra. "homekey" calls onHomeKey and "recentapps" calls onRecentApps. Any
     * other non-null reason is logged but not forwarded, and a null reason is ignored.
     */
    class CloseDialogReceiver extends BroadcastReceiver 
    {  
        final String SYSTEM_REASON = "reason";  
        final String SYSTEM_HOME_KEY = "homekey";  
        final String SYSTEM_RECENT_APPS = "recentapps"; 
        final String SYSTEM_GLOBAL_ACTIONS = "globalactions";
    
         @Override  
         public void onReceive(Context context, Intent intent) 
         {  
             String action = intent.getAction();  
             if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) 
             {  
                 String reason = intent.getStringExtra(SYSTEM_REASON);  
                 if (reason != null)
                 {  
                     Log.e("hg", "action:" + action + ",reason:" + reason);  

                     if(listener != null)
                     {
                         if(reason.equals(SYSTEM_HOME_KEY))
                         {
                             listener.onHomeKey();
                         }
                         else if(reason.equals(SYSTEM_RECENT_APPS))
                         {
                             listener.onRecentApps();
                         }                           
                     }
                 }  
             }  
         }  
    }
    
}
