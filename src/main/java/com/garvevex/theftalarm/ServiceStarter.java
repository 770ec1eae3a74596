/*
 * Broadcast receiver that starts BgService when the alarm-enabled flag in TinyDB is set, and
 * otherwise does nothing.
 */
package com.garvevex.theftalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garvevex.theftalarm.util.Constants;
import com.garvevex.theftalarm.util.TinyDB;

public class ServiceStarter extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("ServiceStarter", "received");
        TinyDB db = new TinyDB(context);
        if (db.getBoolean(Constants.IS_SET, false)) {

                Intent serviceIntent = new Intent(context, BgService.class);
                // Starting an already running service creates no second one; its onCreate runs
                // only once.
                context.startService(serviceIntent);


        }
    }
}
