/*
 * Request with command number 1726 that sends user_id, mail, mail_token and auth_key, followed by
 * nested DeviceInfo and AppVersionInfo blocks. The body is framed by a 4-byte total length that
 * counts itself. user_id is a 4-byte unsigned value and each string a 4-byte length plus bytes,
 * while the nested objects encode themselves and report their sizes. writeBytes writes everything,
 * then patches the total; readBytes reads in the same order and stops once the declared length is
 * consumed. Any exception, or -1 from a nested block, makes either method return -1.
 */
package com.milerix.aonegame.message;

/**
 * 绑定邮箱信息 请求
 */
public class AoneBindMailRequest extends AoneMessage {

    /**
     * number and the header's cmdNum are both 1726.
     */
    public AoneBindMailRequest() {
        this.number = 1726;
        this.header = new AoneMessageReqHeader();
        this.header.cmdNum = 1726;
        this.body = new AoneBindMailReqBody();
    }

    public AoneMessageReqHeader header() {
        return (AoneMessageReqHeader)this.header;
    }

    public AoneBindMailReqBody body() {
        return (AoneBindMailReqBody)this.body;
    }

    public class AoneBindMailReqBody implements AoneMessageBody {

        public long user_id;//用户id
        public String mail;//邮箱
        public String mail_token;//邮箱登录令牌
        public String auth_key;//登录成功的auth_key
        public DeviceInfo device_info; //设备信息
        public AppVersionInfo version_info;//app版本信息

        /**
         * Only the nested info objects get defaults. mail, mail_token and auth_key stay null until
         * assigned, and writeBytes returns -1 while any of them is null.
         */
        public AoneBindMailReqBody() {
            this.device_info = new DeviceInfo();
            this.version_info = new AppVersionInfo();
        }

        @Override
        public int readBytes(ByteBuffer buffer) {
            try {
                int length = 0;
                int pos = 0;

                // Exactly 4 means an empty body, and no field is changed.
                length = (int) buffer.getUnsignedInt();     // 包总长度
                if (4 == length) {                          // 空包
                    return 4;
                }
                pos = 4;

                // get user_id.
                this.user_id = buffer.getUnsignedInt();
                // After user_id, pos is 8, so a body of length 8 carries the id alone.
                pos += 4;
                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                // get mail.
                int tmpModuleLen = (int) buffer.getUnsignedInt();
                this.mail = "";
                if (tmpModuleLen > 0) {
                    byte[] tmpModuleBytes = new byte[tmpModuleLen];
                    buffer.getBytes(tmpModuleBytes);
                    this.mail = new String(tmpModuleBytes);
                    pos += tmpModuleLen;
                }
                // str len
                pos += 4;
                // Each check of this kind lets the body end after any field, leaving the later
                // fields as they were.
                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                // get mail_token.
                tmpModuleLen = (int) buffer.getUnsignedInt();
                this.mail_token = "";
                if (tmpModuleLen > 0) {
                    byte[] tmpModuleBytes = new byte[tmpModuleLen];
                    buffer.getBytes(tmpModuleBytes);
                    this.mail_token = new String(tmpModuleBytes);
                    pos += tmpModuleLen;
                }
                //str len
                pos += 4;
                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                //玩家登录成功的auth_key.
                tmpModuleLen = (int) buffer.getUnsignedInt();
                this.auth_key = "";
                if (tmpModuleLen > 0) {
                    byte[] tmpModuleBytes = new byte[tmpModuleLen];
                    buffer.getBytes(tmpModuleBytes);
                    this.auth_key = new String(tmpModuleBytes);
                    pos += tmpModuleLen;
                }
                // str len
                pos += 4;
                // For example, empty mail and mail_token with a 10-byte auth_key leave pos at 8 +
                // 4 + 4 + 14 = 30.
                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                //设备信息
                this.device_info = new DeviceInfo();
                // A new DeviceInfo replaces the constructor's default before reading. Its
                // readBytes returns the bytes consumed, or -1, which stops the whole read.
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

                // The version block is last, so its size ends the count without a length check.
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

                //user_id, 加上总长度字段
                buffer.putUnsignedInt(this.user_id);
                // 8 covers the length slot and the 4-byte user_id.
                length = 4 + 4;

                //mail
                byte[] tmpModuleBytes = this.mail.getBytes();
                buffer.putUnsignedInt(tmpModuleBytes.length);
                buffer.putBytes(tmpModuleBytes);
                length += tmpModuleBytes.length + 4;

                //mail_token
                tmpModuleBytes = this.mail_token.getBytes();
                buffer.putUnsignedInt(tmpModuleBytes.length);
                buffer.putBytes(tmpModuleBytes);
                length += tmpModuleBytes.length + 4;

                //登录成功的auth_key
                tmpModuleBytes = this.auth_key.getBytes();
                buffer.putUnsignedInt(tmpModuleBytes.length);
                buffer.putBytes(tmpModuleBytes);
                length += tmpModuleBytes.length + 4;

                //设备信息
                int infoLen = 0;
                // The nested writers report the bytes written. A result of -1 aborts the write
                // with the slot still holding the zero placeholder.
                infoLen = this.device_info.writeBytes(buffer);
                if (infoLen == -1) {
                    return -1;
                }
                length += infoLen;

                //app版本信息
                infoLen = this.version_info.writeBytes(buffer);
                if (infoLen == -1) {
                    return -1;
                }
                length += infoLen;

                // Rewrites the slot at pos with the sum, then returns to the end of the body.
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
