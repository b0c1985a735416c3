/*
 * Tests the user feedback screens against the in-process platform server. It covers opening with
 * or without login and network, question types from the server or the built-in list, submitting a
 * question with a phone number and photos, and reading a thread's replies, voting and adding a
 * message. Each test starts the SDK on a new activity with no stored login and a camera that
 * resolves the capture intent. open() appends callback events to a shared StringBuilder that tests
 * compare as text, and helpers drive the UI while lastThread reads the server's newest thread for
 * the current player.
 */
package com.ss.union.game.sdk.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.ss.union.game.sdk.LGAccountManager;
import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.feedback.callback.LGUserFeedbackCallback;
import com.ss.union.game.sdk.util.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import platformserver.FeedbackRoutes;
import platformserver.PlatformServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends SdkTestBase {
    private Activity activity;
    /**
     * Each callback appends a token ending in a semicolon, e.g. "fail -4001;open;close false;", so
     * one string shows the order of all callbacks in a test.
     */
    private final StringBuilder events = new StringBuilder();

    @Before
    public void startGame() {
        // statics that outlive a test: the activity tracking and the provider's per-test file roots
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        followThisTestsApplication();
        activity = newActivity();
        startSdk(activity);
        AccountStorage.clearLoginInfo();
        // A camera activity registered for ACTION_IMAGE_CAPTURE, so the take-photo choice finds an
        // app to start and the test can answer its result.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.camera";
        camera.activityInfo.name = "com.camera.Camera";
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    private void open() {
        LGAccountManager.getFeedbackService().openUserFeedback(activity, new LGUserFeedbackCallback() {
            @Override
            public void onOpenSuccess() {
                events.append("open;");
            }

            @Override
            public void onOpenFail(int code, String message) {
                events.append("fail ").append(code).append(';');
            }

            @Override
            public void onClose(boolean operateClose) {
                events.append("close ").append(operateClose).append(';');
            }
        });
    }

    /** Taps after the screens' guard against quick repeated taps. */
    private static void click(String name) {
        sleep(650);
        tap(name);
    }

    /**
     * Number of requests the test server has received on this path so far; tests take it before
     * and after an action to see whether the action sent one.
     */
    private int count(String path) {
        return PlatformServer.received(path).size();
    }

    /**
     * Scans every thread the server holds and keeps the one with the highest id among those whose
     * open_id is the current player's, e.g. ids 3 and 7 give 7; returns null when the player has
     * none.
     */
    private JSONObject lastThread() {
        JSONObject last = null;
        for (JSONObject thread : FeedbackRoutes.THREADS.values()) {
            if (player.open_id.equals(thread.optString("open_id")) && (last == null || thread.optLong("id") > last.optLong("id"))) {
                last = thread;
            }
        }
        return last;
    }

    /**
     * type is the position of the type cell in the grid; the question is submitted through click,
     * so the tap guard has passed.
     */
    private void askQuestion(int type, String text) {
        GridView types = view("id_user_feedback_question_types");
        types.getChildAt(type).performClick();
        type("id_user_feedback_question_desc", text);
        click("id_user_feedback_question_submit");
    }

    /** Taps the card's empty slot and answers the picker: the camera writes a photo, or the document picker hands one back. */
    private void addPhoto(final ViewGroup photos, boolean camera) throws Exception {
        // The last child is the empty add slot, which is the one clicked; the count taken here is
        // what the wait below compares against.
        final int before = photos.getChildCount();
        Thread.sleep(650);
        photos.getChildAt(before - 1).performClick();
        click(camera ? "lg_picture_take" : "lg_picture_album");
        ShadowLooper.idleMainLooper();
        // The picker's request is read back from the shadow activity and answered directly with
        // receiveResult, so no real camera or document app runs.
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent();
        if (camera) {
            // The camera result carries no data; the photo is written where EXTRA_OUTPUT points,
            // as a 1200-pixel square PNG in the lgImage external files dir under that URI's last
            // path segment.
            Uri out = sent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            writePng(new File(activity.getExternalFilesDir("lgImage"), out.getLastPathSegment()), 1200);
        } else {
            // The album choice must open the document picker; it is answered with a 300-pixel PNG
            // from the cache dir passed as the result's data URI.
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, sent.getAction());
            File picked = new File(activity.getCacheDir(), "album.png");
            writePng(picked, 300);
            answer.setData(Uri.fromFile(picked));
        }
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, answer);
        // The slot is added asynchronously, so the test waits for any change in the child count
        // and then requires exactly one more child.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return photos.getChildCount() != before;
            }
        });
        assertEquals(before + 1, photos.getChildCount());
    }

    /**
     * The Random is seeded with the side, so each size always gives the same pixels; every pixel
     * is opaque with a random RGB value, so nearly all differ, which showsAPhoto relies on to tell
     * a photo from a placeholder.
     */
    private static void writePng(File file, int side) throws Exception {
        int[] pixels = new int[side * side];
        Random random = new Random(side);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The first row of the records list, once the list has loaded. */
    private static View firstRecord() {
        // The list fills asynchronously, so the first row is read only once it has at least one
        // child.
        final ListView records = view("lg_feedback_record_list");
        waitFor(new Check() {
            @Override
            public boolean done() {
                return records.getChildCount() > 0;
            }
        });
        return records.getChildAt(0);
    }

    /** A question asked and answered by the customer service, then opened from the records. */
    private void openAnsweredThread() throws Exception {
        // The question is asked and the customer-service reply is posted to the server under that
        // thread's id. The screens are then closed and reopened, so the records entry has to show
        // the red dot and the record has to show the new-reply mark.
        loginAsGuest();
        open();
        askQuestion(0, "the game freezes after the boss fight");
        view("lg_view_record");
        FeedbackRoutes.reply(lastThread().getLong("id"), "客服", "please update to the latest version");
        click("lg_user_feedback_close");
        open();
        assertTrue(view("lg_user_feedback_record_reddot").isShown());
        click("lg_user_feedback_record");
        View item = firstRecord();
        assertEquals("the game freezes after the boss fight", ((TextView) item.findViewById(ResourceUtils.getViewId("lg_feedback_record_title"))).getText().toString());
        assertTrue(item.findViewById(ResourceUtils.getViewId("lg_feedback_record_new_reply")).isShown());
        Thread.sleep(650);
        item.performClick();
        view("lg_feedback_detail_tools_layout");
    }

    private String rowText(ListView list, int row, String name) {
        // The row is built from the adapter rather than taken from the ListView's children, so
        // rows not laid out on screen can be read too.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(ResourceUtils.getViewId(name))).getText().toString();
    }

    @Test
    public void openShowsTheServerTypesOrTheBuiltInOnes() throws Exception {
        open();
        // Without login, opening fails with -4001 and no other callback is recorded.
        assertEquals("fail -4001;", events.toString());
        loginAsGuest();
        List<String> served = Arrays.asList("闪退", "卡顿", "其他");
        // The server's types are saved here and put back at the end of the test, because the test
        // replaces them with three of its own and later empties them.
        List<String> original = new ArrayList<>(FeedbackRoutes.TYPES);
        FeedbackRoutes.TYPES.clear();
        FeedbackRoutes.TYPES.addAll(served);
        open();
        GridView types = view("id_user_feedback_question_types");
        assertEquals(3, types.getAdapter().getCount());
        assertEquals("卡顿", types.getAdapter().getItem(1));
        click("lg_user_feedback_close");
        ShadowLooper.idleMainLooper();
        assertEquals("fail -4001;open;close false;", events.toString());

        // With no types from the server and no network, the no-network card shows. After retry,
        // the screen falls back to four built-in types whose first is the
        // lg_user_feedback_question_type_1 string.
        FeedbackRoutes.TYPES.clear();
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        open();
        view("lg_feedback_no_network");
        shadowOf(network).setActiveNetworkInfo(online);
        click("lg_no_network_card_retry");
        types = view("id_user_feedback_question_types");
        assertEquals(4, types.getAdapter().getCount());
        assertEquals(ResourceUtils.getString("lg_user_feedback_question_type_1"), types.getAdapter().getItem(0));
        FeedbackRoutes.TYPES.addAll(original);
    }

    @Test
    public void submitRefusesAShortTextAndCreatesTheThread() throws Exception {
        loginAsGuest();
        open();
        int threads = count("/game_sdk/light_game/feedback/create_thread");
        askQuestion(1, "too short");
        assertEquals(ResourceUtils.getString("lg_user_feedback_submit_error_words_limit"), toast());
        // The short text is refused with a toast, and no create_thread request reaches the server.
        assertEquals(threads, count("/game_sdk/light_game/feedback/create_thread"));
        type("lg_feedback_et_input_phone", "138 0000 0000");
        askQuestion(1, "cannot buy coins in the shop");
        view("lg_view_record");
        JSONObject thread = lastThread();
        assertEquals("cannot buy coins in the shop", thread.getString("content"));
        assertEquals(FeedbackRoutes.TYPES.get(1), thread.getString("feedback_type_name"));
        // The number is stored without its spaces: "138 0000 0000" is sent as "13800000000".
        assertEquals("13800000000", thread.getString("mobile_phone"));
        click("lg_user_feedback_close");
        ShadowLooper.idleMainLooper();
        // The same close button that reported false in the open test reports true here, after a
        // question was submitted.
        assertEquals("open;close true;", events.toString());
    }

    @Test
    public void photosFromCameraAndAlbumAreShownDeletedUploadedAndShownInTheThread() throws Exception {
        loginAsGuest();
        open();
        ViewGroup photos = view("lg_feedback_photo_container");
        addPhoto(photos, true);
        addPhoto(photos, false);
        Thread.sleep(650);
        // The first photo opens the photo wall: with two photos the indicator reads 1/2, and after
        // deleting one it reads 1/1.
        photos.getChildAt(0).performClick();
        TextView indicator = view("lg_feedback_wall_tv_indicator");
        assertEquals("1/2", indicator.getText().toString());
        click("lg_feedback_wall_delete");
        assertEquals("1/1", indicator.getText().toString());
        click("lg_feedback_wall_back");
        view("id_user_feedback_question_submit");
        // Two children after one delete: one photo plus the empty add slot. From the start that is
        // 1, then 3 after two adds, then 2.
        assertEquals(2, photos.getChildCount());
        addPhoto(photos, true);
        // Taken after the third photo is added, so it counts only the upload requests made when
        // the question is submitted.
        int uploads = count("/game_sdk/light_game/upload/image");
        askQuestion(2, "my avatar is wrong, see the photos");
        click("lg_view_record");
        assertEquals(uploads + 1, count("/game_sdk/light_game/upload/image"));
        JSONArray images = lastThread().getJSONArray("images");
        // Two images remain: the album photo first, then the camera photo added after the delete.
        assertEquals(2, images.length());
        // the album photo is left; being small it is sent uncompressed (a compressed one is a .jpg)
        JSONObject album = images.getJSONObject(0);
        assertTrue(album.getString("url").endsWith(".png"));
        assertArrayEquals(Files.readAllBytes(new File(activity.getCacheDir(), "album.png").toPath()),
                FeedbackRoutes.FILES.get(album.getString("url")));
        // The server records the album photo's width as its original 300 pixels.
        assertEquals(300, album.getInt("width"));
        assertTrue(images.getJSONObject(1).getString("url").endsWith(".jpg"));

        // the player opens the thread from the records: both photos come back from their URLs
        View record = firstRecord();
        Thread.sleep(650);
        record.performClick();
        final ListView posts = view("user_feedback_detail_list_view");
        waitFor(new Check() {
            @Override
            public boolean done() {
                View row = posts.getChildAt(0);
                ViewGroup shown = row == null ? null : (ViewGroup) row.findViewById(ResourceUtils.getViewId("lg_feedback_photo_container"));
                return shown != null && shown.getChildCount() == 2 && showsAPhoto(shown.getChildAt(0)) && showsAPhoto(shown.getChildAt(1));
            }
        });
    }

    /** Whether the slot shows one of the test's photos (random pixels: most differ), not the placeholder. */
    private static boolean showsAPhoto(View slot) {
        Drawable drawable = ((ImageView) slot).getDrawable();
        // Any other drawable means the slot still shows something other than a loaded photo.
        if (!(drawable instanceof RoundedDrawable)) {
            return false;
        }
        Bitmap bitmap = ((RoundedDrawable) drawable).getSourceBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Set<Integer> colours = new HashSet<>();
        for (int pixel : pixels) {
            colours.add(pixel);
        }
        return colours.size() > pixels.length / 2;
    }

    @Test
    public void recordsShowTheThreadWithTheRepliesAndTakeAVote() throws Exception {
        openAnsweredThread();
        ListView posts = view("user_feedback_detail_list_view");
        // Two rows: the player's question, then the customer-service reply with its name and text.
        assertEquals(2, posts.getAdapter().getCount());
        assertEquals("the game freezes after the boss fight", rowText(posts, 0, "lg_user_feedback_detail_content_item_content"));
        assertEquals("客服", rowText(posts, 1, "lg_feedback_detail_answer_name"));
        assertEquals("please update to the latest version", rowText(posts, 1, "lg_feedback_detail_answer_content"));
        click("user_feedback_detail_thumb_up_layout");
        // The vote is sent asynchronously, so the test waits until the server's thread records
        // is_helpful as 1.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return lastThread().optInt("is_helpful") == 1;
            }
        });
        // After one vote, thumbs-up is disabled and thumbs-down is refused with the
        // operating-frequency toast, leaving the server's value at 1.
        assertTrue(!view("user_feedback_detail_thumb_up_layout").isEnabled());
        click("user_feedback_detail_thumb_down_layout");
        assertEquals(ResourceUtils.getString("lg_common_operating_frequency"), toast());
        assertEquals(1, lastThread().getInt("is_helpful"));
    }

    @Test
    public void aMessageWithAPhotoIsAddedAndTheThreadReloads() throws Exception {
        openAnsweredThread();
        click("user_feedback_detail_leave_a_message");
        type("lg_feedback_leave_message_et", "ok");
        click("lg_feedback_leave_message_submit_btn");
        // "ok" is under the minimum length, so the message is refused with a toast before any
        // photo is added.
        assertEquals(ResourceUtils.getString("lg_feedback_min_input_num"), toast());
        addPhoto((ViewGroup) view("lg_feedback_photo_container"), true);
        type("lg_feedback_leave_message_et", "updated, still frozen");
        click("lg_feedback_leave_message_submit_btn");
        final ListView posts = view("user_feedback_detail_list_view");
        // Sending the message reloads the thread, so the list is awaited until it reaches three
        // rows.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return posts.getAdapter().getCount() >= 3;
            }
        });
        assertEquals(3, posts.getAdapter().getCount());
        assertEquals("updated, still frozen", rowText(posts, 2, "lg_feedback_detail_answer_content"));
        // The second post of the server's thread holds the new message, whose camera photo was
        // uploaded as a .jpg.
        JSONObject post = lastThread().getJSONArray("posts").getJSONObject(1);
        assertTrue(post.getJSONArray("images").getJSONObject(0).getString("url").endsWith(".jpg"));
    }
}
