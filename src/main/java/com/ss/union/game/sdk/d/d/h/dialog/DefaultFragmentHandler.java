/*
 * Implements FragmentHandler with fixed answers: canShow, canDismiss, onBackPressed and onNavigate
 * all return false, and onDismissed does nothing, so a fragment using it gets neither permission
 * nor handling from it.
 */
package com.ss.union.game.sdk.d.d.h.dialog;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

public class DefaultFragmentHandler implements FragmentHandler {
	@Override
	public boolean canShow(BaseFragment fragment) {
		return false;
	}

	@Override
	public boolean canDismiss(BaseFragment fragment) {
		return false;
	}

	@Override
	public void onDismissed(BaseFragment fragment) {

	}

	@Override
	public boolean onBackPressed(BaseFragment fragment) {
		return false;
	}

	@Override
	public boolean onNavigate(BaseFragment fragment) {
		return false;
	}
}
