package com.lantalia.mediaplayer;

@Deprecated
public interface MediaPlayer$DRMAsyncProcessListener {
	@Deprecated
    public void	onAsyncProcessDone(int error, int extra, Object infoObject);
}
