/* Part of the backend stand-in (see BackendServer): raw bytes answered with their content type. */
package com.mitalin.backend;

public final class Media {
    final byte[] bytes;
    final String type;

    public Media(byte[] bytes, String type) {
        this.bytes = bytes;
        this.type = type;
    }
}
