/*
 * Shows a non-cancelable tip dialog whose close and go buttons do the same thing: back(), then
 * onClose on the callback. It takes no arguments, and only show can create it, through
 * DialogBuilder with setCancelable(false).
 */
package com.ss.union.game.sdk.pay.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.mvp.Presenter;
import com.ss.union.game.sdk.pay.callback.PayTipsForYoungCallback;

public class PayTipsForYoungFragment extends BaseFragment<PayTipsForYoungCallback,Presenter> {
	private View closeButton;
	private View goButton;

	@Override
	protected boolean initArgument(Bundle bundle) {
		return true;
	}

	@Override
	protected String getLayoutId() {
		return "lg_pay_failed_tips_for_young";
	}

	@Override
	protected void initView() {
		closeButton = findViewById("lg_pay_failed_tips_for_young_close");
		goButton = findViewById("lg_pay_failed_tips_for_young_go");
	}

	@Override
	protected void initListener() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeFragment();
			}
		});

		goButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeFragment();
			}
		});
	}

	@Override
	protected void initData() {

	}

	private void closeFragment() {
		// The page is closed before the callback runs. If no callback was set, it just closes.
		back();
		if(getCallback()!=null){
			getCallback().onClose();
		}
	}

	@Override
	protected void loadData() {

	}

	public static void show(PayTipsForYoungCallback callback){
		new DialogBuilder(newInstance(callback)).setCancelable(false).show();
	}

	private static PayTipsForYoungFragment newInstance(PayTipsForYoungCallback callback) {
		PayTipsForYoungFragment fragment = new PayTipsForYoungFragment();
		fragment.setCallback(callback);
		return fragment;
	}
}
