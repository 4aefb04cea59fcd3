package com.lantalia.mediaplayer;

public interface MediaPlayer$OnLicenseAcquiredListener {
    /**
     * Error 0 means success; infoObject is a LicenseAcquisitionError or null.
     */
    public void	onLicenseAcquired(int error, int extra, Object infoObject);
}
