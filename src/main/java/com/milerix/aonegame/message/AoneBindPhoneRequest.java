/*
 * Defines message 1718, whose body holds a user id, three length-prefixed strings and nested
 * device and version records. readBytes reads a 4-byte total length and then each field in a fixed
 * order. It stops as soon as the count of consumed bytes equals that total, so a shorter body
 * leaves the later fields at their earlier values. writeBytes writes the same order, reserving the
 * total slot first and filling it in once the size is known. The outer class installs a request
 * header and this body type, and exposes typed accessors for them.
 */
package com.milerix.aonegame.message;

public class AoneBindPhoneRequest extends AoneMessage
{
    public class AoneBindPhoneReqBody implements AoneMessageBody
    {
        public long                 user_id;
        public String               phone;
        public String               phone_token;
        public String               auth_key;
        /**
         * Both nested records start out non-null, so writeBytes can run on a fresh body; readBytes
         * replaces each one with a new instance just before decoding into it.
         */
        public DeviceInfo           device_info = new DeviceInfo();
        public AppVersionInfo       version_info = new AppVersionInfo();

        public int readBytes(ByteBuffer byteBuffer)
        {
            int readBytes;
            try {
                // total length of the body, including this prefix
                int total = (int)byteBuffer.getUnsignedInt();
                readBytes = 4;
                // A body that is only its 4-byte prefix carries no fields. The same early return
                // after each field makes every later field optional on the wire.
                if(total == readBytes)
                    return readBytes;

                // user_id is a 4-byte unsigned value held in a long.
                user_id = byteBuffer.getUnsignedInt();
                readBytes+=4;
                if(total== readBytes)
                    return readBytes;

                int len = (int)byteBuffer.getUnsignedInt();
                readBytes+=4;
                // The declared length must fit in what remains of total. For example, total 20
                // after 12 bytes read leaves 8, so len 9 returns -1 before any bytes are taken.
                if(len > total - readBytes)
                    return -1;
                // A length of zero stores an empty string rather than leaving the field untouched.
                phone = "";
                if(len >0)
                {
                    byte[] bytes = new byte[len];
                    byteBuffer.getBytes(bytes);
                    // new String(bytes) decodes with the platform default charset, matching
                    // getBytes in writeBytes, so both ends must share that default.
                    phone = new String(bytes);
                    readBytes+=len;
                }

                if(total== readBytes)
                    return readBytes;


                len = (int)byteBuffer.getUnsignedInt();
                readBytes+=4;
                if(len > total - readBytes)
                    return -1;
                phone_token = "";
                if(len >0)
                {
                    byte[] bytes = new byte[len];
                    byteBuffer.getBytes(bytes);
                    phone_token = new String(bytes);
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
                // DeviceInfo reports how many bytes it consumed, and a -1 from it aborts the whole
                // body.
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
            // The result is the number of bytes consumed, including the prefix, or -1 on a length
            // error or any exception.
            return  readBytes;
        }

        public int writeBytes(ByteBuffer byteBuffer)
        {
            int writeBytes;
            try
            {
                // start records where the total-length placeholder sits so it can be overwritten
                // after the body size is known.
                int start = byteBuffer.position();
                byteBuffer.putInt(0);
                byteBuffer.putUnsignedInt(user_id);
                // A null phone, phone_token or auth_key throws here, and the catch turns that into
                // -1.
                byte[] phoneBytes = phone.getBytes();
                byteBuffer.putUnsignedInt((long)phoneBytes.length);
                byteBuffer.putBytes(phoneBytes);
                // The 8 covers the 4-byte prefix plus the 4-byte user_id. For example, phone "123"
                // gives 8 + (3+4) = 15 so far.
                writeBytes = 8+ (phoneBytes.length+4);
                byte[] phone_tokenBytes = phone_token.getBytes();
                byteBuffer.putUnsignedInt((long)phone_tokenBytes.length);
                byteBuffer.putBytes(phone_tokenBytes);
                writeBytes+= (phone_tokenBytes.length+4);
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
                // Seek back to overwrite the placeholder with the final count, then restore the
                // end position so the caller continues after the body.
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
     * These casts hold because the constructor installs exactly these header and body types.
     */
    public AoneMessageReqHeader header(){return (AoneMessageReqHeader)this.header;}
    public AoneBindPhoneReqBody body(){return (AoneBindPhoneReqBody)this.body;}

    public AoneBindPhoneRequest()
    {
        // The same command number goes on the message and in the header's cmdNum.
        number = 1718;
        header = new AoneMessageReqHeader();
        header.cmdNum = 1718L;
        body = new AoneBindPhoneReqBody();
    }
}
