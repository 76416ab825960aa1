/*
 * Builds the request message that commits a payment receipt. It pairs a request header with a body
 * that carries the payment number, receipt text, channel, auth key, device info and app version
 * info. The constructor sets both the message number and the header's cmdNum to 1856 and installs
 * the body, and the typed accessors cast the inherited header and body fields back. The body uses
 * a self-counting 4-byte total, then four counted strings, then two nested records, and readBytes
 * may stop early once that total is reached.
 */
package com.milerix.aonegame.message;

public class CommitReceiptRequest extends AoneMessage {

    public CommitReceiptRequest() {
        super();
        // number and header.cmdNum are both 1856; changing one without the other leaves the
        // message and its header disagreeing.
        this.number = 1856;
        this.header = new AoneMessageReqHeader();
        this.header.cmdNum = 1856;
        this.body = new CommitReceiptReqBody();
    }

    /**
     * The cast holds only while header still refers to the AoneMessageReqHeader installed by the
     * constructor; another type makes it throw ClassCastException.
     */
    public AoneMessageReqHeader header() {
        return (AoneMessageReqHeader) header;
    }

    public CommitReceiptReqBody body() {
        return (CommitReceiptReqBody) body;
    }

    /**
     * As a non-static inner class, each body instance needs an enclosing CommitReceiptRequest,
     * which the constructor supplies.
     */
    public class CommitReceiptReqBody implements AoneMessageBody {
        public String pay_no;
        public String receipt;
        public String pay_channel;
        public String auth_key;
        /**
         * Nested records start non-null so writeBytes can call them directly.
         */
        public DeviceInfo device_info = new DeviceInfo();
        public AppVersionInfo version_info = new AppVersionInfo();

        @Override
        public int readBytes(ByteBuffer byteBuffer) {
            try {
                int pos = 0;
                // 0 读取total_len
                int totalLen = (int) byteBuffer.getUnsignedInt();
                pos += 4;
                if (4 == totalLen)
                    return 4;
                // 1 读取pay_no
                int strLen = (int) byteBuffer.getUnsignedInt();
                this.pay_no = "";
                if (strLen > 0) {
                    byte[] charBytes = new byte[strLen];
                    byteBuffer.getBytes(charBytes);
                    this.pay_no = new String(charBytes);
                    pos += strLen;
                }
                pos += 4;
                // Each string costs 4 bytes plus its length; for example, pay_no "P1" brings pos
                // to 4+4+2 = 10, and a total of 10 ends the read here.
                if (pos == totalLen)
                    return pos;
                // 2 读取receipt
                strLen = (int) byteBuffer.getUnsignedInt();
                this.receipt = "";
                if (strLen > 0) {
                    byte[] charBytes = new byte[strLen];
                    byteBuffer.getBytes(charBytes);
                    this.receipt = new String(charBytes);
                    pos += strLen;
                }
                pos += 4;
                if (pos == totalLen)
                    return pos;
                // 3 pay_channel
                strLen = (int) byteBuffer.getUnsignedInt();
                this.pay_channel = "";
                if (strLen > 0) {
                    byte[] charBytes = new byte[strLen];
                    byteBuffer.getBytes(charBytes);
                    this.pay_channel = new String(charBytes);
                    pos += strLen;
                }
                pos += 4;
                if (pos == totalLen)
                    return pos;
                // 4 auth_key
                strLen = (int) byteBuffer.getUnsignedInt();
                this.auth_key = "";
                if (strLen > 0) {
                    byte[] charBytes = new byte[strLen];
                    byteBuffer.getBytes(charBytes);
                    this.auth_key = new String(charBytes);
                    pos += strLen;
                }
                pos += 4;
                if (pos == totalLen)
                    return pos;

                // 5 设备信息
                this.device_info = new DeviceInfo();
                int packetLen = this.device_info.readBytes(byteBuffer);
                if (packetLen == -1)
                    return -1;
                pos += packetLen;
                if (pos == totalLen)
                    return pos;

                // 6 APP版本信息
                this.version_info = new AppVersionInfo();
                packetLen = this.version_info.readBytes(byteBuffer);
                if (packetLen == -1)
                    return -1;
                pos += packetLen;
                // Version info is the last field, so pos is returned without comparing it to
                // totalLen.
                return pos;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        public int writeBytes(ByteBuffer byteBuffer) {
            try {
                int savedIndex = byteBuffer.position();
                int data_len = 0;
                // This placeholder for the total is counted in data_len and overwritten at
                // savedIndex once the body size is known.
                byteBuffer.putInt(0);
                data_len += 4;
                // All four strings must be non-null. A null throws inside the try and is printed,
                // and the method returns -1 after part of the body may already be in the buffer.
                byte[] strBytes = this.pay_no.getBytes();
                byteBuffer.putUnsignedInt(strBytes.length);
                data_len += 4;
                byteBuffer.putBytes(strBytes);
                data_len += strBytes.length;
                strBytes = this.receipt.getBytes();
                byteBuffer.putUnsignedInt(strBytes.length);
                data_len += 4;
                byteBuffer.putBytes(strBytes);
                data_len += strBytes.length;
                // 2 write pay_channel
                strBytes = this.pay_channel.getBytes();
                byteBuffer.putUnsignedInt(strBytes.length);
                data_len += 4;
                byteBuffer.putBytes(strBytes);
                data_len += strBytes.length;
                // 3 write auth_key
                strBytes = this.auth_key.getBytes();
                byteBuffer.putUnsignedInt(strBytes.length);
                data_len += 4;
                byteBuffer.putBytes(strBytes);
                data_len += strBytes.length;

                // 4 设备信息
                int packetLen = this.device_info.writeBytes(byteBuffer);
                if (packetLen == -1)
                    return -1;
                data_len += packetLen;
                // 5 APP版本信息
                packetLen = this.version_info.writeBytes(byteBuffer);
                if (packetLen == -1)
                    return -1;
                data_len += packetLen;

                // This writes the total back and restores the end position; for example, four
                // empty strings plus nested records of 20 and 12 bytes give 4+4*4+20+12 = 52.
                int latestIndex = byteBuffer.position();
                byteBuffer.resetPosition(savedIndex);
                byteBuffer.putUnsignedInt(data_len);
                byteBuffer.resetPosition(latestIndex);
                return data_len;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }
    }
}
