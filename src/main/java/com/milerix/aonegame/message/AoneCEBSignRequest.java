/*
 * Defines message 1968, whose body holds three length-prefixed strings: appid, channel and
 * content. readBytes reads a 4-byte total, then each string, stopping early when the total is
 * reached. Unlike the bind bodies, it then skips any bytes left under the total, so a longer body
 * from a peer with extra trailing fields is still consumed whole. writeBytes reserves the total
 * slot, writes the three strings in order, and back-fills the size.
 */
package com.milerix.aonegame.message;

public class AoneCEBSignRequest extends AoneMessage
{
    public class AoneCEBSignReqBody implements AoneMessageBody
    {
        public String            appid;
        public String            channel;
        public String            content;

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
                // A length larger than the bytes remaining under total rejects the body with -1.
                if(len > total - readBytes)
                    return -1;
                // An empty string is stored for a zero length.
                appid = "";
                if(len >0)
                {
                    byte[] bytes = new byte[(int)len];
                    byteBuffer.getBytes(bytes);
                    // Decoded with the platform default charset, matching getBytes on the write
                    // side.
                    appid = new String(bytes);
                    readBytes+=(int)len;
                }

                if(total== readBytes)
                    return readBytes;

                len = (int)byteBuffer.getUnsignedInt();
                readBytes+=4;
                if(len > total - readBytes)
                    return -1;
                channel = "";
                if(len >0)
                {
                    byte[] bytes = new byte[(int)len];
                    byteBuffer.getBytes(bytes);
                    channel = new String(bytes);
                    readBytes+=(int)len;
                }

                if(total== readBytes)
                    return readBytes;


                len = (int)byteBuffer.getUnsignedInt();
                readBytes+=4;
                if(len > total - readBytes)
                    return -1;
                content = "";
                if(len > 0)
                {
                    byte[] bytes = new byte[(int)len];
                    byteBuffer.getBytes(bytes);
                    content = new String(bytes);
                    readBytes+=(int)len;
                }

                if(total== readBytes)
                    return readBytes;
                // Reading more than total means the declared size was too small for the fields, so
                // the body is rejected.
                if(total < readBytes)
                    return -1;

                // skip trailing fields not known to this version
                if(total > readBytes)
                {
                    // Advance the position past the unread remainder. For example, total 40 with
                    // 32 read moves 8 bytes ahead and reports 40.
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
            // The result is the consumed count including the prefix and any skipped bytes, or -1
            // on failure.
            return  readBytes;
        }

        public int writeBytes(ByteBuffer byteBuffer)
        {
            int writeBytes;
            try
            {
                // The placeholder at start is rewritten with the final size.
                int start = byteBuffer.position();
                byteBuffer.putInt(0);
                // A null appid, channel or content throws, and the catch returns -1.
                byte[] appidBytes = appid.getBytes();
                byteBuffer.putUnsignedInt((long)appidBytes.length);
                byteBuffer.putBytes(appidBytes);
                // For example, appid "a1", channel "c" and content "xyz" give 4 + 6 = 10, + 5 =
                // 15, + 7 = 22.
                writeBytes = 4 +(appidBytes.length+4);
                byte[] channelBytes = channel.getBytes();
                byteBuffer.putUnsignedInt((long)channelBytes.length);
                byteBuffer.putBytes(channelBytes);
                writeBytes+= (channelBytes.length+4);
                byte[] contentBytes = content.getBytes();
                byteBuffer.putUnsignedInt((long)contentBytes.length);
                byteBuffer.putBytes(contentBytes);
                writeBytes+= (contentBytes.length+4);

                int end = byteBuffer.position();
                // Back-patch the total, then return to end.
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
    public AoneCEBSignReqBody body(){return (AoneCEBSignReqBody)this.body;}

    public AoneCEBSignRequest()
    {
        // The matching response class uses 1969.
        number = 1968;
        header = new AoneMessageReqHeader();
        header.cmdNum = 1968L;
        body = new AoneCEBSignReqBody();
    }
}
