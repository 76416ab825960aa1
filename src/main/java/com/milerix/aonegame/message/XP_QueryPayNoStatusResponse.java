/*
 * Builds response message 2015, whose body carries one status string. The number and the header
 * cmdNum are both set to 2015, and header() and body() cast the inherited fields back to their
 * concrete types. The body's wire form is a 4-byte total length then a length-prefixed status
 * string; writeBytes produces it and readBytes parses it.
 */
package com.milerix.aonegame.message;

public class XP_QueryPayNoStatusResponse extends AoneMessage {

    public XP_QueryPayNoStatusResponse() {
        super.number = 2015;
        super.header = new AoneMessageRespHeader();
        ((AoneMessageRespHeader) super.header).cmdNum = 2015;
        super.body = new XP_QueryPayNoStatusRespBody();
    }


    public AoneMessageRespHeader header() {
        return (AoneMessageRespHeader) super.header;
    }


    public XP_QueryPayNoStatusRespBody body() {
        return (XP_QueryPayNoStatusRespBody) super.body;
    }

  public  class XP_QueryPayNoStatusRespBody implements AoneMessageBody {
        public String status;

        @Override
        public int readBytes(ByteBuffer b) {
            try {
                int offset = 0;
                int cmdLen = (int) b.getUnsignedInt();
                if (4 == cmdLen) return 4;
                offset += 4;

                int str_len = (int) b.getUnsignedInt();
                offset += 4;
                status = "";
                if (str_len > cmdLen - offset) return -1;
                if (str_len > 0) {
                    byte[] str_data = new byte[str_len];
                    b.getBytes(str_data);
                    offset += str_len;
                    status = new String(str_data);
                }

                if (offset == cmdLen) return offset;

                if (offset > cmdLen) {
                    return -1;
                } else {
                    b.resetPosition(b.position() + cmdLen - offset);
                    return cmdLen;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        public int writeBytes(ByteBuffer b) {
            try {
                int curPos = b.position();
                int length = 0;
                b.putInt(0);
                length += 4;
                byte[] cstr = status.getBytes();

                b.putUnsignedInt(cstr.length);
                length += 4;
                b.putBytes(cstr);
                length += cstr.length;
                int pos = b.position();
                b.resetPosition(curPos);
                b.putUnsignedInt(length);
                b.resetPosition(pos);
                return length;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }
}
