/*
 * Initializes the game SDK from its XML configuration when the application process starts, before
 * any activity runs.
 */
package com.alnovo.mistglobal;

import android.app.Application;

import com.ixsanix.game.sdk.IxsanixSdk;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        IxsanixSdk.initialize(this, R.xml.ixsanix_game_configuration);
    }
}
