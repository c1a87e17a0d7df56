/*
 * Holder that keeps a reference to a byte array of FFT data.
 */
package com.mitalin.activity.base;

public class KFFTDataUtil {
    public byte [] bytes = null;

    public KFFTDataUtil(byte [] bytes)
    {
        this.bytes = bytes;
    }
}
