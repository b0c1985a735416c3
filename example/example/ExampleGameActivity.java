package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.v.core.VGameCore;

/**
 * The example game: starts the SDK from onCreate, as a game does, and keeps what the SDK answered.
 */
public class ExampleGameActivity extends Activity {
    /** The SDK's answer to init, once it has come. */
    public static volatile String initResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("Example game");
        setContentView(title);
        VGameCore.init(this, new LGSdkInitCallback() {
            @Override
            public void onInitSuccess() {
                initResult = "success";
            }

            @Override
            public void onInitFail(int code, String message) {
                initResult = "fail " + code + " " + message;
            }
        });
    }
}
