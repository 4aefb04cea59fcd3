package com.lantalia.mediaplayer;

class MediaPlayer$1 implements DisplayRouteManager$Listener {

	final MediaPlayer player;

	MediaPlayer$1(MediaPlayer player) {
		this.player = player;
	}
	
	@Override
	public void onExternalDisplayChanged(DisplayRouteManager drm) {
		String type = drm.getDisplayType();
		
		Configuration.getInstance().set("display.activeType", type);
	}
}
