/*
 * Defines message 1708, whose body holds account, password and auth_key strings followed by device
 * and version records. readBytes decodes after a 4-byte total length and returns early whenever
 * the consumed count reaches that total, so trailing fields may be absent. writeBytes reserves the
 * total slot, writes each field in the same order, and back-fills the slot with the final size.
 * The outer class pairs this body with a request header.
 */
package com.milerix.aonegame.message;

public class AoneBindRequest extends AoneMessage
{
    public class AoneBindReqBody implements AoneMessageBody
    {

        public String               account;
        public String               password;
        public String               auth_key;
        public DeviceInfo           device_info = new DeviceInfo();
        /**
         * Initialised so writeBytes can delegate to the nested records on a fresh body; readBytes
         * swaps in new instances before decoding.
         */
        public AppVersionInfo       version_info = new AppVersionInfo();

        public int readBytes(ByteBuffer byteBuffer)
        {
            int readBytes;
            try {
                // total length of the body, including this prefix
                int total = (int)byteBuffer.getUnsignedInt();
                readBytes = 4;
                // A body of only the 4-byte prefix holds no fields, and each later check makes the
                // following field optional.
                if(total == readBytes)
                    return readBytes;

                int len = (int)byteBuffer.getUnsignedInt();
                readBytes+=4;
                // The string must fit in the bytes still left under total, otherwise the body is
                // rejected with -1.
                if(len > total - readBytes)
                    return -1;
                // A zero length yields an empty string.
                account = "";
                if(len >0)
                {
                    byte[] bytes = new byte[len];
                    byteBuffer.getBytes(bytes);
                    // Decoded with the platform default charset, the same one getBytes uses when
                    // writing.
                    account = new String(bytes);
                    readBytes+=len;
                }

                if(total== readBytes)
                    return readBytes;

                len = (int)byteBuffer.getUnsignedInt();
                readBytes+=4;
                if(len > total - readBytes)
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
                if(len > total - readBytes)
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
                // The nested reader returns its own consumed length, and -1 from it fails the
                // whole body.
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
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
                return-1;
            }
            // The result is the bytes consumed including the prefix, or -1 on a length failure or
            // exception.
            return  readBytes;
        }

        public int writeBytes(ByteBuffer byteBuffer)
        {
            int writeBytes;
            try
            {
                // The placeholder at start is overwritten once the full size is known.
                int start = byteBuffer.position();
                byteBuffer.putInt(0);
                // A null account, password or auth_key throws, and the catch returns -1.
                byte[] accountBytes = account.getBytes();
                byteBuffer.putUnsignedInt((long)accountBytes.length);
                byteBuffer.putBytes(accountBytes);
                // With no fixed field before account, the 4 is just the length prefix. For
                // example, account "ab" gives 4 + (2+4) = 10.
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

                int end = byteBuffer.position();
                // Back-patch the total at start, then return to end so later writes follow the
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

    /**
     * The casts match the types installed by the constructor.
     */
    public AoneMessageReqHeader header(){return (AoneMessageReqHeader)this.header;}
    public AoneBindReqBody body(){return (AoneBindReqBody)this.body;}

    public AoneBindRequest()
    {
        // The bind response class uses 1709, one above this number.
        number = 1708;
        header = new AoneMessageReqHeader();
        header.cmdNum = 1708L;
        body = new AoneBindReqBody();
    }

}
