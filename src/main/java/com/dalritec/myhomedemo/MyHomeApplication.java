/*
 * Loads persisted data through the PersistenceManager singleton when the application process
 * starts, using the application-wide context.
 */
package com.dalritec.myhomedemo;

import android.app.Application;

import com.dalritec.myhomedemo.manager.PersistenceManager;

public class MyHomeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PersistenceManager.getInstance().initializeData(getApplicationContext());
    }
}
