/*
 * Defines message 1969, whose body holds one length-prefixed string, sign_content, after a 4-byte
 * total. readBytes checks the length against the total and skips any bytes the total declares
 * beyond the string. writeBytes reserves the total slot, writes the string and back-fills the
 * size.
 */
package com.milerix.aonegame.message;

public class AoneCEBSignResponse extends AoneMessage
{
    public class AoneCEBSignRespBody implements AoneMessageBody
    {
        public String            sign_content;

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
                // The string must fit in the bytes left under total.
                if(len > total - readBytes)
                    return -1;
                // A zero length yields an empty string.
                sign_content = "";
                if(len >0)
                {
                    byte[] bytes = new byte[(int)len];
                    byteBuffer.getBytes(bytes);
                    // Decoded with the platform default charset, as getBytes encodes.
                    sign_content = new String(bytes);
                    readBytes+=(int)len;
                }

                if(total== readBytes)
                    return readBytes;
                // A consumed count above total means the declared size could not hold the fields,
                // so -1 is returned.
                if(total < readBytes)
                    return -1;

                // skip trailing fields not known to this version
                if(total > readBytes)
                {
                    // Skip the extra bytes. For example, total 20 after 12 consumed moves 8 ahead
                    // and returns 20.
                    int _Number = byteBuffer.position();
                    _Number += (total - readBytes);
                    byteBuffer.resetPosition(_Number);
                    readBytes += (total - readBytes);
                }
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
                return-1;
            }
            return  readBytes;
        }

        public int writeBytes(ByteBuffer byteBuffer)
        {
            int writeBytes;
            try
            {
                int start = byteBuffer.position();
                byteBuffer.putInt(0);
                // A null sign_content throws, and the catch returns -1.
                byte[] signBytes = sign_content.getBytes();
                byteBuffer.putUnsignedInt((long)signBytes.length);
                byteBuffer.putBytes(signBytes);
                // For example, sign_content "abcd" gives 4 + (4+4) = 12.
                writeBytes = 4 +(signBytes.length+4);

                int end = byteBuffer.position();
                // Overwrite the placeholder at start with the total, then restore the position
                // after the body.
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
    public AoneMessageRespHeader header(){return (AoneMessageRespHeader)this.header;}
    public AoneCEBSignRespBody body(){return (AoneCEBSignRespBody)this.body;}

    public AoneCEBSignResponse()
    {
        number = 1969;
        header = new AoneMessageRespHeader();
        header.cmdNum = 1969L;
        body = new AoneCEBSignRespBody();
    }
}
