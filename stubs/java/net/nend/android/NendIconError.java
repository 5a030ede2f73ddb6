/*
 * Stand-in for Nend's icon load error (the Nend SDK can't be had here): names the view that got
 * no ad.
 */
package net.nend.android;

public class NendIconError {

	private final NendAdIconView iconView;

	NendIconError(NendAdIconView iconView) {
		this.iconView = iconView;
	}

	public NendAdIconView getIconView() {
		return iconView;
	}
}
