package com.lantalia.playready;

import android.os.Parcel;
import android.util.Base64;
import android.util.Log;

import java.util.Date;

/**
 *  The class representing a license, parsed from a
 *  "key=value;key=value" description of its properties.
 */
public class MediaLicense
{
    public static final String TAG = "License";

    private Date mIssueDate = null;
    private Date mBeginDate = null;
    private Date mEndDate = null;
    /**
     * A value of -1 means that the restriction is absent; the legacy expiration computation and
     * toString both check for it.
     */
    private long mExpirationAfterUse = -1;
    private long mExpirationAfterStore = -1;
    private int mCount = -1;
    private byte[] mKid = null;

    private boolean mLegacy = false;

    private boolean mUsable;

    /**
     * Rewinds the parcel and reads a single string, so the license text has to be the first value
     * in the parcel.
     */
    public MediaLicense(Parcel parcel) {
        parcel.setDataPosition(0);

        String data = parcel.readString();
        parse(data);
    }

    MediaLicense(String data) {
        parse(data);
    }

    /**
     * Return true if this license is usable.
     */
    public boolean isUsable() {
        return mUsable;
    }

    /**
     * is used only for backward compatibility.
     * Return expired state of this license.
     * @deprecated Use {@link #isUsable} instead.
     */
    @Deprecated
    public boolean isExpired() {
        return !mUsable;
    }

    /**
     * Return the useful limit date.
     */
    public Date getExpirationDate() {
        return mLegacy ? getExpirationDateLegacy() : mEndDate;
    }

    /**
     * Return the useful limit date. (Legacy)
     */
    private Date getExpirationDateLegacy() {
        // This throws if the license had no issue-date item. The relative limits are added to the
        // issue time in seconds * 1000. For example, a value of 3600 adds 3,600,000 ms.
        long issd = mIssueDate.getTime();
        long L0 = (mExpirationAfterUse != -1) ? issd + 1000L * mExpirationAfterUse: Long.MAX_VALUE;
        long L1 = (mExpirationAfterStore != -1) ? issd + 1000L * mExpirationAfterStore: Long.MAX_VALUE;
        long L2 = (mEndDate != null) ? mEndDate.getTime() : Long.MAX_VALUE;

        long limit = Math.min(Math.min(L0, L1), L2);
        // Returns null when none of the three limits is present.
        return (limit != Long.MAX_VALUE) ? new Date(limit) : null;
    }

    /**
     * Return the issued date recorded in the license.
     */
    public Date getIssueDate() {
        return mIssueDate;
    }

    /**
     * Return the useful begin date.
     */
    public Date getStartDate() {
        return mBeginDate;
    }

    /**
     * Return the useful end date.
     */
    public Date getEndDate() {
        return mEndDate;
    }

    /**
     * Return the value of lifetime restriction after playback begins.
     */
    public long getAfterUseRestriction() {
        return mExpirationAfterUse;
    }

    /**
     * Get the value of lifetime restriction after storage on the device.
     */
    public long getAfterStoreRestriction() {
        return mExpirationAfterStore;
    }

    /**
     * Get the value of video playable count.
     */
    public int getCount() {
        return mCount;
    }

    /**
     * Return the byte array storing the key ID.
     */
    public byte[] getKeyId() {
        return mKid;
    }

    /**
     * is used only for backward compatibility.
     * Return the byte array storing the key ID.
     * @deprecated Use {@link #getKeyId} to get binary representation of the Key ID.
     */
    @Deprecated
    public byte[] getKid() {
        return mKid;
    }

    private void parse(String str) {
        // Items without '=' are logged and skipped. Keys that are not recognized are ignored
        // without any message. A malformed number makes parseLong or parseInt throw, which aborts
        // the parse.
        String[] items = str.split(";");

        for(int i = 0; i < items.length; i++) {
            // Everything after a second '=' is dropped. For example, "kid=AAA=" yields the value
            // "AAA".
            String[] key_and_value = items[i].split("=");
            if (key_and_value.length < 2) {
                Log.w(TAG, "license item " + key_and_value[0] + " cannot be parsed.");
                continue;
            }

            String key   = key_and_value[0];
            String value = key_and_value[1];

            if (key.equals("usable")) {
                mUsable = Boolean.parseBoolean(value);
            } else if (key.equals("legacy")) {
                mLegacy = Boolean.parseBoolean(value);
            } else if (key.equals("issue-date")) {
                // the value is in UTC in seconds
                mIssueDate = new Date(Long.parseLong(value) * 1000L);
            } else if (key.equals("expiration-begin")) {
                // the value is in UTC in seconds
                mBeginDate = new Date(Long.parseLong(value) * 1000L);
            } else if (key.equals("expiration-end")) {
                // the value is in UTC in seconds
                mEndDate = new Date(Long.parseLong(value) * 1000L);
            } else if (key.equals("expiration-after-use")) {
                // the unit of time is hour
                mExpirationAfterUse = Integer.parseInt(value);
            } else if (key.equals("expiration-after-store")) {
                // ignored
            } else if (key.equals("count")) {
                mCount = Integer.parseInt(value);
            } else if (key.equals("kid")) {
                // Flag 0 selects Base64.DEFAULT.
                mKid = Base64.decode(value, 0);
            }
        }
    }

    @Override
    public String toString() {
        String ret = "License(";
        if (mKid != null) {
            ret += "KeyId=" + Base64.encodeToString(mKid, Base64.NO_WRAP);
        } else {
            ret += "KeyId=null";
        }
        if (mIssueDate != null) {
            ret += ", IssueDate=" + mIssueDate.toString();
        }
        if (mBeginDate != null) {
            ret += ", StartDate=" + mBeginDate.toString();
        }
        if (mEndDate != null) {
            ret += ", EndDate=" + mEndDate.toString();
        }
        if (mCount != -1) {
            ret += ", Count=" + mCount;
        }
        // Legacy licenses leave the after-use value out of the string.
        if (!mLegacy && mExpirationAfterUse != -1) {
            ret += ", ExpirationAfterFirstUse=" + mExpirationAfterUse + "(hours)";
        }
        ret += ")";
        return ret;
    }
}
