/*
 * Drives the example game activity under Robolectric against a local platform server, whose
 * address goes into the lg.sdk.host system property before the test starts. It then plays the
 * player's part: it waits for the SDK's consent dialog, taps agree, answers any permission
 * request, waits for the init result, collects the event labels the server logged, and calls init
 * a second time. Time moves only through play, which steps the main looper's clock in 50 ms slices
 * while short real sleeps let other threads answer. Every wait loop has a cap, so the run ends
 * even when a screen or result never comes, and what happens is printed rather than asserted.
 */
package example;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import platformserver.InitRoutes;
import platformserver.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric against the platform server stand-in, playing the
 * player's part, and prints what happens: mvn -q test -Dtest=ExampleGameRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleGameRun {

    static {
        // Runs once when the class loads, so the property is set before the test builds the
        // activity and calls init.
        System.setProperty("lg.sdk.host", PlatformServer.start());
    }

    static void print(String line) {
        System.out.println("[example] " + line);
    }

    /** Lets the game run for a while: the main looper and its clock go on, the network answers. */
    static void play(long millis) {
        // Each pass moves the looper clock on by 50 ms, so play(500) makes 10 passes. Any millis
        // above 0 and below 50 still makes one pass.
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                // The short real sleep gives background threads, such as network callers, time to
                // run between looper steps.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Finds the SDK dialog by the fragment tag lg_dialog and returns its window's root view. It
     * returns null while the fragment or its dialog does not exist yet, and callers poll until the
     * result is non-null.
     */
    static View sdkScreen(Activity activity) {
        DialogFragment top = (DialogFragment) activity.getFragmentManager().findFragmentByTag("lg_dialog");
        return top == null || top.getDialog() == null ? null : top.getDialog().getWindow().getDecorView();
    }

    /**
     * Depth-first walk that collects the non-empty text of each shown TextView. A view that is not
     * shown ends the walk for its whole subtree.
     */
    static void visibleTexts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Prints the visible texts, then tries to draw the view into an ARGB bitmap saved as
     * target/example-<name>.png. Any failure, including a zero-size view that createBitmap
     * rejects, only skips the picture.
     */
    static void show(View screen, String name) {
        List<String> texts = new ArrayList<>();
        visibleTexts(screen, texts);
        print("the SDK shows: " + texts);
        try {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File("target/example-" + name + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            print("picture of it: " + file.getPath());
        } catch (Throwable cannotDraw) {
            // no picture where Robolectric cannot draw
        }
    }

    @Test
    public void playTheExampleGame() throws Exception {
        // The server's privacy-popup flag is keyed by the app's package name.
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        InitRoutes.PRIVACY_POPUP.put(packageName, true);
        print("platform server stand-in at " + System.getProperty("lg.sdk.host") + ", asked to show the privacy popup");

        // setup takes the activity through create, start and resume, so onCreate has already
        // called init before the first poll.
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        View screen = null;
        // Polls at most 200 times with 50 ms of looper time each, 10 s in all, for the consent
        // dialog.
        for (int i = 0; i < 200 && screen == null; i++) {
            play(50);
            screen = sdkScreen(game);
        }
        show(screen, "consent");
        // The agree button's view id is looked up by its resource name.
        View agree = screen.findViewById(ResourceUtils.getViewId("lg_privacy_policy_agree"));
        print("the player taps \"" + ((TextView) agree).getText() + "\"");
        agree.performClick();

        ShadowActivity.IntentForResult prompt = null;
        // Stops at whichever comes first, a started activity-for-result or an init result. If init
        // finishes without asking, prompt stays null and the permission step is skipped.
        for (int i = 0; i < 200 && prompt == null && ExampleGameActivity.initResult == null; i++) {
            play(50);
            prompt = shadowOf(game).getNextStartedActivityForResult();
        }
        if (prompt != null) {
            String[] asked = prompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            print("the system asks for " + Arrays.toString(asked) + "; the player allows them");
            // Grants at the shadow application first so later permission checks pass, then
            // delivers the result. new int[] is filled with 0, which is
            // PackageManager.PERMISSION_GRANTED, so every permission reads as allowed.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            shadowOf(game).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]));
        }
        // At most 400 more steps, 20 s of looper time, for the init callback to set initResult.
        for (int i = 0; i < 400 && ExampleGameActivity.initResult == null; i++) {
            play(50);
        }
        print("init result: " + ExampleGameActivity.initResult + " (device id " + AppLog.getDid() + ", install id " + AppLog.getIid() + ")");

        List<String> labels = new ArrayList<>();
        // Each pass plays 500 ms, then rebuilds labels from every call received on the log path,
        // so the list is the current full set rather than a growing one with repeats. It stops
        // once get_appid appears or after 100 passes.
        for (int wait = 0; wait < 100 && !labels.contains("get_appid"); wait++) {
            play(500);
            labels.clear();
            for (PlatformServer.Call call : PlatformServer.received("/game_sdk/log/")) {
                JSONArray events = call.json.getJSONArray("event");
                for (int i = 0; i < events.length(); i++) {
                    labels.add(events.getJSONObject(i).optString("label"));
                }
            }
        }
        print("events at the server's log path: " + labels);

        // Calls init again on the same activity and prints whichever callback fires; play then
        // gives it 100 ms of looper time.
        VGameCore.init(game, new LGSdkInitCallback() {
            @Override
            public void onInitSuccess() {
                print("second init: success");
            }

            @Override
            public void onInitFail(int code, String message) {
                print("second init: " + code + " " + message + " (already initialised)");
            }
        });
        play(100);
    }
}
