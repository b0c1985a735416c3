/*
 * A headless fragment that starts one Request once it is attached, hands the result (or the
 * error raised while starting) to its listener, and then removes itself.
 */
package com.ss.union.game.sdk.common.activityresult;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.ss.union.game.sdk.common.activityresult.request.Request;

public class ActivityResultFragment extends Fragment {
    private static final String KEY_REQUEST = "request";
    /**
     * One fixed code is enough because each fragment launches a single Request and forwards
     * whatever result arrives without checking the code.
     */
    private static final int REQUEST_CODE = 0x2a;

    /**
     * Kept only in memory, not in the arguments. A fragment recreated from saved state has no
     * listener, so its result or error is not passed on.
     */
    private ResultListener listener;

    public static ActivityResultFragment newInstance(Request request, ResultListener listener) {
        ActivityResultFragment fragment = new ActivityResultFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_REQUEST, request);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null state means the fragment was recreated after its request had already
        // launched, so launching again is skipped.
        if (savedInstanceState != null) {
            return;
        }
        Request request = getArguments().getParcelable(KEY_REQUEST);
        try {
            request.launch(this, REQUEST_CODE);
        } catch (Throwable e) {
            if (listener != null) {
                listener.onError(e);
            }
            remove();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        // Removes itself after the first result, so one fragment serves exactly one request.
        remove();
    }

    private void remove() {
        // commitAllowingStateLoss lets removal go ahead even after the activity's state was saved.
        // A fragment with no manager is left as it is.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public interface ResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onError(Throwable error);
    }
}
