package com.lantalia.playready;

import android.util.Log;

/**
 * GUID class providing functionalities which operate on GUID. 
 * 
 */
public class Guid {
    
    /** The TAG used in log */
    private static final String TAG = "Guid";

    /**
     * data part of a guid representing it.
     */
    private final byte[] mData;

    /** a representation in a string, initialized at construction.*/
    private final String mStrData;

    /**
     * create a guid if you already have string representation of guid.
     * 
     * @param guid
     *            hex string representation of guid.
     * @exception NullPointerException
     *                if the guid is null.
     * @exception IllegalArgumentException
     *                if the guid is not in valid guid format.
     */
    public Guid(String guid) {
        if (guid == null) {
            throw new NullPointerException("guid is null");
        }
        mData = parseStringForm(guid);
        mStrData = makeStringForm(mData);
    }

    /**
     * create a guid if you already have byte representation of guid.
     * 
     * @param guid data part of a guid.
     * @exception NullPointerException
     *                if the guid is null.
     */
    public Guid(byte[] guid) {
        if (guid == null) {
            throw new NullPointerException("guid is null");
        }
        // The array is kept without copying. Changing it later alters the bytes, but not the
        // string form computed below.
        mData = guid;
        mStrData = makeStringForm(mData);
    }

    /**
     * check if the given string is valid form of guid.
     * @param guid guid in string
     * @return true if the 'guid' has valid format. false otherwise.
     */
    public static boolean isGuid(String guid) {
        // Any parse failure, including a null argument, yields false.
        boolean result = false;
        
        try {
            parseStringForm(guid);
            result = true;
        } catch (Exception e) {}
      
        return result;
    }

    /**
     * get guid in byte array format.
     * @return guid in byte array
     */
    public byte[] toByteArray() {
        // Returns a copy, so callers cannot alter this GUID.
        byte[] guid = new byte[mData.length];
        System.arraycopy(this.mData, 0, guid, 0, guid.length);
        return guid;
    }

    /**
     * get guid in a string 
     * @return guid string
     */
    @Override
    public String toString() {
        return mStrData;
    }


    /**
     * parse a string as a byte array.
     * @param val given value
     * @return parsed byte array
     */
    private static byte[] parseStringForm(String val) {
        // Sample format
        // <---------------    36    --------------->
        // nn nn nn nn - nn nn - nn nn - nn nn - nn nn nn nn nn nn
        if (val.length() != 36) {
            // The length check together with the four dash positions forces fields of 8, 4, 4, 4
            // and 12 hex digits.
            throw new IllegalArgumentException("invalid GUID string length");
        }

        // Check the delimiters
        if (val.charAt(8) != '-' ||
            val.charAt(13) != '-' ||
            val.charAt(18) != '-' ||
            val.charAt(23) != '-') {
            throw new IllegalArgumentException("invalid GUID format");
        }

        String[] fields = null;
        fields = val.split("-");
        if (fields == null) {
            throw new IllegalArgumentException("invalid GUID format");
        }

        // Catches a dash somewhere else, e.g. a leading '-' produces an extra empty field.
        if (fields.length != 5) {
            throw new IllegalArgumentException("invalid GUID format");
        }

        // The first three fields are stored byte-reversed.
        byte[] its = new byte[16];
        // Example: "33221100-5544-7766-8899-aabbccddeeff" is stored as bytes 00 11 22 33 44 55 66
        // 77 88 99 aa bb cc dd ee ff.
        Tools.hexToBytes(fields[0], its, 0, 4);
        Tools.reverseByteArray(its, 0, 4);
        Tools.hexToBytes(fields[1], its, 4, 2);
        Tools.reverseByteArray(its, 4, 2);
        Tools.hexToBytes(fields[2], its, 6, 2);
        Tools.reverseByteArray(its, 6, 2);
        Tools.hexToBytes(fields[3], its, 8, 2);
        Tools.hexToBytes(fields[4], its, 10, 6);

        return its;
    }

    /**
     * make a guid string from byte array
     * @param value value to be stringfied
     * @return guid string
     */
    private static String makeStringForm(byte[] value) {
        // Works on a clone so that reversing leaves mData untouched.
        byte[] barr = Tools.cloneByteArray(value);
        Tools.reverseByteArray(barr, 0, 4);
        Tools.reverseByteArray(barr, 4, 2);
        Tools.reverseByteArray(barr, 6, 2);

        StringBuffer buf = new StringBuffer(Tools.bytesToHexString(barr));

        // Each position counts the dashes already inserted (8 hex digits, then 4 more plus one
        // dash gives 13), so the inserts must run in this order.
        buf.insert(8, '-');
        buf.insert(13, '-');
        buf.insert(18, '-');
        buf.insert(23, '-');

        return buf.toString();
    }

    /**
     * Offsets refer to the stored byte order. For the example above, getTimeLowField returns 00 11
     * 22 33, the reverse of the text "33221100".
     */
    private byte[] getPartOfData(int startPos, int length) {
        byte[] ret = new byte[length];
        System.arraycopy(mData, startPos, ret, 0, ret.length);
        return ret;
    }

    /**
     * get the time low field of a guid
     * @return time low field in a guid
     */
    public byte[] getTimeLowField() {
        return getPartOfData(0, 4);
    }

    /**
     * get the time mid field of a guid
     * @return time mid field in a guid
     */
    public byte[] getTimeMidField() {
        return getPartOfData(4, 2);
    }

    /**
     * get the time high field of a guid
     * @return time high field in a guid
     */
    public byte[] getVersionAndTimeHighField() {
        return getPartOfData(6, 2);
    }

    /**
     * get the variant and clock field of a guid
     * @return variant and clock field in a guid
     */
    public byte[] getVariantAndClockField() {
        return getPartOfData(8, 2);
    }

    /**
     * get the node field of a guid
     * @return node
     */
    public byte[] getNodeField() {
        return getPartOfData(10, 6);
    }


    /**
     * High block is combination of 'time low', 'time mid', and 'time high' fields.
     * @return high block in the guid
     */
    public byte[] getHighBlock() {
        // The first 8 stored bytes, still in stored (reversed-field) order.
        return getPartOfData(0, 8);
    }

    /**
     * Low block is combination of 'variant and clock' and 'node' fields.
     * 
     * @return low block in the guid
     */
    public byte[] getLowBlock() {
        return getPartOfData(8, 8);
    }

    /**
     * test guid with a string
     * @param strGuid string guid to test
     */
    public static void test(String strGuid) {
        // Logs the input next to both output forms so a round trip can be compared. Malformed text
        // throws IllegalArgumentException.
        Log.i(TAG, " original string:  " + strGuid);
        Guid guid = new Guid(strGuid);
        testInternal(guid);
    }

    /**
     * test guid with a byte array
     * @param byteGuid byte array to test
     */
    public static void test(byte[] byteGuid) {
        Log.i(TAG, " original byte array:  " + Tools.bytesToHexString(byteGuid));
        Guid guid = new Guid(byteGuid);
        testInternal(guid);
    }

    private static void testInternal(Guid guid) {

        Log.i(TAG, "GUID: string representation: " + guid.toString());
        Log.i(TAG, "GUID: byte array representation: " + Tools.bytesToHexString(guid.toByteArray()));
    }
}
