/*
 * Models the reply to message number 2009, which carries a payment number, a currency, two amounts
 * and a coin count. The constructor fills the inherited number, header and body fields, and
 * header() and body() cast them back to their concrete types. The body's wire form is a 4-byte
 * total length that counts itself, then two length-prefixed strings, two doubles and a 4-byte
 * unsigned count. readBytes and writeBytes walk these fields in the same order, so a change to one
 * must be mirrored in the other.
 */
package com.milerix.aonegame.message;

public class XP_QueryOrderStatusResponse extends AoneMessage {

    public XP_QueryOrderStatusResponse() {
        // The message number and the header cmdNum are both set to 2009 and are kept equal.
        super.number = 2009;
        super.header = new AoneMessageRespHeader();
        ((AoneMessageRespHeader) super.header).cmdNum = 2009;
        super.body = new XP_QueryOrderStatusRespBody();
    }


    public AoneMessageRespHeader header() {
        return (AoneMessageRespHeader) super.header;
    }


    public XP_QueryOrderStatusRespBody body() {
        return (XP_QueryOrderStatusRespBody) super.body;
    }

    public class XP_QueryOrderStatusRespBody implements AoneMessageBody {
        public String currency;
        public double amount;
        public double amount_usd;
        public long coin;
        public String pay_no;

        @Override
        public int readBytes(ByteBuffer b) {
            try {
                int offset = 0;
                int cmdLen = (int) b.getUnsignedInt();
                // A length of 4 means only the length word is present, so the body is empty and
                // every field keeps its prior value.
                if (4 == cmdLen) return 4;
                offset += 4;
                int str_len = (int) b.getUnsignedInt();
                offset += 4;
                pay_no = "";
                // The string length is checked against the bytes left in the record before the
                // array is allocated, so a length that is too large gives -1.
                if (str_len > cmdLen - offset) return -1;
                if (str_len > 0) {
                    byte[] str_data = new byte[str_len];
                    b.getBytes(str_data);
                    offset += str_len;
                    pay_no = new String(str_data);
                }


                if (offset == cmdLen) return offset;

                str_len = (int) b.getUnsignedInt();
                offset += 4;
                currency = "";
                if (str_len > cmdLen - offset) return -1;
                if (str_len > 0) {
                    byte[] str_data = new byte[str_len];
                    b.getBytes(str_data);
                    offset += str_len;
                    currency = new String(str_data);
                }

                if (offset == cmdLen) return offset;

                amount = b.getDouble();
                offset += 8;

                if (offset == cmdLen) return offset;

                amount_usd = b.getDouble();
                offset += 8;

                if (offset == cmdLen) return offset;

                coin = b.getUnsignedInt();
                offset += 4;

                return offset;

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
                byte[] cstr = pay_no.getBytes();

                b.putUnsignedInt(cstr.length);
                length += 4;
                b.putBytes(cstr);
                length += cstr.length;

                cstr = currency.getBytes();
                b.putUnsignedInt(cstr.length);
                length += 4;
                b.putBytes(cstr);
                length += cstr.length;

                b.putDouble(amount);
                length += 8;
                b.putDouble(amount_usd);
                length += 8;
                b.putUnsignedInt(coin);
                length += 4;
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
