/*
 * Login reply for command 1713: a response header followed by a body holding a user id, an account
 * string and a token. AoneMessage frames the message and reads or writes this body only when the
 * header's cmdResult is 0, so a failed reply carries the header fields alone.
 */
package com.milerix.aonegame.message;

public class AoneLoginResponse extends AoneMessage
{

    /**
     * Sets both number and header.cmdNum to 1713, because AoneMessage.readBytes rejects a frame
     * whose header cmdNum differs from number, and writeBytes copies number into cmdNum before
     * sending.
     */
    public AoneLoginResponse()
    {
        number = 1713;
        header = new AoneMessageRespHeader();
        header.cmdNum = 1713L;
        body = new AoneLoginRespBody();
    }

    /**
     * Typed view of the base header field; the cast holds because the constructor installs this
     * exact type.
     */
    public AoneMessageRespHeader header()
    {
        return (AoneMessageRespHeader) header;
    }

    public AoneLoginRespBody body()
    {
        return (AoneLoginRespBody) body;
    }

    /**
     * Body layout is a 4-byte size that counts itself, the 4-byte user_id, then two strings, each
     * behind a 4-byte length. For user_account "ab" and token "xyz" the size is 8 + (4 + 2) + (4 +
     * 3) = 21.
     */
    public class AoneLoginRespBody implements AoneMessageBody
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
                // A size of exactly 4 marks an empty body, so every field keeps its previous value
                // and 4 bytes are reported consumed.
                int nPackSize = (int) bb.getUnsignedInt();
                if (4 == nPackSize)
                    return 4;

                // size field plus user_id
                this.user_id = bb.getUnsignedInt();
                recvLen += 8;
                // Each comparison of recvLen with nPackSize lets a shorter body end after any
                // field; the later fields are left as they were.
                if (recvLen == nPackSize)
                    return recvLen;

                int nLen = (int) bb.getUnsignedInt();
                this.user_account = "";
                recvLen += 4;
                // The length must fit in what the declared size still leaves; an unsigned length
                // above Integer.MAX_VALUE turns negative in the int cast and is rejected here too.
                if (nLen < 0 || nLen > (long) nPackSize - recvLen)
                    return -1;
                if (nLen > 0)
                {
                    byte[] bData = new byte[nLen];
                    bb.getBytes(bData);
                    // Decoded with the platform default charset, the same one getBytes uses in
                    // writeBytes.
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

            // Reports only the bytes actually parsed, which can be fewer than nPackSize; the
            // caller adds this count to its running total.
            return recvLen;
        }

        @Override
        public int writeBytes(ByteBuffer bb)
        {
            try
            {
                // A zero placeholder reserves the size slot at currPos; once the fields are
                // written, the code seeks back, stores the real size and restores the write
                // position so later writes append.
                int currPos = bb.position();
                bb.putInt(0);

                // size field plus user_id
                bb.putUnsignedInt(this.user_id);
                int nPackSize = 8;
                // A null string field makes getBytes throw, and the catch turns that into -1.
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
                bb.putUnsignedInt(nPackSize);
                bb.resetPosition(newPos);
                // The returned size includes the 4-byte size field, so AoneMessage can add it
                // straight to the frame length.
                return nPackSize;
            } catch (Exception e)
            {
                e.printStackTrace();
                return -1;
            }
        }
    }

}
