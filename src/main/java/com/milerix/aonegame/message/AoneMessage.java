/*
 * Reads and writes one framed message over a byte stream: a 4-byte length prefix that counts
 * itself, a request or response header, and a body whose presence depends on the header type.
 * readBytes fills the header and body objects that a subclass constructor installed, and
 * writeBytes serializes them. Both methods go through a 10 KB ByteBuffer created with
 * little-endian order. Each returns the full frame length including the prefix, or -1 on failure;
 * caught exceptions print only their message.
 */
package com.milerix.aonegame.message;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class AoneMessage
{

    /**
     * Command number of the concrete message; it is checked against each received header and
     * copied into the header before writing.
     */
    protected int number;

    public int getNumber()
    {
        return number;
    }

    protected AoneMessageHeader header;

    protected AoneMessageBody body;

    public int readBytes(InputStream in)
    {
        try
        {
            ByteBuffer bb = new ByteBuffer(10 * 1024, "LITTLE_ENDIAN");
            int b1 = in.read();
            int b2 = in.read();
            int b3 = in.read();
            int b4 = in.read();
            // Assembles the four prefix bytes in the buffer's byte order; with little-endian
            // order, bytes 30 00 01 00 give 0x00010030.
            int p = bb.getOrder() == "LITTLE_ENDIAN"
                    ? (b1 & 0xFF) | ((b2 & 0xFF) << 8) | ((b3 & 0xFF) << 16) | ((b4 & 0xFF) << 24)
                    : ((b1 & 0xFF) << 24) | ((b2 & 0xFF) << 16) | ((b3 & 0xFF) << 8) | (b4 & 0xFF);
            // only the low 16 bits of the length prefix are used
            int nPackLen = p & 0xffff;
            // In the example, 0x00010030 & 0xffff is 48, so 44 payload bytes follow. The prefix
            // counts its own 4 bytes, so any value up to 4 leaves no payload and is rejected.
            if (nPackLen <= 4)
                return -1;

            nPackLen -= 4;

            byte[] data = new byte[nPackLen];
            int nPackRcvLen = 0;
            do
            {
                // A single read may return fewer bytes than requested, so the loop keeps reading
                // until the payload is complete, and end of stream in the middle of a frame fails.
                int n = in.read(data, nPackRcvLen, (nPackLen - nPackRcvLen));
                if (n == -1)
                    return -1;

                nPackRcvLen = nPackRcvLen + n;
            } while (nPackRcvLen < nPackLen);

            bb.putBytes(data);
            // Rewinds so the header and body parse from the first payload byte.
            bb.resetPosition();

            int recvLen = 0;

            int headRcvLen = header.readBytes(bb);
            if (headRcvLen == -1)
                return -1;

            recvLen += headRcvLen;

            AoneMessageRespHeader resp = header instanceof AoneMessageRespHeader
                    ? (AoneMessageRespHeader) header : null;
            // A request header is always followed by its body. After a response header the body is
            // read only when cmdResult is 0; otherwise the frame must end right after the header.
            if (null == resp || 0 == resp.cmdResult)
            {
                int bodyRcvLen = body.readBytes(bb);
                if (bodyRcvLen == -1)
                    return -1;

                recvLen += bodyRcvLen;
            }
            if (header.cmdNum != getNumber())
                return -1;
            // For a 44-byte payload with a response header and a nonzero cmdResult, only 16 bytes
            // are consumed and the frame is rejected; such a reply must arrive with a prefix of
            // 20.
            if (recvLen != nPackLen)
                return -1;

            // Adds back the prefix so the result matches the frame size on the wire.
            return recvLen + 4;
        } catch (Exception e)
        {
            System.out.print(e.getMessage());
            return -1;
        }
    }

    public int writeBytes(OutputStream out)
    {
        try
        {
            ByteBuffer bb = new ByteBuffer(10 * 1024, "LITTLE_ENDIAN");

            // Placeholder for the length prefix, filled in once the header and body sizes are
            // known.
            bb.putInt(0);

            // Keeps the command number that is sent in step with number, even if the header field
            // was changed.
            header.cmdNum = getNumber();
            int sendLen = header.writeBytes(bb);
            if (sendLen == -1)
                return -1;

            sendLen += 4;

            AoneMessageRespHeader resp = header instanceof AoneMessageRespHeader
                    ? (AoneMessageRespHeader) header : null;
            // The body is written by the rule readBytes reads it by: always after a request header,
            // after a response header only when cmdResult is 0.
            if (null == resp || 0 == resp.cmdResult)
            {
                int bodySendLen = body.writeBytes(bb);
                if (bodySendLen == -1)
                    return -1;

                sendLen += bodySendLen;
            }

            int newPos = bb.position();
            // Seeks to the start to overwrite the placeholder with the total, then returns to the
            // end position.
            bb.resetPosition();
            bb.putInt(sendLen);
            bb.resetPosition(newPos);

            out.write(bb.toBytes());
            out.flush();

            return sendLen;
        } catch (Exception e)
        {
            System.out.print(e.getMessage());
            return -1;
        }

    }

}
