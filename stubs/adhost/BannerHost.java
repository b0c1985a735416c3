// Stand-in for the ad host app's banner receiver (action <game package>.<...>.banner.receiver): shows
// and closes banners and answers by broadcast to the game's banner callback receiver beside it.
package adhost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class BannerHost extends BroadcastReceiver {
    /** Banners on screen: request id -> the game's callback action. */
    public static final Map<String, String> SHOWN = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String requestId = intent.getStringExtra("RequestId");
        String callback = intent.getAction().substring(0, intent.getAction().lastIndexOf('.') + 1) + "callBackReceiver";
        if ("showBanner".equals(intent.getStringExtra("EventName"))) {
            SHOWN.put(requestId, callback);
            answer(context, callback, requestId, 30002, "shown at " + intent.getIntExtra("Location", 0));
        } else if (SHOWN.remove(requestId) != null) {
            answer(context, callback, requestId, 30000, "closed");
        }
    }

    /** The player taps a shown banner. */
    public static void click(Context context, String requestId) {
        answer(context, SHOWN.get(requestId), requestId, 30001, "clicked");
    }

    private static void answer(Context context, String action, String requestId, int code, String message) {
        Intent intent = new Intent(action);
        intent.putExtra("RequestId", requestId);
        intent.putExtra("ErrorCode", code);
        intent.putExtra("ErrorMsg", message);
        context.sendBroadcast(intent);
    }
}
