/*
 * Encodes one product entry as a standalone body: six length-prefixed strings, two 8-byte doubles
 * and a 4-byte unsigned coin count, in a fixed order behind a 4-byte total length. writeBytes
 * emits every field and back-fills the length; readBytes reads in the same order and returns as
 * soon as the declared length is used up, leaving later fields untouched. Both return the bytes
 * handled, or -1 when a string would overrun the body or an exception occurs.
 */
package com.milerix.aonegame.message;

public class PayProductInfo implements AoneMessageBody {
    /**
     * All six strings must be non-null before writeBytes, since getBytes is called on each; coin
     * only round-trips values from 0 to 4294967295.
     */
    public String id;
    public String name;
    public String describe;
    public String currency;
    public double amount;
    public double amount_usd;
    public long coin;
    public String type;
    public String discount;

    /**
     * Each field is guarded by a check that the declared length has not already been reached; a
     * string whose length exceeds what remains gives -1.
     */
    @Override
    public int readBytes(ByteBuffer buffer) {
        int size = 0;
        try {
            int bodyLen = (int) buffer.getUnsignedInt();
            // Length 4 is the prefix alone, so no field is read and all keep their prior values.
            if (4 == bodyLen) {
                return 4;
            }
            size += 4;
            int len = (int) buffer.getUnsignedInt();
            size += 4;
            id = "";
            if (len > 0) {
                // With bodyLen 30 and size 8 after the prefix and id length, 22 bytes remain, so
                // an id length of 23 is rejected.
                if (len > bodyLen - size) {
                    return -1;
                }
                byte[] bytes = new byte[len];
                buffer.getBytes(bytes);
                // new String uses the platform default charset, the same one getBytes uses when
                // writing.
                this.id = new String(bytes);
                size += len;
            }

            if (size == bodyLen) {
                return size;
            }
            len = (int) buffer.getUnsignedInt();
            size += 4;
            name = "";
            if (len > 0) {
                if (len > bodyLen - size) {
                    return -1;
                }
                byte[] bytes = new byte[len];
                buffer.getBytes(bytes);
                this.name = new String(bytes);
                size += len;
            }

            if (size == bodyLen) {
                return size;
            }
            len = (int) buffer.getUnsignedInt();
            size += 4;
            describe = "";
            if (len > 0) {
                if (len > bodyLen - size) {
                    return -1;
                }
                byte[] bytes = new byte[len];
                buffer.getBytes(bytes);
                describe = new String(bytes);
                size += len;
            }

            if (size == bodyLen) {
                return size;
            }
            len = (int) buffer.getUnsignedInt();
            size += 4;
            currency = "";
            if (len > 0) {
                if (len > bodyLen - size) {
                    return -1;
                }
                byte[] bytes = new byte[len];
                buffer.getBytes(bytes);
                currency = new String(bytes);
                size += len;
            }

            if (size == bodyLen) {
                return size;
            }
            // The doubles have no room check of their own; each counts 8 bytes, and the declared
            // length is relied on to cover them.
            this.amount = buffer.getDouble();
            size += 8;

            if (size == bodyLen) {
                return size;
            }
            this.amount_usd = buffer.getDouble();
            size += 8;

            if (size == bodyLen) {
                return size;
            }
            // coin is read as an unsigned 4-byte value into a long, so it never comes back
            // negative.
            this.coin = buffer.getUnsignedInt();
            size += 4;

            if (size == bodyLen) {
                return size;
            }
            len = (int) buffer.getUnsignedInt();
            size += 4;
            type = "";
            if (len > 0) {
                if (len > bodyLen - size) {
                    return -1;
                }
                byte[] bytes = new byte[len];
                buffer.getBytes(bytes);
                type = new String(bytes);
                size += len;
            }

            if (size == bodyLen) {
                return size;
            }
            // discount is the last field, so reading ends here with the bytes consumed as the
            // result.
            len = (int) buffer.getUnsignedInt();
            size += 4;
            discount = "";
            if (len > 0) {
                if (len > bodyLen - size) {
                    return -1;
                }
                byte[] bytes = new byte[len];
                buffer.getBytes(bytes);
                discount = new String(bytes);
                size += len;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return size;
    }

    /**
     * Writes a zero placeholder, then every field in the read order, then moves back to store the
     * total and restores the end position.
     */
    @Override
    public int writeBytes(ByteBuffer buffer) {
        int size = 0;
        try {
            int position = buffer.position();
            int bodyLen = 0;
            buffer.putInt(bodyLen);
            // the length prefix counts its own 4 bytes
            size += 4;

            byte[] bytes = this.id.getBytes();
            buffer.putUnsignedInt(bytes.length);
            buffer.putBytes(bytes);
            size += 4 + bytes.length;

            bytes = this.name.getBytes();
            buffer.putUnsignedInt(bytes.length);
            buffer.putBytes(bytes);
            size += 4 + bytes.length;

            bytes = this.describe.getBytes();
            buffer.putUnsignedInt(bytes.length);
            buffer.putBytes(bytes);
            size += 4 + bytes.length;

            bytes = this.currency.getBytes();
            buffer.putUnsignedInt(bytes.length);
            buffer.putBytes(bytes);
            size += 4 + bytes.length;

            // The doubles take 8 bytes each and coin takes 4, fixed sizes whatever the value.
            buffer.putDouble(this.amount);
            size += 8;
            buffer.putDouble(this.amount_usd);
            size += 8;

            buffer.putUnsignedInt(this.coin);
            size += 4;

            bytes = this.type.getBytes();
            buffer.putUnsignedInt(bytes.length);
            buffer.putBytes(bytes);
            size += 4 + bytes.length;

            bytes = this.discount.getBytes();
            buffer.putUnsignedInt(bytes.length);
            buffer.putBytes(bytes);
            size += 4 + bytes.length;

            // Example: id "p1", name "Gem", describe "", currency "USD", type "a" and discount ""
            // give 4 + 6 + 7 + 4 + 7 + 8 + 8 + 4 + 5 + 4 = 57.
            bodyLen = size;
            int endPosition = buffer.position();
            buffer.resetPosition(position);
            buffer.putUnsignedInt(bodyLen);
            buffer.resetPosition(endPosition);
            return size;

        } catch (Exception e) {
            // Failures, including a null string, print the trace and yield -1.
            e.printStackTrace();
            return -1;
        }
    }
}
