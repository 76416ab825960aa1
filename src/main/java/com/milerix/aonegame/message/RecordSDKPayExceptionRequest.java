/*
 * Encodes and decodes a request body of three strings followed by the device and version
 * structures, under message and command number 1796. The layout is a 4-byte total length, then
 * each string as a 4-byte byte count and its bytes, then each nested structure in its own
 * encoding. writeBytes writes a zero placeholder and the fields, then replaces the placeholder
 * with the final count. readBytes reads the fields back in the same order and returns early when
 * its count matches the declared total, or -1 after a failure.
 */
package com.milerix.aonegame.message;

import java.io.ByteArrayOutputStream;

public class RecordSDKPayExceptionRequest extends AoneMessage {
    /**
     * The header field is cast to reach cmdNum; number and cmdNum carry the same value.
     */
    public RecordSDKPayExceptionRequest() {
        number = 1796;
        header = new AoneMessageReqHeader();
        ((AoneMessageReqHeader)header).cmdNum = 1796;
        body = new RecordSDKPayExceptionReqBody();
    }

    public AoneMessageReqHeader header(){
        return (AoneMessageReqHeader)this.header;
    }

    public RecordSDKPayExceptionReqBody body(){
        return (RecordSDKPayExceptionReqBody)this.body;
    }

    public class RecordSDKPayExceptionReqBody implements AoneMessageBody {
        public String code;
        public String detail;
        public String auth_key;
        public DeviceInfo device_info = new DeviceInfo();
        public AppVersionInfo version_info = new AppVersionInfo();

        /**
         * Collects len bytes through a scratch array of at most 4096 bytes, shrinking it for a
         * final partial piece.
         */
        private byte[] readField(ByteBuffer buf, int len) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 4096));
            byte[] chunk = new byte[Math.min(len, 4096)];
            int left = len;
            while (left > 0) {
                int n = Math.min(left, chunk.length);
                if (n < chunk.length) chunk = new byte[n];
                buf.getBytes(chunk);
                out.write(chunk, 0, n);
                left -= n;
            }
            return out.toByteArray();
        }

        @Override
        public int readBytes(ByteBuffer buf) {
            int ret = -1;

            try {
                int temp = 0;
                // ret includes the 4-byte prefix itself, so a declared length of 4 means an empty
                // body and ends the read here.
                int bodyLen = (int) buf.getUnsignedInt();
                ret = 4;
                if (ret == bodyLen) return ret;

                // A length that is zero, or negative after the int cast, gives an empty string
                // with no bytes read. Otherwise both the prefix and the payload are counted.
                temp = (int) buf.getUnsignedInt();
                code = "";
                if (temp > 0) {
                    code = new String(readField(buf, temp));
                    ret += temp;
                }
                ret += 4;
                if (ret == bodyLen) return ret;

                temp = (int) buf.getUnsignedInt();
                detail = "";
                if (temp > 0) {
                    detail = new String(readField(buf, temp));
                    ret += temp;
                }
                ret += 4;
                if (ret == bodyLen) return ret;

                temp = (int) buf.getUnsignedInt();
                auth_key = "";
                if (temp > 0) {
                    auth_key = new String(readField(buf, temp));
                    ret += temp;
                }
                ret += 4;
                if (ret == bodyLen) return ret;

                // Each nested structure is decoded into a new instance; its byte count joins ret,
                // and -1 from it aborts the body.
                device_info = new DeviceInfo();
                temp = device_info.readBytes(buf);
                if (-1 == temp) return -1;
                ret += temp;
                if (ret == bodyLen) return ret;

                version_info = new AppVersionInfo();
                temp = version_info.readBytes(buf);
                if (-1 == temp) return -1;
                ret += temp;
                // With every field read and no exact match, ret is returned unchanged.
                if (ret == bodyLen) return ret;
            } catch (Exception ex) {
                ex.printStackTrace();
                return -1;
            }

            return ret;
        }

        @Override
        public int writeBytes(ByteBuffer buf) {
            int ret = -1;
            try {
                int ptrPos = buf.position();

                // placeholder for the body length, patched at the end
                buf.putInt(0);
                ret = 4;

                // A null string field makes getBytes throw, and the catch then returns -1.
                byte[] code_bytes = code.getBytes();
                buf.putUnsignedInt(code_bytes.length);
                ret += 4;
                buf.putBytes(code_bytes);
                ret += code_bytes.length;

                byte[] detail_bytes = detail.getBytes();
                buf.putUnsignedInt(detail_bytes.length);
                ret += 4;
                buf.putBytes(detail_bytes);
                ret += detail_bytes.length;

                byte[] auth_key_bytes = auth_key.getBytes();
                buf.putUnsignedInt(auth_key_bytes.length);
                ret += 4;
                buf.putBytes(auth_key_bytes);
                ret += auth_key_bytes.length;

                int writeBytes = device_info.writeBytes(buf);
                if (-1 == writeBytes) return -1;
                ret += writeBytes;

                writeBytes = version_info.writeBytes(buf);
                if (-1 == writeBytes) return -1;
                ret += writeBytes;

                // Rewrites the placeholder with the full count, then restores the end position so
                // later writes follow the body.
                int ptr = buf.position();
                buf.resetPosition(ptrPos);
                buf.putUnsignedInt(ret);
                buf.resetPosition(ptr);
            } catch (Exception ex) {
                ex.printStackTrace();
                return -1;
            }
            return ret;
        }
    }
}
