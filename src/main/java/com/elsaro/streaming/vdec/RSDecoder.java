/*
 * Loads native library jnirs once at class initialization and declares two int-returning native
 * methods backed by it.
 */
package com.elsaro.streaming.vdec;

public class RSDecoder
{
    static
    {
        System.loadLibrary("jnirs");
    }

    public native int rsInit();
    public native int rsReconstruct(byte[] missingMarks, byte[] shards, int dataShards, int totalShards);
}
