/*
 * Holder that keeps a reference to a byte array of audio data.
 */
package com.mitalin.activity.base;

public class KAudioDataUtil {
      public byte [] bytes = null;

    public KAudioDataUtil(byte [] bytes)
    {
        this.bytes = bytes;
    }
}
