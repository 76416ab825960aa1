/*
 * Response with command number 1733 that carries a user's account record. It holds user_id, then
 * seven strings (account, device_id, phone, mail, weixin, real_name, identity_number), then flag,
 * then create_time. Integers are 4-byte unsigned values, and each string is a 4-byte length
 * followed by its bytes. All of this sits behind a 4-byte total length that counts itself.
 * writeBytes always emits every field and patches the total afterwards. readBytes reads in the
 * same order and stops as soon as the consumed count reaches the declared length. Both return the
 * byte count, or -1 on an exception.
 */
package com.milerix.aonegame.message;

/**
 * 查询账号信息 响应
 */
public class AoneAccountInfoResponse extends AoneMessage {

    /**
     * number and the response header's cmdNum share 1733.
     */
    public AoneAccountInfoResponse() {
        this.number = 1733;
        this.header = new AoneMessageRespHeader();
        this.header.cmdNum = 1733;
        this.body = new AoneAccountInfoRespBody();
    }

    public AoneMessageRespHeader header() {
        return (AoneMessageRespHeader)this.header;
    }

    public AoneAccountInfoRespBody body() {
        return (AoneAccountInfoRespBody)this.body;
    }

    public class AoneAccountInfoRespBody implements AoneMessageBody {

        /**
         * No constructor sets these fields, so a fresh body has null strings and zero numbers
         * until they are read or assigned.
         */
        public long user_id;//用户id
        public String account;//用户账号
        public String device_id;//设备id
        public String phone;//手机号
        public String mail;//邮箱号
        public String weixin;//微信号
        public String real_name;//真实姓名
        public String identity_number;//身份证号
        public long flag;//用户标识
        public String create_time;//帐号创建时间

        @Override
        public int readBytes(ByteBuffer buffer) {
            try {
                int length = 0;
                int pos = 0;

                // This is the declared size of the whole body, including these 4 bytes; 4 alone
                // means an empty body with nothing read.
                length = (int) buffer.getUnsignedInt();     // 包总长度
                if (4 == length) {                          // 空包
                    return 4;
                }
                pos = 4;

                // get user_id.
                this.user_id = buffer.getUnsignedInt();
                // After user_id, pos is 8, so a body of length 8 carries only the id.
                pos += 4;
                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                // get account.
                int tmpModuleLen = (int) buffer.getUnsignedInt();
                // A string length of 0 reads no bytes and sets account to an empty string rather
                // than null.
                this.account = "";
                if (tmpModuleLen > 0) {
                    byte[] tmpModuleBytes = new byte[tmpModuleLen];
                    buffer.getBytes(tmpModuleBytes);
                    // Decoded with the platform default charset, which must match the one getBytes
                    // uses on the writing side.
                    this.account = new String(tmpModuleBytes);
                    pos += tmpModuleLen;
                }
                // str len
                pos += 4;
                // pos has just gained the string's own 4-byte prefix, whether or not the string
                // had bytes. Each check of this kind lets a shorter body end after any field;
                // fields past that point keep whatever they held before, such as null on a fresh
                // body.
                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                // get device_id.
                tmpModuleLen = (int) buffer.getUnsignedInt();
                this.device_id = "";
                if (tmpModuleLen > 0) {
                    byte[] tmpModuleBytes = new byte[tmpModuleLen];
                    buffer.getBytes(tmpModuleBytes);
                    this.device_id = new String(tmpModuleBytes);
                    pos += tmpModuleLen;
                }
                //str len
                pos += 4;
                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                //玩家手机号.
                tmpModuleLen = (int) buffer.getUnsignedInt();
                this.phone = "";
                if (tmpModuleLen > 0) {
                    byte[] tmpModuleBytes = new byte[tmpModuleLen];
                    buffer.getBytes(tmpModuleBytes);
                    this.phone = new String(tmpModuleBytes);
                    pos += tmpModuleLen;
                }
                // str len
                pos += 4;
                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                //邮箱号.
                tmpModuleLen = (int) buffer.getUnsignedInt();
                this.mail = "";
                if (tmpModuleLen > 0) {
                    byte[] tmpModuleBytes = new byte[tmpModuleLen];
                    buffer.getBytes(tmpModuleBytes);
                    this.mail = new String(tmpModuleBytes);
                    pos += tmpModuleLen;
                }
                // str len
                pos += 4;
                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                //微信号.
                tmpModuleLen = (int) buffer.getUnsignedInt();
                this.weixin = "";
                if (tmpModuleLen > 0) {
                    byte[] tmpModuleBytes = new byte[tmpModuleLen];
                    buffer.getBytes(tmpModuleBytes);
                    this.weixin = new String(tmpModuleBytes);
                    pos += tmpModuleLen;
                }
                // str len
                pos += 4;
                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                //真实姓名.
                tmpModuleLen = (int) buffer.getUnsignedInt();
                this.real_name = "";
                if (tmpModuleLen > 0) {
                    byte[] tmpModuleBytes = new byte[tmpModuleLen];
                    buffer.getBytes(tmpModuleBytes);
                    this.real_name = new String(tmpModuleBytes);
                    pos += tmpModuleLen;
                }
                // str len
                pos += 4;
                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                //身份证号.
                tmpModuleLen = (int) buffer.getUnsignedInt();
                this.identity_number = "";
                if (tmpModuleLen > 0) {
                    byte[] tmpModuleBytes = new byte[tmpModuleLen];
                    buffer.getBytes(tmpModuleBytes);
                    this.identity_number = new String(tmpModuleBytes);
                    pos += tmpModuleLen;
                }
                // str len
                pos += 4;
                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                //flag
                this.flag = buffer.getUnsignedInt();
                // flag is a fixed 4-byte value with no length prefix, so pos grows by exactly 4.
                pos += 4;
                if (pos == length) {                        // 当前补丁包无数据
                    return pos;
                }

                //create_time
                tmpModuleLen = (int) buffer.getUnsignedInt();
                this.create_time = "";
                if (tmpModuleLen > 0) {
                    byte[] tmpModuleBytes = new byte[tmpModuleLen];
                    buffer.getBytes(tmpModuleBytes);
                    this.create_time = new String(tmpModuleBytes);
                    pos += tmpModuleLen;
                }
                // str len
                pos += 4;

                // create_time is last, so no check follows. For example, a body with all strings
                // empty gives 4 + 4 + 7*4 + 4 + 4 = 44.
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

                // Zero placeholder for the total length, overwritten at the end.
                buffer.putInt(length);                      // 占位

                //user_id, 加上总长度字段
                buffer.putUnsignedInt(this.user_id);
                // Starts at 8: the 4-byte length slot plus the 4-byte user_id.
                length = 4 + 4;

                //account
                byte[] tmpModuleBytes = this.account.getBytes();
                // Every string field must be non-null. A null throws, the catch returns -1, and
                // the bytes written so far remain in the buffer.
                buffer.putUnsignedInt(tmpModuleBytes.length);
                buffer.putBytes(tmpModuleBytes);
                // Each string adds its byte count plus 4 for its prefix; for example, account
                // "abc" takes length from 8 to 15.
                length += tmpModuleBytes.length + 4;

                //device_id
                tmpModuleBytes = this.device_id.getBytes();
                buffer.putUnsignedInt(tmpModuleBytes.length);
                buffer.putBytes(tmpModuleBytes);
                length += tmpModuleBytes.length + 4;

                //手机号
                tmpModuleBytes = this.phone.getBytes();
                buffer.putUnsignedInt(tmpModuleBytes.length);
                buffer.putBytes(tmpModuleBytes);
                length += tmpModuleBytes.length + 4;

                //邮箱号
                tmpModuleBytes = this.mail.getBytes();
                buffer.putUnsignedInt(tmpModuleBytes.length);
                buffer.putBytes(tmpModuleBytes);
                length += tmpModuleBytes.length + 4;

                //微信号
                tmpModuleBytes = this.weixin.getBytes();
                buffer.putUnsignedInt(tmpModuleBytes.length);
                buffer.putBytes(tmpModuleBytes);
                length += tmpModuleBytes.length + 4;

                //真实姓名
                tmpModuleBytes = this.real_name.getBytes();
                buffer.putUnsignedInt(tmpModuleBytes.length);
                buffer.putBytes(tmpModuleBytes);
                length += tmpModuleBytes.length + 4;

                //身份证号
                tmpModuleBytes = this.identity_number.getBytes();
                buffer.putUnsignedInt(tmpModuleBytes.length);
                buffer.putBytes(tmpModuleBytes);
                length += tmpModuleBytes.length + 4;

                //用户标识
                buffer.putUnsignedInt(this.flag);
                // flag goes between identity_number and create_time as a 4-byte unsigned value,
                // matching the order readBytes expects.
                length += 4;

                //创建时间
                tmpModuleBytes = this.create_time.getBytes();
                buffer.putUnsignedInt(tmpModuleBytes.length);
                buffer.putBytes(tmpModuleBytes);
                length += tmpModuleBytes.length + 4;

                // Saves the end position, rewrites the slot at pos with the final total, then
                // returns to the end so the next write lands after the body.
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
