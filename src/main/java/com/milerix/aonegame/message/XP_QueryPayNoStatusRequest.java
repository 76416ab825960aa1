/*
 * Builds request message 2014, which asks about a single payment number. The constructor sets the
 * inherited number, header and body, with the header cmdNum matching the number, and header() and
 * body() cast them back. The body is a 4-byte total length followed by a length-prefixed pay_no
 * string; readBytes parses that layout and writeBytes produces it.
 */
package com.milerix.aonegame.message;

public class XP_QueryPayNoStatusRequest extends AoneMessage {
    public XP_QueryPayNoStatusRequest() {
        super.number = 2014;
        super.header = new AoneMessageReqHeader();
        ((AoneMessageReqHeader) super.header).cmdNum = 2014;
        super.body = new XP_QueryPayNoStatusReqBody();
    }


    public AoneMessageReqHeader header() {
        return (AoneMessageReqHeader) super.header;
    }


    public XP_QueryPayNoStatusReqBody body() {
        return (XP_QueryPayNoStatusReqBody) super.body;
    }

  public class   XP_QueryPayNoStatusReqBody implements AoneMessageBody {

        public XP_QueryPayNoStatusReqBody() {

        }

        public String pay_no;

        @Override
        public int readBytes(ByteBuffer b) {
            try {
                int offset = 0;
                int cmdLen = (int) b.getUnsignedInt();
                if (4 == cmdLen) return 4;
                offset += 4;

                int str_len = (int) b.getUnsignedInt();
                offset += 4;
                pay_no = "";
                // Rejects a string length larger than the bytes remaining in the record.
                if (str_len > cmdLen - offset) return -1;
                if (str_len > 0) {
                    byte[] str_data = new byte[str_len];
                    b.getBytes(str_data);
                    offset += str_len;
                    pay_no = new String(str_data);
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
                // This placeholder is later overwritten with the total length, which counts these
                // 4 bytes too.
                b.putInt(0);
                length += 4;
                byte[] cstr = pay_no.getBytes();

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
