/*
 * Defines message 1714, whose body holds a user id, four length-prefixed strings (token,
 * old_password, new_password, auth_key) and nested device and version records. readBytes reads a
 * 4-byte total and then each field in fixed order, returning as soon as the consumed count equals
 * the total. Fields beyond that point keep their earlier values. writeBytes writes the same order
 * behind a reserved length slot that it back-fills once the nested records have reported their
 * sizes. The outer class pairs this body with a request header.
 */
package com.milerix.aonegame.message;

public class AoneChangePasswordRequest extends AoneMessage
{
    public class AoneChangePasswordReqBody implements AoneMessageBody
    {
        public long                         user_id;
        public String                       token;
        public String                       old_password;
        public String                       new_password;
        public String                       auth_key;
        public DeviceInfo                   device_info = new DeviceInfo();
        /**
         * The nested records start non-null so writeBytes works on a fresh body; readBytes
         * replaces them before decoding.
         */
        public AppVersionInfo               version_info = new AppVersionInfo();

        public int readBytes(ByteBuffer byteBuffer)
        {
            int readBytes;
            try {
                // total length of the body, including this prefix
                int total = (int)byteBuffer.getUnsignedInt();
                readBytes = 4;
                // A body of only the prefix carries no fields, and the repeated early returns make
                // every later field optional.
                if(total == readBytes)
                    return readBytes;

                // The user id is a 4-byte unsigned value stored in a long.
                user_id = byteBuffer.getUnsignedInt();
                readBytes+=4;
                if(total== readBytes)
                    return readBytes;

                int len = (int)byteBuffer.getUnsignedInt();
                readBytes+=4;
                // Each string length must fit in the bytes left under total, otherwise -1.
                if(len > total - readBytes)
                    return -1;
                // Zero length stores an empty string.
                token = "";
                if(len >0)
                {
                    byte[] bytes = new byte[len];
                    byteBuffer.getBytes(bytes);
                    // The platform default charset is used here and by getBytes in writeBytes.
                    token = new String(bytes);
                    readBytes+=len;
                }

                if(total== readBytes)
                    return readBytes;

                len = (int)byteBuffer.getUnsignedInt();
                readBytes+=4;
                if(len > total - readBytes)
                    return -1;
                old_password = "";
                if(len >0)
                {
                    byte[] bytes = new byte[len];
                    byteBuffer.getBytes(bytes);
                    old_password = new String(bytes);
                    readBytes+=len;
                }

                if(total== readBytes)
                    return readBytes;

                len = (int)byteBuffer.getUnsignedInt();
                readBytes+=4;
                if(len > total - readBytes)
                    return -1;
                new_password = "";
                if(len>0)
                {
                    byte[] bytes = new byte[len];
                    byteBuffer.getBytes(bytes);
                    new_password = new String(bytes);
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
                // The nested reader returns its consumed size, and -1 from it fails the whole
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
            // The result is the consumed count including the prefix, or -1 on any length failure
            // or exception.
            return  readBytes;
        }

        public int writeBytes(ByteBuffer byteBuffer)
        {
            int writeBytes;
            try
            {
                // start is kept so the placeholder written next can be replaced with the final
                // size.
                int start = byteBuffer.position();
                byteBuffer.putInt(0);
                byteBuffer.putUnsignedInt(user_id);
                // A null token, old_password, new_password or auth_key throws, and the catch
                // returns -1.
                byte[] tokenBytes = token.getBytes();
                byteBuffer.putUnsignedInt((long)tokenBytes.length);
                byteBuffer.putBytes(tokenBytes);
                // The 8 is the prefix plus user_id. For example, token "tk" with the other three
                // strings empty gives 8 + 6 = 14, then + 4 + 4 + 4 = 26 before the nested records.
                writeBytes = 8 +(tokenBytes.length+4);
                byte[] old_passwordBytes = old_password.getBytes();
                byteBuffer.putUnsignedInt((long)old_passwordBytes.length);
                byteBuffer.putBytes(old_passwordBytes);
                writeBytes+= (old_passwordBytes.length+4);
                byte[] new_passwordBytes = new_password.getBytes();
                byteBuffer.putUnsignedInt((long)new_passwordBytes.length);
                byteBuffer.putBytes(new_passwordBytes);
                writeBytes+= (new_passwordBytes.length+4);
                byte[] auth_keyBytes = auth_key.getBytes();
                byteBuffer.putUnsignedInt((long)auth_keyBytes.length);
                byteBuffer.putBytes(auth_keyBytes);
                writeBytes+= (auth_keyBytes.length+4);

                // Each nested writer adds its own reported length, and -1 from either aborts the
                // body.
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
                // Back-patch the total at start, then return to end for the caller.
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
     * The casts match the types the constructor installs.
     */
    public AoneMessageReqHeader header(){return (AoneMessageReqHeader)this.header;}
    public AoneChangePasswordReqBody body(){return (AoneChangePasswordReqBody)this.body;}

    public AoneChangePasswordRequest()
    {
        // The same number is set on the message and in the header's cmdNum.
        number = 1714;
        header = new AoneMessageReqHeader();
        header.cmdNum = 1714L;
        body = new AoneChangePasswordReqBody();
    }
}
