/*
 * Defines message 1709, the body returned for a bind, holding a user id and three length-prefixed
 * strings with no nested records. readBytes reads a 4-byte total and then each field, returning
 * early when the consumed count reaches the total. writeBytes writes the same sequence behind a
 * reserved length slot that it fills in at the end. The outer class pairs the body with a response
 * header.
 */
package com.milerix.aonegame.message;

public class AoneBindResponse extends AoneMessage
{
    public class AoneBindRespBody implements AoneMessageBody
    {
        public long                    user_id;
        public String                  user_account;
        public String                  token;
        public String                  aone_account;

        public int readBytes(ByteBuffer byteBuffer)
        {

            int readBytes;
            try {
                // total length of the body, including this prefix
                int total = (int)byteBuffer.getUnsignedInt();
                readBytes = 4;
                if(total == readBytes)
                    return readBytes;

                // user_id is read as a 4-byte unsigned value into a long.
                user_id = byteBuffer.getUnsignedInt();
                readBytes+=4;
                if(total== readBytes)
                    return readBytes;

                int len = (int)byteBuffer.getUnsignedInt();
                readBytes+=4;
                // Each string length must fit in what remains of total, or the body is rejected.
                if(len > total - readBytes)
                    return -1;
                // A zero length leaves an empty string.
                user_account = "";
                if(len >0)
                {
                    byte[] bytes = new byte[len];
                    byteBuffer.getBytes(bytes);
                    // Decoded with the platform default charset to mirror getBytes in writeBytes.
                    user_account = new String(bytes);
                    readBytes+=len;
                }

                if(total== readBytes)
                    return readBytes;


                len = (int)byteBuffer.getUnsignedInt();
                readBytes+=4;
                if(len > total - readBytes)
                    return -1;
                token = "";
                if(len >0)
                {
                    byte[] bytes = new byte[len];
                    byteBuffer.getBytes(bytes);
                    token = new String(bytes);
                    readBytes+=len;
                }

                if(total== readBytes)
                    return readBytes;

                len = (int)byteBuffer.getUnsignedInt();
                readBytes+=4;
                if(len > total - readBytes)
                    return -1;
                aone_account = "";
                if(len >0)
                {
                    byte[] bytes = new byte[len];
                    byteBuffer.getBytes(bytes);
                    aone_account = new String(bytes);
                    readBytes+=len;
                }

            }
            catch (Exception exc)
            {
                exc.printStackTrace();
                return-1;
            }
            // After aone_account the count is returned without comparing it to total, so any bytes
            // past the last field stay unread in the buffer.
            return  readBytes;
        }

        public int writeBytes(ByteBuffer byteBuffer)
        {
            int writeBytes;
            try
            {
                // start marks the placeholder that is back-patched with the final size.
                int start = byteBuffer.position();
                byteBuffer.putInt(0);
                byteBuffer.putUnsignedInt(user_id);
                // A null user_account, token or aone_account throws, and the catch returns -1.
                byte[] accountBytes = user_account.getBytes();
                byteBuffer.putUnsignedInt((long)accountBytes.length);
                byteBuffer.putBytes(accountBytes);
                // The 8 counts the prefix and user_id. For example, with user_account "u1", token
                // "t" and an empty aone_account: 8 + 6 = 14, + 5 = 19, + 4 = 23.
                writeBytes = 8+ (accountBytes.length+4);
                byte[] tokenBytes = token.getBytes();
                byteBuffer.putUnsignedInt((long)tokenBytes.length);
                byteBuffer.putBytes(tokenBytes);
                writeBytes+= (tokenBytes.length+4);
                byte[] aone_accountBytes = aone_account.getBytes();
                byteBuffer.putUnsignedInt((long)aone_accountBytes.length);
                byteBuffer.putBytes(aone_accountBytes);
                writeBytes+= (aone_accountBytes.length+4);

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
    /**
     * This cast targets the response header type set in the constructor.
     */
    public AoneMessageRespHeader header(){return (AoneMessageRespHeader)this.header;}
    public AoneBindRespBody body(){return (AoneBindRespBody)this.body;}

    public AoneBindResponse()
    {
        number = 1709;
        header = new AoneMessageRespHeader();
        header.cmdNum = 1709L;
        body = new AoneBindRespBody();
    }
}
