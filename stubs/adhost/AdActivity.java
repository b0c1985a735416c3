// Stand-in for the ad host app's reward ad and splash ad activities (the two actions the SDK starts):
// plays the ad for its length and answers through the game's binder; back before the end skips, a
// tap on a splash clicks.
package adhost;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import app.sdk.ad.bridge.IAdBridge;

public class AdActivity extends Activity {
    public static final long REWARD_AD_MILLIS = 15000;
    public static final long SPLASH_AD_MILLIS = 5000;
    /** Answered when a reward ad is left before its end. */
    public static final int CLOSED_EARLY = 40001;
    /** Answered when the game's ad info is not the one the host gave it. */
    public static final int BAD_AD_INFO = 40002;

    private IAdBridge.Callback callback;
    private boolean splash;
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        callback = IAdBridge.Callback.Stub.asInterface(extras.getBinder("GameBinder"));
        splash = extras.getInt("AdType") == 5;
        String pkg = null;
        try {
            pkg = new JSONObject(extras.getString("GameAdInfo")).optString("pkg_name");
        } catch (Exception ignored) {
        }
        if (!extras.getString("PkgName", "").equals(pkg)) {
            end(BAD_AD_INFO, "ad info is not this game's");
            return;
        }
        TextView ad = new TextView(this);
        ad.setText(splash ? "Splash ad" : "Reward ad: " + extras.getString("RewardName") + " x" + extras.getInt("RewardAmount"));
        setContentView(ad);
        if (splash) {
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(20000, "clicked");
                }
            });
            answer(20001, "shown");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                end(splash ? 20003 : 200, splash ? "closed" : "rewarded");
            }
        }, splash ? SPLASH_AD_MILLIS : REWARD_AD_MILLIS);
    }

    @Override
    public void onBackPressed() {
        end(splash ? 20002 : CLOSED_EARLY, splash ? "skipped" : "closed before the reward");
    }

    private void end(int code, String message) {
        if (!ended) {
            ended = true;
            answer(code, message);
            if (splash) {
                answer(20004, "");
            }
            finish();
        }
    }

    private void answer(int code, String message) {
        try {
            callback.notifyAdResult(code, message);
        } catch (Exception ignored) {
        }
    }
}
