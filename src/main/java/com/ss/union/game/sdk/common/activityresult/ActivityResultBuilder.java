/*
 * Launches an activity for a result from an Activity or a platform Fragment and passes the outcome
 * to registered callbacks. Each start call wraps the Intent in a Request, builds an
 * ActivityResultFragment with the shared fragmentListener, and posts a main-thread transaction
 * that adds that fragment. Results and errors come back through fragmentListener into
 * dispatchResult or dispatchError. The three callback lists belong to the builder and are shared
 * by every request it starts. Callbacks should be added before starting, because a missing
 * activity is reported synchronously during the start call.
 */
package com.ss.union.game.sdk.common.activityresult;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.ss.union.game.sdk.common.activityresult.callback.CancelCallback;
import com.ss.union.game.sdk.common.activityresult.callback.RequestCallback;
import com.ss.union.game.sdk.common.activityresult.callback.SuccessCallback;
import com.ss.union.game.sdk.common.activityresult.request.Request;
import com.ss.union.game.sdk.common.activityresult.request.RequestFactory;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityResultBuilder {
    /**
     * Held weakly so a pending request does not keep the host alive. Either reference may read
     * null later, and launchFragment treats a cleared or finishing activity as an error.
     */
    private final Reference<Activity> activityRef;
    private final Reference<Fragment> fragmentRef;

    public static final String FRAGMENT_TAG = "ACTIVITY_RESULT_FRAGMENT_WEEE";

    /**
     * Every start call that passes a callback appends here, and nothing removes entries. Each
     * result therefore reaches all callbacks registered so far, not only the one from the matching
     * call.
     */
    private final List<RequestCallback> requestCallbacks = new ArrayList<>();
    private final List<SuccessCallback> successCallbacks = new ArrayList<>();
    private final List<CancelCallback> cancelCallbacks = new ArrayList<>();

    /**
     * The one listener handed to every launched fragment; it only routes into this builder's
     * dispatch methods.
     */
    private final ActivityResultFragment.ResultListener fragmentListener = new ActivityResultFragment.ResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            dispatchResult(requestCode, resultCode, data);
        }

        @Override
        public void onError(Throwable error) {
            dispatchError(error);
        }
    };

    public ActivityResultBuilder(Activity activity) {
        activityRef = activity != null ? new WeakReference<>(activity) : new WeakReference<Activity>(null);
        fragmentRef = new WeakReference<>(null);
    }

    /**
     * The activity comes from fragment.getActivity(), so a fragment that is not yet attached gives
     * a null activity, and any later start reports ActivityNotFoundException.
     */
    public ActivityResultBuilder(Fragment fragment) {
        Activity activity = null;
        if (fragment != null) {
            activity = fragment.getActivity();
            fragmentRef = new WeakReference<>(fragment);
        } else {
            fragmentRef = new WeakReference<>(null);
        }
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        } else {
            activityRef = new WeakReference<>(null);
        }
    }

    public ActivityResultBuilder addCancelCallback(CancelCallback cb) {
        if (cb != null) {
            cancelCallbacks.add(cb);
        }
        return this;
    }

    public ActivityResultBuilder addResultCallback(SuccessCallback cb) {
        if (cb != null) {
            successCallbacks.add(cb);
        }
        return this;
    }

    public ActivityResultBuilder startIntent(@Nullable Intent intent) {
        return startRequest(RequestFactory.forIntent(intent));
    }

    public ActivityResultBuilder startIntentWithCallback(@Nullable Intent intent, @Nullable RequestCallback cb) {
        return startRequestWithCallback(RequestFactory.forIntent(intent), cb);
    }

    public ActivityResultBuilder startRequest(@Nullable Request request) {
        if (request != null) {
            launchFragment(request);
        }
        return this;
    }

    /**
     * A null request is ignored entirely: the callback is not stored and nothing launches.
     */
    public ActivityResultBuilder startRequestWithCallback(@Nullable Request request, @Nullable RequestCallback cb) {
        if (request != null) {
            if (cb != null) {
                requestCallbacks.add(cb);
            }
            launchFragment(request);
        }
        return this;
    }

    private void launchFragment(Request request) {
        final Activity activity = activityRef.get();
        // The failure is reported through the listener rather than thrown, so dispatchError runs
        // synchronously inside the start call.
        if (activity == null || activity.isFinishing()) {
            fragmentListener.onError(new ActivityNotFoundException("activity is null or finished"));
            return;
        }
        final ActivityResultFragment resultFragment = ActivityResultFragment.newInstance(request, fragmentListener);
        // Posting to the main looper defers the commit even when the caller is already on the main
        // thread, so the start call returns before the fragment is added.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = fragmentRef.get();
                // A host fragment's child manager ties the helper fragment to that fragment;
                // without one, the activity's manager is used.
                FragmentManager manager = fragment != null ? fragment.getChildFragmentManager() : activity.getFragmentManager();
                try {
                    // Any commit failure, such as a commit after state was saved, is caught and
                    // delivered as an error instead of escaping the posted runnable.
                    manager.beginTransaction().add(resultFragment, FRAGMENT_TAG).commit();
                } catch (Throwable e) {
                    fragmentListener.onError(e);
                }
            }
        });
    }

    /**
     * RESULT_OK goes to success callbacks and request onSuccess. RESULT_CANCELED goes to cancel
     * callbacks and request onFailure. Any other code, such as RESULT_FIRST_USER, reaches no
     * callback.
     */
    private void dispatchResult(int requestCode, int resultCode, Intent data) {
        ActivityResultEvent event = new ActivityResultEvent(this, requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            for (SuccessCallback cb : successCallbacks) {
                cb.onSuccess(event);
            }
            for (RequestCallback cb : requestCallbacks) {
                cb.onSuccess(event);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            for (CancelCallback cb : cancelCallbacks) {
                cb.onCancel(event);
            }
            for (RequestCallback cb : requestCallbacks) {
                cb.onFailure(event);
            }
        }
    }

    /**
     * Errors are handled like a cancellation: the event carries the Throwable, with request and
     * result codes of 0.
     */
    private void dispatchError(Throwable t) {
        ActivityResultEvent event = new ActivityResultEvent(this, t);
        for (CancelCallback cb : cancelCallbacks) {
            cb.onCancel(event);
        }
        for (RequestCallback cb : requestCallbacks) {
            cb.onFailure(event);
        }
    }

    /**
     * Shorthand for the one-shot case; the returned builder can still take more callbacks.
     */
    public static ActivityResultBuilder startActivityForResult(Activity activity, Intent intent, RequestCallback cb) {
        return new ActivityResultBuilder(activity).startIntentWithCallback(intent, cb);
    }
}
