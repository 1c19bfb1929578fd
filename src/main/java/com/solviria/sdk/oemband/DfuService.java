package com.solviria.sdk.oemband;

import android.app.Activity;

import com.gardenia.smartwatch.SmartWatch;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service that WB_ANCS_SDK starts to update the band's firmware. Its progress
 * notification opens the app's main screen.
 */
public class DfuService extends DfuBaseService {

	@Override
	protected Class<? extends Activity> getNotificationTarget() {
		return SmartWatch.class;
	}
}
