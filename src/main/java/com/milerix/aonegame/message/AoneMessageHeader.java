/*
 * Header fields common to all messages; subclasses define how they are read and written at a
 * ByteBuffer's cursor.
 */
package com.milerix.aonegame.message;

/**
 * The part of a frame before the body: request headers are 20 bytes, response headers 16.
 */
public abstract class AoneMessageHeader
{

    public long cmdNum;

    public long cmdSeq;

    public long cmdReserve;

    public abstract int readBytes(ByteBuffer bb);

    public abstract int writeBytes(ByteBuffer bb);

}
