// Stand-in for the Mimo ad SDK's workers: no ad is fetched. An ad is a plain placeholder, a solid
// colour with the word "Ad", put into the container that the worker was given.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
	/** When false there is no fill: load and loadAndShow report onAdFailed. */
	public static boolean sFill = true;

	public static IAdWorker getAdWorker(final Context context, final ViewGroup container,
			final MimoAdListener listener, AdType type) {
		return new IAdWorker() {
			@Override
			public void load(String positionId) {
				if (sFill) {
					listener.onAdLoaded(1);
				} else {
					listener.onAdFailed("no fill for " + positionId);
				}
			}

			@Override
			public void show() {
				final View ad = placeholder(Color.rgb(21, 101, 192));
				ad.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						container.removeView(ad);
						listener.onAdDismissed();
					}
				});
				listener.onAdPresent();
			}

			@Override
			public void loadAndShow(String positionId) {
				if (sFill) {
					placeholder(Color.rgb(191, 54, 12));
				}
				load(positionId);
			}

			private View placeholder(int colour) {
				TextView ad = new TextView(context);
				ad.setText("Ad");
				ad.setTextSize(24);
				ad.setTextColor(Color.WHITE);
				ad.setGravity(Gravity.CENTER);
				ad.setBackgroundColor(colour);
				container.addView(ad, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return ad;
			}
		};
	}
}
