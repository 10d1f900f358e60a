// Stand-in for the push SDK's base service (the SDK and the push servers cannot be had). It hands
// each push intent it is started with to onMessage. A push that the game sent (through the
// platform's sendPush) carries its fields "alert" and "gamedata" as extras; any other push belongs
// to the platform and is only logged.
package net.zalvovan.m.push.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMIntentService extends IntentService {
    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }

    public void onMessage(Context context, Intent intent) {
        if (!isInGamePush(intent)) {
            Log.i("GCMIntentService", "platform push: " + intent.getExtras());
        }
    }

    public boolean isInGamePush(Intent intent) {
        return intent.hasExtra("alert") || intent.hasExtra("gamedata");
    }
}
