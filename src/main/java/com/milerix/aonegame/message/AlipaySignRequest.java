/*
 * Builds the message with command number 1852 and encodes its body as one length-prefixed block.
 * The block is a 4-byte total length, then content and auth_key, each as a 4-byte length plus raw
 * bytes, then the nested DeviceInfo and AppVersionInfo blocks. writeBytes reserves the
 * total-length slot, writes the fields, then seeks back to fill it in. readBytes consumes the same
 * layout and stops early once the declared length is used up. Both return the bytes read or
 * written, or -1 when an exception is caught or a nested block fails.
 */
package com.milerix.aonegame.message;

/**
 * 支付宝支付-请求
 */
public class AlipaySignRequest extends AoneMessage {

    /**
     * number and the request header's cmdNum both get 1852. The body is a non-static inner class,
     * so it is created here through this message instance.
     */
    public AlipaySignRequest() {
        this.number = 1852;
        this.header = new AoneMessageReqHeader();
        ((AoneMessageReqHeader)this.header).cmdNum = 1852;
        this.body = new AlipaySignReqBody();
    }

    /**
     * Casts the inherited header field, which the constructor sets to an AoneMessageReqHeader.
     */
    public AoneMessageReqHeader header() {
        return (AoneMessageReqHeader)this.header;
    }

    public AlipaySignReqBody body() {
        return (AlipaySignReqBody)this.body;
    }

    public class AlipaySignReqBody implements AoneMessageBody {

        public String content;//消息内容
        public String auth_key;//登录成功的auth_key
        public DeviceInfo device_info;//设备信息
        public AppVersionInfo version_info;//版本信息

        /**
         * Starts with empty nested info objects so writeBytes can serialize them. content and
         * auth_key stay null until assigned; while either is null, writeBytes throws inside its
         * try and returns -1.
         */
        public AlipaySignReqBody() {
            device_info = new DeviceInfo();
            version_info = new AppVersionInfo();
        }

        @Override
        public int readBytes(ByteBuffer buffer) {
            try {
                int length = 0;
                int pos = 0;

                // The total length counts its own 4 bytes, so a value of exactly 4 marks an empty
                // body and no field is read or changed.
                length = (int) buffer.getUnsignedInt();     // 包总长度
                if (4 == length) {                          // 空包
                    return 4;
                }
                // pos counts the bytes consumed so far, starting after the length prefix, and is
                // compared with length after each field.
                pos = 4;

                // get content.
                int tmpModuleLen = (int) buffer.getUnsignedInt();
                this.content = "";
                // A zero length leaves content as an empty string rather than null. The bytes are
                // decoded with the platform default charset, which must match the one getBytes
                // uses on the writing side.
                if (tmpModuleLen > 0) {
                    byte[] tmpModuleBytes = new byte[tmpModuleLen];
                    buffer.getBytes(tmpModuleBytes);
                    this.content = new String(tmpModuleBytes);
                    pos += tmpModuleLen;
                }
                // str len
                pos += 4;

                // pos now also includes content's 4-byte length prefix; for example, 3 content
                // bytes give 4+3+4 = 11. If that equals the declared length, the body ends here
                // and the later fields keep their previous values.
                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                //auth_key
                tmpModuleLen = (int) buffer.getUnsignedInt();
                this.auth_key = "";
                if (tmpModuleLen > 0) {
                    byte[] tmpModuleBytes = new byte[tmpModuleLen];
                    buffer.getBytes(tmpModuleBytes);
                    this.auth_key = new String(tmpModuleBytes);
                    pos += tmpModuleLen;
                }
                //str len
                pos += 4;

                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                //设备信息
                this.device_info = new DeviceInfo();
                // A fresh DeviceInfo is read in place. Its readBytes returns the bytes it
                // consumed, which are added to pos, or -1, which is passed straight up.
                int infoLen = this.device_info.readBytes(buffer);
                if (infoLen == -1) {
                    return -1;
                }
                pos += infoLen;
                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                //app版本信息
                this.version_info = new AppVersionInfo();
                infoLen = this.version_info.readBytes(buffer);
                if (infoLen == -1) {
                    return -1;
                }
                pos += infoLen;

                // No final check against length is made here. The result is the sum of what the
                // fields consumed.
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
                // pos remembers where the length slot starts, so it can be patched once the body
                // size is known.
                int pos = buffer.position();

                buffer.putInt(length);                      // 占位

                //消息内容
                byte[] tmpModuleBytes = this.content.getBytes();
                buffer.putUnsignedInt(tmpModuleBytes.length);
                buffer.putBytes(tmpModuleBytes);
                // This is the string's bytes plus 4 for its length prefix; the next line adds 4
                // more for the total-length slot itself.
                length = tmpModuleBytes.length + 4;
                //str length占位
                length += 4;


                //登录成功的auth_key
                tmpModuleBytes = this.auth_key.getBytes();
                buffer.putUnsignedInt(tmpModuleBytes.length);
                buffer.putBytes(tmpModuleBytes);
                // For example, content "abc" and auth_key "xy" give 3+4+4 = 11, then 11+2+4 = 17,
                // before the nested blocks are added.
                length += tmpModuleBytes.length + 4;

                //设备信息
                int headerSize = 0;
                // The nested writers return how many bytes they wrote, which is added to the
                // total. A result of -1 aborts the write; bytes already written stay in the
                // buffer, and the length slot still holds the zero placeholder.
                headerSize = this.device_info.writeBytes(buffer);
                if (headerSize == -1) {
                    return -1;
                }
                length += headerSize;

                //app版本信息
                headerSize = this.version_info.writeBytes(buffer);
                if (headerSize == -1) {
                    return -1;
                }
                length += headerSize;

                // Saves the end position, jumps back to the placeholder, writes the real total,
                // then restores the end position so later writes follow the body.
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
