/*
 * Defines message 1712, whose body holds account, password and auth_key strings, device and
 * version records, and finally a 4-byte delay_ms. readBytes decodes in that wire order after a
 * 4-byte total, returning early when the total is reached. A body that ends after the version
 * record therefore leaves delay_ms unchanged. writeBytes writes the same order, with delay_ms last
 * even though it is declared before the nested records, and back-fills the total at the end.
 */
package com.milerix.aonegame.message;

public class AoneLoginRequest extends AoneMessage
{
    public class AoneLoginReqBody implements AoneMessageBody
    {
        public String               account;
        public String               password;
        public String               auth_key;
        public long                 delay_ms;
        public DeviceInfo           device_info = new DeviceInfo();
        /**
         * Pre-created so writeBytes can delegate on a fresh body; readBytes replaces them before
         * decoding.
         */
        public AppVersionInfo       version_info = new AppVersionInfo();

        public int readBytes(ByteBuffer byteBuffer)
        {
            int readBytes;
            try {
                // total length of the body, including this prefix
                int total = (int)byteBuffer.getUnsignedInt();
                readBytes = 4;
                if(total == readBytes)
                    return readBytes;

                int len = (int)byteBuffer.getUnsignedInt();
                readBytes+=4;
                // Casting a 4-byte unsigned length to int turns values above Integer.MAX_VALUE
                // negative, so a negative len is rejected along with one that exceeds the
                // remaining total.
                if(len < 0 || len > total - readBytes)
                    return -1;
                // Zero length stores an empty string.
                account = "";
                if(len >0)
                {
                    byte[] bytes = new byte[len];
                    byteBuffer.getBytes(bytes);
                    // Decoded with the platform default charset, mirroring getBytes on write.
                    account = new String(bytes);
                    readBytes+=len;
                }

                if(total== readBytes)
                    return readBytes;

                len = (int)byteBuffer.getUnsignedInt();
                readBytes+=4;
                if(len < 0 || len > total - readBytes)
                    return -1;
                password = "";
                if(len>0)
                {
                    byte[] bytes = new byte[len];
                    byteBuffer.getBytes(bytes);
                    password = new String(bytes);
                    readBytes+=len;
                }

                if(total== readBytes)
                    return readBytes;

                len = (int)byteBuffer.getUnsignedInt();
                readBytes+=4;
                if(len < 0 || len > total - readBytes)
                    return -1;
                auth_key = "";
                if(len>0)
                {
                    byte[] bytes = new byte[len];
                    byteBuffer.getBytes(bytes);
                    auth_key = new String(bytes);
                    readBytes+=len;
                }

                if(total== readBytes)
                    return readBytes;

                int devicelen = 0;
                device_info = new DeviceInfo();
                // The nested reader reports its own length, and -1 from it fails the whole body.
                devicelen= device_info.readBytes(byteBuffer);
                if(devicelen == -1)
                {
                    return -1;
                }
                readBytes+=devicelen;
                if(total== readBytes)
                    return readBytes;

                int versionlen = 0;
                version_info = new AppVersionInfo();
                versionlen = version_info.readBytes(byteBuffer);
                if(versionlen == -1)
                {
                    return -1;
                }

                readBytes+=versionlen;
                if(total== readBytes)
                    return readBytes;
                // delay_ms follows both nested records on the wire and is read as a 4-byte
                // unsigned value.
                delay_ms =  byteBuffer.getUnsignedInt();
                readBytes+=4;

            }
            catch (Exception exc)
            {
                exc.printStackTrace();
                return-1;
            }
            // The result is the consumed count including the prefix, or -1 on failure.
            return  readBytes;
        }

        public int writeBytes(ByteBuffer byteBuffer)
        {
            int writeBytes;
            try
            {
                // The placeholder at start is back-patched with the final size.
                int start = byteBuffer.position();
                byteBuffer.putInt(0);
                // A null account, password or auth_key throws, and the catch returns -1.
                byte[] accountBytes = account.getBytes();
                byteBuffer.putUnsignedInt((long)accountBytes.length);
                byteBuffer.putBytes(accountBytes);
                // For example, account "ab", password "pw1" and an empty auth_key give 4 + 6 = 10,
                // + 7 = 17, + 4 = 21 before the nested records and the 4 bytes of delay_ms.
                writeBytes = 4 +(accountBytes.length+4);
                byte[] passwordBytes = password.getBytes();
                byteBuffer.putUnsignedInt((long)passwordBytes.length);
                byteBuffer.putBytes(passwordBytes);
                writeBytes+= (passwordBytes.length+4);
                byte[] auth_keyBytes = auth_key.getBytes();
                byteBuffer.putUnsignedInt((long)auth_keyBytes.length);
                byteBuffer.putBytes(auth_keyBytes);
                writeBytes+= (auth_keyBytes.length+4);

                int devicelen = device_info.writeBytes(byteBuffer);
                if(devicelen == -1)
                {
                    return -1;
                }
                writeBytes += devicelen;

                int versionlen = version_info.writeBytes(byteBuffer);
                if(versionlen == -1)
                {
                    return -1;
                }
                writeBytes += versionlen;
                // Written after the version record to match the order readBytes expects.
                byteBuffer.putUnsignedInt(delay_ms);
                writeBytes += 4;

                int end = byteBuffer.position();
                // Overwrite the placeholder with the total, then restore the position after the
                // body.
                byteBuffer.resetPosition(start);
                byteBuffer.putUnsignedInt((long)writeBytes);
                byteBuffer.resetPosition(end);
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
                return -1;
            }
            return writeBytes;

        }
    }

    public AoneMessageReqHeader header(){return (AoneMessageReqHeader)this.header;}
    public AoneLoginReqBody body(){return (AoneLoginReqBody)this.body;}

    public AoneLoginRequest()
    {
        // The same number is set on the message and in the header's cmdNum.
        number = 1712;
        header = new AoneMessageReqHeader();
        header.cmdNum = 1712L;
        body = new AoneLoginReqBody();
    }
}
