/*
 * Stand-in for Nend's icon ad loader (the Nend SDK can't be had here). loadAd fills each added
 * icon view when the loader has an api key and a spot id, and fails each when it has not; a click
 * on an icon view reaches the click listener.
 */
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NendAdIconLoader {

	public interface OnReceiveListner {
		void onReceiveAd(NendAdIconView iconView);
	}

	public interface OnFailedListner {
		void onFailedToReceiveAd(NendIconError iconError);
	}

	public interface OnClickListner {
		void onClick(NendAdIconView iconView);
	}

	private final int spotId;
	private final String apiKey;
	private final List<NendAdIconView> iconViews = new ArrayList<NendAdIconView>();
	private OnReceiveListner receiveListner;
	private OnFailedListner failedListner;
	private OnClickListner clickListner;

	public NendAdIconLoader(Context context, int spotId, String apiKey) {
		this.spotId = spotId;
		this.apiKey = apiKey;
	}

	public void setOnReceiveLisner(OnReceiveListner listner) {
		receiveListner = listner;
	}

	public void setOnFailedListner(OnFailedListner listner) {
		failedListner = listner;
	}

	public void setOnClickListner(OnClickListner listner) {
		clickListner = listner;
	}

	public void addIconView(final NendAdIconView iconView) {
		iconViews.add(iconView);
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickListner != null)
					clickListner.onClick(iconView);
			}
		});
	}

	public void removeIconView(NendAdIconView iconView) {
		iconViews.remove(iconView);
	}

	public void loadAd() {
		boolean fills = spotId > 0 && apiKey != null && !apiKey.isEmpty();
		for (NendAdIconView iconView : iconViews) {
			if (fills) {
				iconView.setBackgroundColor(Color.rgb(0x4C, 0xAF, 0x50));
				if (receiveListner != null)
					receiveListner.onReceiveAd(iconView);
			} else if (failedListner != null) {
				failedListner.onFailedToReceiveAd(new NendIconError(iconView));
			}
		}
	}
}
