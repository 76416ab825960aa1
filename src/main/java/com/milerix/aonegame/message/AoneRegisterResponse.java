/*
 * Registration reply for command 1711, with the same body layout as the login reply: a size field,
 * an unsigned 32-bit user_id and two length-prefixed strings. AoneMessage handles the framing and
 * uses the response header's cmdResult to decide whether this body is present at all.
 */
package com.milerix.aonegame.message;

public class AoneRegisterResponse extends AoneMessage
{

    /**
     * Both number and header.cmdNum are 1711; an incoming frame whose header carries another
     * number is rejected.
     */
    public AoneRegisterResponse()
    {
        number = 1711;
        header = new AoneMessageRespHeader();
        header.cmdNum = 1711L;
        body = new AoneRegisterRespBody();
    }

    public AoneMessageRespHeader header()
    {
        return (AoneMessageRespHeader) header;
    }

    public AoneRegisterRespBody body()
    {
        return (AoneRegisterRespBody) body;
    }

    /**
     * With a 5-byte user_account and an empty token, writeBytes gives a size of 8 + (4+5) + (4+0)
     * = 21.
     */
    public class AoneRegisterRespBody implements AoneMessageBody
    {

        public long user_id;

        public String user_account;

        public String token;

        @Override
        public int readBytes(ByteBuffer bb)
        {
            int recvLen = 0;
            try
            {
                // Reads the body's own size, which counts its own 4 bytes; a size of exactly 4
                // means no fields follow.
                int nPackSize = (int) bb.getUnsignedInt();
                if (4 == nPackSize)
                    return 4;

                // size field plus user_id
                this.user_id = bb.getUnsignedInt();
                recvLen += 8;
                // A size of 8 ends the body after user_id and leaves user_account and token
                // untouched.
                if (recvLen == nPackSize)
                    return recvLen;

                int nLen = (int) bb.getUnsignedInt();
                this.user_account = "";
                recvLen += 4;
                // The string must fit in the rest of the declared size; a length too large for int
                // turns negative in the cast and fails here as well.
                if (nLen < 0 || nLen > (long) nPackSize - recvLen)
                    return -1;
                if (nLen > 0)
                {
                    byte[] bData = new byte[nLen];
                    bb.getBytes(bData);
                    // Decoded with the platform default charset, the same one getBytes uses to
                    // encode it.
                    this.user_account = new String(bData);
                    recvLen += nLen;
                }
                if (recvLen == nPackSize)
                    return recvLen;

                nLen = (int) bb.getUnsignedInt();
                this.token = "";
                recvLen += 4;
                if (nLen < 0 || nLen > (long) nPackSize - recvLen)
                    return -1;
                if (nLen > 0)
                {
                    byte[] bData = new byte[nLen];
                    bb.getBytes(bData);
                    this.token = new String(bData);
                    recvLen += nLen;
                }
                if (recvLen == nPackSize)
                    return recvLen;

            } catch (Exception e)
            {
                e.printStackTrace();
                return -1;
            }
            return recvLen;
        }

        @Override
        public int writeBytes(ByteBuffer bb)
        {
            try
            {
                int currPos = bb.position();
                // Zero placeholder for the size, overwritten once the string lengths are known.
                bb.putInt(0);

                // size field plus user_id
                bb.putUnsignedInt(this.user_id);
                int nPackSize = 8;
                byte[] buffer = this.user_account.getBytes();
                bb.putUnsignedInt(buffer.length);
                bb.putBytes(buffer);
                nPackSize += buffer.length + 4;

                buffer = this.token.getBytes();
                bb.putUnsignedInt(buffer.length);
                bb.putBytes(buffer);
                nPackSize += buffer.length + 4;

                int newPos = bb.position();
                bb.resetPosition(currPos);
                // Seeks back to the placeholder, writes the size, then returns to the end so
                // writing continues after the body.
                bb.putUnsignedInt(nPackSize);
                bb.resetPosition(newPos);
                // Counts the size field, so the caller can add the result directly to the frame
                // length.
                return nPackSize;
            } catch (Exception e)
            {
                e.printStackTrace();
                return -1;
            }
        }
    }

}
