/*
 * Request header made of five unsigned 32-bit fields that are read and written in one fixed order,
 * 20 bytes in all. The shared fields come from AoneMessageHeader, and the order here defines their
 * wire layout.
 */
package com.milerix.aonegame.message;

public class AoneMessageReqHeader extends AoneMessageHeader
{

    public long cmdSrcId;

    public long cmdSession;

    @Override
    public int readBytes(ByteBuffer bb)
    {
        this.cmdNum = bb.getUnsignedInt();
        this.cmdSeq = bb.getUnsignedInt();
        this.cmdReserve = bb.getUnsignedInt();
        this.cmdSrcId = bb.getUnsignedInt();
        this.cmdSession = bb.getUnsignedInt();
        // Returns a constant, so AoneMessage counts header bytes without measuring the buffer.
        return 20;
    }

    @Override
    public int writeBytes(ByteBuffer bb)
    {
        bb.putUnsignedInt(this.cmdNum);
        bb.putUnsignedInt(this.cmdSeq);
        bb.putUnsignedInt(this.cmdReserve);
        bb.putUnsignedInt(this.cmdSrcId);
        bb.putUnsignedInt(this.cmdSession);
        return 20;
    }

}
