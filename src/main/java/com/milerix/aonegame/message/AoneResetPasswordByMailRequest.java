/*
 * Mail-based password reset request for command 1730: a request header and a body of four
 * length-prefixed strings (mail, mail_token, password, auth_key) followed by DeviceInfo and
 * AppVersionInfo. AoneMessage always carries the body after a request header. Reading follows the
 * wire order one field at a time and can end after any field once the declared size is used up.
 * Writing emits every field and fills in the size afterwards.
 */
package com.milerix.aonegame.message;

public class AoneResetPasswordByMailRequest extends AoneMessage
{

    /**
     * number and header.cmdNum both hold 1730, the value AoneMessage matches against incoming
     * headers and puts into outgoing ones.
     */
    public AoneResetPasswordByMailRequest()
    {
        number = 1730;
        header = new AoneMessageReqHeader();
        header.cmdNum = 1730L;
        body = new AoneResetPasswordByMailReqBody();
    }

    public AoneMessageReqHeader header()
    {
        return (AoneMessageReqHeader) header;
    }

    public AoneResetPasswordByMailReqBody body()
    {
        return (AoneResetPasswordByMailReqBody) body;
    }

    /**
     * Layout is a 4-byte size that counts itself, four strings each behind a 4-byte length, then
     * the two nested records. A mail of 3 bytes, a mail_token of 1 byte, a password of 2 bytes and
     * an empty auth_key give 4 + 7 + 5 + 6 + 4 = 26 before the nested records.
     */
    public class AoneResetPasswordByMailReqBody implements AoneMessageBody
    {
        public String mail;

        public String mail_token;

        public String password;

        public String auth_key;

        /**
         * Initialized so that a body built for sending can be written without first assigning
         * these records.
         */
        public DeviceInfo device_info = new DeviceInfo();

        public AppVersionInfo version_info = new AppVersionInfo();

        @Override
        public int readBytes(ByteBuffer bb)
        {
            // the size field counts itself
            int recvLen = 4;
            try
            {
                // The declared size includes its own 4 bytes; a size of 4 means an empty body, and
                // no field changes.
                int nPackSize = (int) bb.getUnsignedInt();
                if (4 == nPackSize)
                    return 4;

                int nLen = (int) bb.getUnsignedInt();
                // Set to empty before the bounds check, so a zero-length string or a rejected
                // length leaves "".
                this.mail = "";
                recvLen += 4;
                // Rejects lengths beyond the space the declared size still leaves, including
                // values above Integer.MAX_VALUE that the cast made negative.
                if (nLen < 0 || nLen > (long) nPackSize - recvLen)
                    return -1;
                if (nLen > 0)
                {
                    byte[] bData = new byte[nLen];
                    bb.getBytes(bData);
                    this.mail = new String(bData);
                    recvLen += nLen;
                }
                // An equal count means the sender stopped here, so mail_token and every later
                // field stay as they were.
                if (recvLen == nPackSize)
                    return recvLen;

                nLen = (int) bb.getUnsignedInt();
                this.mail_token = "";
                recvLen += 4;
                if (nLen < 0 || nLen > (long) nPackSize - recvLen)
                    return -1;
                if (nLen > 0)
                {
                    byte[] bData = new byte[nLen];
                    bb.getBytes(bData);
                    this.mail_token = new String(bData);
                    recvLen += nLen;
                }
                if (recvLen == nPackSize)
                    return recvLen;

                nLen = (int) bb.getUnsignedInt();
                this.password = "";
                recvLen += 4;
                if (nLen < 0 || nLen > (long) nPackSize - recvLen)
                    return -1;
                if (nLen > 0)
                {
                    byte[] bData = new byte[nLen];
                    bb.getBytes(bData);
                    this.password = new String(bData);
                    recvLen += nLen;
                }
                if (recvLen == nPackSize)
                    return recvLen;

                nLen = (int) bb.getUnsignedInt();
                this.auth_key = "";
                recvLen += 4;
                if (nLen < 0 || nLen > (long) nPackSize - recvLen)
                    return -1;
                if (nLen > 0)
                {
                    byte[] bData = new byte[nLen];
                    bb.getBytes(bData);
                    this.auth_key = new String(bData);
                    recvLen += nLen;
                }
                if (recvLen == nPackSize)
                    return recvLen;

                // A new DeviceInfo replaces the old one before parsing; a -1 from it aborts the
                // whole body, and otherwise its byte count is added.
                this.device_info = new DeviceInfo();
                int infoRcvLen = this.device_info.readBytes(bb);
                if (infoRcvLen == -1)
                {
                    return -1;
                } else
                {
                    recvLen += infoRcvLen;
                }
                if (recvLen == nPackSize)
                    return recvLen;

                this.version_info = new AppVersionInfo();
                infoRcvLen = this.version_info.readBytes(bb);
                if (infoRcvLen == -1)
                {
                    return -1;
                } else
                {
                    recvLen += infoRcvLen;
                }
                if (recvLen == nPackSize)
                    return recvLen;
            } catch (Exception e)
            {
                e.printStackTrace();
                return -1;
            }
            // Returned when the declared size runs past the last field; it reports only the bytes
            // actually parsed.
            return recvLen;
        }

        @Override
        public int writeBytes(ByteBuffer bb)
        {
            try
            {
                // currPos marks the size slot so that it can be overwritten once all fields are
                // written.
                int currPos = bb.position();
                bb.putInt(0);
                // the size field counts itself
                int nPackSize = 4;

                // A null string field throws here, and the catch returns -1.
                byte[] buffer = this.mail.getBytes();
                bb.putUnsignedInt(buffer.length);
                bb.putBytes(buffer);
                nPackSize += buffer.length + 4;

                buffer = this.mail_token.getBytes();
                bb.putUnsignedInt(buffer.length);
                bb.putBytes(buffer);
                nPackSize += buffer.length + 4;

                buffer = this.password.getBytes();
                bb.putUnsignedInt(buffer.length);
                bb.putBytes(buffer);
                nPackSize += buffer.length + 4;

                buffer = this.auth_key.getBytes();
                bb.putUnsignedInt(buffer.length);
                bb.putBytes(buffer);
                nPackSize += buffer.length + 4;

                // The nested records add their own encoded length; a -1 from either one stops the
                // write.
                int sendLen = this.device_info.writeBytes(bb);
                if (sendLen == -1)
                {
                    return -1;
                }
                nPackSize += sendLen;
                sendLen = this.version_info.writeBytes(bb);
                if (sendLen == -1)
                {
                    return -1;
                }
                nPackSize += sendLen;

                int newPos = bb.position();
                bb.resetPosition(currPos);
                bb.putUnsignedInt(nPackSize);
                bb.resetPosition(newPos);
                // The returned total includes the size field, in the same way readBytes counts it.
                return nPackSize;
            } catch (Exception e)
            {
                e.printStackTrace();
                return -1;
            }
        }
    }

}
