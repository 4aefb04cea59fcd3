package com.lantalia.playready;

/**
 * Seek origins; the integer codes are what is passed to the native _seek.
 */
public enum Decoder$SeekMode
{
    BEGIN(0x00),
    CURRENT(0x01),
    END(0x02),
    ;   

    private final int nativeValue;
    Decoder$SeekMode(int value)
    {
        nativeValue = value;
    }
    
    final int value()
    {
        return nativeValue;
    }
}
