/*
 * Serializes a body at a ByteBuffer's cursor; implementations return the byte count, or -1.
 */
package com.milerix.aonegame.message;

/**
 * A message body: a u32 length that counts itself, then the fields.
 */
public interface AoneMessageBody
{

    int readBytes(ByteBuffer buffer);

    int writeBytes(ByteBuffer buffer);

}
