/*
 * The contract for bridge handlers: they are attached to and detached from a JSView, and they
 * receive the activity results that JSInterface.onActivityResult forwards.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.content.Intent;

public interface JSHandler {

        void onAttach(JSView view);

        void onDetach(JSView view);

        void onActivityResult(Activity activity, int requestId, int resultCode, Intent intent);

}
