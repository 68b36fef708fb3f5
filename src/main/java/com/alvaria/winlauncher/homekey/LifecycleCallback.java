/*
 * Receives the home-key and recent-apps events forwarded by ActivityLifecycleHelper.
 */
package com.alvaria.winlauncher.homekey;

public interface LifecycleCallback 
{
    void onHomeKey();
    void onRecentApps();
}
