package com.lantalia.playready;

import android.util.Base64;
import android.util.Log;

/**
 * An instance representing a domain used in the PlayReady agent library.
 */
public class Domain {

    /**
     * The TAG used in logging.
     */
    public static final String TAG = "Domain";

    /**
     * the service identifier in Guid.
     */
    Guid mServiceId = null;
    /**
     * the account identifier in Guid.
     */
    Guid mAccountId = null;
    /**
     * the revision number of the domain.
     */
    int mRevision = 0;

    /**
     * create a domain with serviceId and accountId.
     * @param serviceId         the service identifier
     * @param accountId         the account identifier
     */
    public Domain(Guid serviceId, Guid accountId) {
        mServiceId = serviceId;
        mAccountId = accountId;
    }

    /**
     * create a domain in String form.
     * 
     * @param domainString      the domain in String
     */
    Domain(String domainString) {
        // Expects ';'-separated "key=value" items, e.g.
        // "revision=3;serviceId=<base64>;accountId=<base64>". Keys that are absent leave the field
        // null or 0.
        parse(domainString);
    }

    /**
     * get the service Identifier.
     * @return serviceIdentifier if valid. if invalid, null will be returned.
     */
    public Guid getServiceId() {
        return mServiceId;
    }

    /**
     * get the account Identifier.
     * @return accountIdentifier if valid. if invalid, null will be returned.
     */
    public Guid getAccountId() {
        return mAccountId;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Domain(");

        // rev=x, sid=<guid>, aid=<guid>

        if (mRevision != 0) {
            // The revision is shown only when nonzero. For example, revision 2 with both ids
            // prints "Domain(rev=2, sid=..., aid=...)".
            buffer.append("rev=" + mRevision);
        }

        if (mRevision != 0 && mServiceId != null) {
            buffer.append(", ");
        }

        if (mServiceId != null) {
            buffer.append("sid=" + mServiceId.toString());
        }

        if (mServiceId != null && mAccountId != null) {
            buffer.append(", ");
        }

        if (mAccountId != null) {
            buffer.append("aid=" + mAccountId.toString());
        }
        buffer.append(")");

        return buffer.toString();
    }

    private void parse(String domainString) {
        String[] items = domainString.split(";");
        int i;

        for (i = 0; i < items.length; i++) {
            // Only the text between the first and second '=' is used as the value.
            String[] terms = items[i].split("=");
            String key, val;

            // Items without a value are logged and skipped, not treated as errors.
            if (terms.length < 2) {
                Log.w(TAG, "license item " + terms[0] + " cannot be parsed.");
                continue;
            }

            key = terms[0];
            val = terms[1];

            if (key.equals("revision")) {
                // A non-numeric revision or invalid Base64 throws out of the constructor.
                mRevision = Integer.parseInt(val);
            } else if (key.equals("serviceId")) {
                mServiceId = new Guid(Base64.decode(val, Base64.DEFAULT));
            } else if (key.equals("accountId")) {
                mAccountId = new Guid(Base64.decode(val, Base64.DEFAULT));
            } else {
                Log.w(TAG, "unknown key[" + key + "] val[" + val + "]");
            }
        }
    }
}
