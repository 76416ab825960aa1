/*
 * Request with command number 1958 whose body is two strings, channel then content. Each is
 * written as a 4-byte length and its bytes, behind a 4-byte total length that counts itself.
 * writeBytes fills the total in after writing both strings. readBytes reads them in the same order
 * and may stop after channel if the declared length ends there. Both return the byte count, or -1
 * on an exception.
 */
package com.milerix.aonegame.message;

/**
 * aone支付宝支付-请求
 */
public class AoneAlipaySignRequest extends AoneMessage {

    /**
     * number and the request header's cmdNum are both 1958.
     */
    public AoneAlipaySignRequest() {
        this.number = 1958;
        this.header = new AoneMessageReqHeader();
        ((AoneMessageReqHeader)this.header).cmdNum = 1958;
        this.body = new AoneAlipaySignReqBody();
    }

    public AoneMessageReqHeader header() {
        return (AoneMessageReqHeader)this.header;
    }

    public AoneAlipaySignReqBody body() {
        return (AoneAlipaySignReqBody)this.body;
    }

    public class AoneAlipaySignReqBody implements AoneMessageBody {

        /**
         * Neither string is initialised. Both must be assigned before writeBytes, which otherwise
         * catches the exception and returns -1.
         */
        public String channel;//渠道
        public String content;//消息内容

        @Override
        public int readBytes(ByteBuffer buffer) {
            try {
                int length = 0;
                int pos = 0;

                // This total length includes its own 4 bytes; exactly 4 means no fields follow.
                length = (int) buffer.getUnsignedInt();     // 包总长度
                if (4 == length) {                          // 空包
                    return 4;
                }
                pos = 4;

                //channel
                int tmpModuleLen = (int) buffer.getUnsignedInt();
                this.channel = "";
                if (tmpModuleLen > 0) {
                    byte[] tmpModuleBytes = new byte[tmpModuleLen];
                    buffer.getBytes(tmpModuleBytes);
                    this.channel = new String(tmpModuleBytes);
                    pos += tmpModuleLen;
                }
                //str len 占位
                pos += 4;

                // pos now includes channel's 4-byte prefix; for example, a 2-byte channel brings
                // it from 4 to 10. A body of that size holds only channel, and content is then
                // left as it was.
                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                // get content.
                tmpModuleLen = (int) buffer.getUnsignedInt();
                this.content = "";
                if (tmpModuleLen > 0) {
                    byte[] tmpModuleBytes = new byte[tmpModuleLen];
                    buffer.getBytes(tmpModuleBytes);
                    this.content = new String(tmpModuleBytes);
                    pos += tmpModuleLen;
                }
                // str len 占位
                pos += 4;

                return pos;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        public int writeBytes(ByteBuffer buffer) {
            try {
                int length = 0;
                int pos = buffer.position();

                buffer.putInt(length);                      // 占位

                //渠道
                byte[] tmpModuleBytes = this.channel.getBytes();
                buffer.putUnsignedInt(tmpModuleBytes.length);
                buffer.putBytes(tmpModuleBytes);
                // This counts channel's bytes plus its prefix; the next line adds 4 more for the
                // total-length slot.
                length = tmpModuleBytes.length + 4;
                //str length占位
                length += 4;

                //消息内容
                tmpModuleBytes = this.content.getBytes();
                buffer.putUnsignedInt(tmpModuleBytes.length);
                buffer.putBytes(tmpModuleBytes);
                // For example, channel "ab" and content "xyz" give 2+4+4 = 10, then 10+3+4 = 17,
                // which is the value patched into the slot.
                length += tmpModuleBytes.length + 4;

                // Rewrites the slot at pos with the total, then restores the end position.
                int bufferpos = buffer.position();
                buffer.resetPosition(pos);
                buffer.putUnsignedInt(length);
                buffer.resetPosition(bufferpos);

                return length;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

    }

}
