package com.melvolia.navigator.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.lannofen.android.app.MyApplication;

public class NetworkStateReceiver extends BroadcastReceiver 
{
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        // Queries the current connectivity state; the result is not used here.
        MyApplication.isNetworkAvailable();
    }
}
