/*
 * Request with command number 1732 whose body holds only user_id. Its encoding is always 8 bytes:
 * the 4-byte total length, then the id as a 4-byte unsigned integer.
 */
package com.milerix.aonegame.message;

/**
 * 查询账号信息 请求
 */
public class AoneAccountInfoRequest extends AoneMessage {

    public AoneAccountInfoRequest() {
        this.number = 1732;
        this.header = new AoneMessageReqHeader();
        this.header.cmdNum = 1732;
        this.body = new AoneAccountInfoReqBody();
    }

    public AoneMessageReqHeader header() {
        return (AoneMessageReqHeader)this.header;
    }

    public AoneAccountInfoReqBody body() {
        return (AoneAccountInfoReqBody)this.body;
    }

    public class AoneAccountInfoReqBody implements AoneMessageBody {

        public long user_id;//用户id

        @Override
        public int readBytes(ByteBuffer buffer) {
            try {
                int length = 0;
                int pos = 0;

                // Any length other than 4 is taken to include user_id; no further check is made
                // against it.
                length = (int) buffer.getUnsignedInt();     // 包总长度
                if (4 == length) {                          // 空包
                    return 4;
                }
                pos = 4;

                // get user_id.
                this.user_id = buffer.getUnsignedInt();
                // user_id takes exactly 4 bytes on the wire, so the result is always 8 for a
                // non-empty body.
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

                //用户id, 加上总长度字段
                buffer.putUnsignedInt(this.user_id);
                // Fixed size: 4 for the length slot plus 4 for user_id.
                length = 4 + 4;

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
