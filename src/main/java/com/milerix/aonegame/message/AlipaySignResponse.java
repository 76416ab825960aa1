/*
 * Response message with command number 1853 whose body carries a single string, sign_content. It
 * is framed as a 4-byte total length, then a 4-byte string length and the string's bytes.
 * readBytes and writeBytes follow the same layout and return the byte count, or -1 when an
 * exception is caught.
 */
package com.milerix.aonegame.message;

/**
 * 支付宝支付-响应
 */
public class AlipaySignResponse extends AoneMessage {

    /**
     * Uses a response header instead of a request header; number and cmdNum are both 1853.
     */
    public AlipaySignResponse() {
        this.number = 1853;
        this.header = new AoneMessageRespHeader();
        ((AoneMessageRespHeader)this.header).cmdNum = 1853;
        this.body = new AlipaySignRespBody();
    }

    public AoneMessageRespHeader header() {
        return (AoneMessageRespHeader)this.header;
    }

    public AlipaySignRespBody body() {
        return (AlipaySignRespBody)this.body;
    }

    public class AlipaySignRespBody implements AoneMessageBody {

        public String sign_content;//支付宝支付密钥

        @Override
        public int readBytes(ByteBuffer buffer) {
            try {
                int length = 0;
                int pos = 0;

                // A length of 4 means only the prefix is present, so sign_content is left
                // untouched.
                length = (int) buffer.getUnsignedInt();     // 包总长度
                if (4 == length) {                          // 空包
                    return 4;
                }
                pos = 4;

                // get sign_content
                int tmpModuleLen = (int) buffer.getUnsignedInt();
                this.sign_content = "";
                if (tmpModuleLen > 0) {
                    byte[] tmpModuleBytes = new byte[tmpModuleLen];
                    buffer.getBytes(tmpModuleBytes);
                    this.sign_content = new String(tmpModuleBytes);
                    pos += tmpModuleLen;
                }
                // str len
                pos += 4;

                // For example, a 3-byte sign_content gives 4 + 3 + 4 = 11, the same value the
                // writer puts in the length prefix.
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

                // Placeholder for the total length, overwritten below once the body size is known.
                buffer.putInt(length);                      // 占位

                //支付宝支付密钥
                byte[] tmpModuleBytes = this.sign_content.getBytes();
                // sign_content must be non-null; a null value throws on the line above, and the
                // catch returns -1.
                buffer.putUnsignedInt(tmpModuleBytes.length);
                buffer.putBytes(tmpModuleBytes);
                length = tmpModuleBytes.length + 4;
                //str length占位
                length += 4;

                // Patches the placeholder in place and puts the position back at the end of the
                // body.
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
