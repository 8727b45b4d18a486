// Stand-in for the Mimo ad SDK's ad listener.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
	void onAdDismissed();

	void onAdPresent();

	void onAdClick();

	void onAdFailed(String error);

	void onAdLoaded(int size);

	void onStimulateSuccess();
}
