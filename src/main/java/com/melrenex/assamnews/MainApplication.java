/*
 * Keeps static handles to the application context and to a Firebase Analytics instance with
 * collection turned on, so other code can reach them without its own Context. onCreate must run
 * before getInstance or init, because init builds the analytics instance from mContext.
 */
package com.melrenex.assamnews;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MainApplication extends Application {

    public static Context mContext = null;
    public static MainApplication mApp;
    public static FirebaseAnalytics mFirebaseAnalytics = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        if(mApp == null) {
            mApp = new MainApplication();
        }

        init();
    }

    public static Context getContext () {
        return mContext;
    }

    public static MainApplication getInstance() {
        if (mApp == null) {
            mApp = new MainApplication();
            init();
        }
        return mApp;
    }

    public static void init () {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    public FirebaseAnalytics firebaseAnalytics () {
        return mFirebaseAnalytics;
    }

}
