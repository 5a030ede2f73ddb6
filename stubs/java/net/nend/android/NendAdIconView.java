/*
 * Stand-in for Nend's icon ad view (the Nend SDK can't be had here): a plain square that shows
 * its ad as a solid colour once filled.
 */
package net.nend.android;

import android.content.Context;
import android.view.View;

public class NendAdIconView extends View {

	public NendAdIconView(Context context) {
		super(context);
	}

	public void setIconSpaceEnabled(boolean enabled) {
		setPadding(enabled ? 4 : 0, enabled ? 4 : 0, enabled ? 4 : 0, enabled ? 4 : 0);
	}

	public void setTitleVisible(boolean visible) {
		setContentDescription(visible ? "nend" : null);
	}
}
