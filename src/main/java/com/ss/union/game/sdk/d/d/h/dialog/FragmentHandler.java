/*
 * Declares the hooks a BaseFragment handler answers: whether the fragment may show or dismiss,
 * what to do after dismissal, and how back presses and navigation are handled.
 */
package com.ss.union.game.sdk.d.d.h.dialog;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

public interface FragmentHandler {
	boolean canShow(BaseFragment fragment);

	boolean canDismiss(BaseFragment fragment);

	void onDismissed(BaseFragment fragment);

	boolean onBackPressed(BaseFragment fragment);

	boolean onNavigate(BaseFragment fragment);
}
