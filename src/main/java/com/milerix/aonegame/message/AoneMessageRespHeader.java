/*
 * Response header made of three unsigned 32-bit fields followed by a signed result code, 16 bytes
 * in all.
 */
package com.milerix.aonegame.message;

public class AoneMessageRespHeader extends AoneMessageHeader
{

    /**
     * Read and written as a signed int, so negative result codes keep their sign.
     */
    public int cmdResult;

    @Override
    public int readBytes(ByteBuffer bb)
    {
        this.cmdNum = bb.getUnsignedInt();
        this.cmdSeq = bb.getUnsignedInt();
        this.cmdReserve = bb.getUnsignedInt();
        this.cmdResult = bb.getInt();
        return 16;
    }

    @Override
    public int writeBytes(ByteBuffer bb)
    {
        bb.putUnsignedInt(this.cmdNum);
        bb.putUnsignedInt(this.cmdSeq);
        bb.putUnsignedInt(this.cmdReserve);
        bb.putInt(this.cmdResult);
        return 16;
    }

}
