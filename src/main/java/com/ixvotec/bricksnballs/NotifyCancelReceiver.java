/*
 * Receives a broadcast and appends a cancellation record to the JSON string list stored under
 * "cancellist". Each record holds the current time, the network state, action 3 and the intent's
 * "desId" extra.
 */
package com.ixvotec.bricksnballs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.u2.u2core.AndroidUtils;
import com.ixvotec.util.PrefsStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NotifyCancelReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if(null != intent){
            // The store must be initialised with this context before it is read or written.
            PrefsStore.init(context);
            String notify_ids_str = PrefsStore.getString("cancellist", "");
            Type type = new TypeToken<ArrayList<String>>(){}.getType();


            Gson gson = new Gson();
            ArrayList<String> list = gson.fromJson(notify_ids_str,type);
            // Gson returns null for the empty default, so the list starts fresh.
            if(null == list){
                list = new ArrayList<>();
            }
            // A missing extra is recorded as number=-1.
            int desid = intent.getIntExtra("desId", -1);

            list.add("uptime=" + System.currentTimeMillis() + "&network="+ AndroidUtils.getNetworkState(context) + "&action=3&number="+desid);
            PrefsStore.putString("cancellist", gson.toJson(list));
        }
    }
}
