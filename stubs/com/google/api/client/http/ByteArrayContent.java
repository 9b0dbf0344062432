/*
 * Stand-in for the Google API client's ByteArrayContent. Here it holds the media type and the UTF-8 bytes of a file's content for the Drive
 * stand-in's insert and update requests.
 */
package com.google.api.client.http;

import java.nio.charset.StandardCharsets;

public class ByteArrayContent {
    private final String type;
    private final byte[] bytes;

    private ByteArrayContent(String type, byte[] bytes) {
        this.type = type;
        this.bytes = bytes;
    }

    public static ByteArrayContent fromString(String type, String content) {
        return new ByteArrayContent(type, content.getBytes(StandardCharsets.UTF_8));
    }

    /** Used by the stand-in itself. */
    public String getType() {
        return type;
    }

    /** Used by the stand-in itself. */
    public byte[] getBytes() {
        return bytes;
    }
}
