/*
 * Encodes and decodes a request body of six strings, one 4-byte number and two nested structures,
 * under message and command number 1792. The layout is a 4-byte total length, then the fields in
 * declaration order. Each string is a 4-byte byte count plus its bytes, use_ms is 4 bytes with no
 * prefix, and the nested structures use their own encodings. writeBytes writes a zero placeholder
 * and the fields, then fills in the total. readBytes walks the same order and returns once its
 * count reaches the declared total, or -1 on any failure.
 */
package com.milerix.aonegame.message;

import java.io.ByteArrayOutputStream;

public class RecordSDKDownloadExceptionRequest extends AoneMessage {
    /**
     * The body is an inner-class instance, so it is bound to this message object.
     */
    public RecordSDKDownloadExceptionRequest() {
        number = 1792;
        header = new AoneMessageReqHeader();
        header.cmdNum = 1792;
        body = new RecordSDKDownloadExceptionReqBody();
    }

    public AoneMessageReqHeader header(){
        return (AoneMessageReqHeader)this.header;
    }

    public RecordSDKDownloadExceptionReqBody body(){
        return (RecordSDKDownloadExceptionReqBody)this.body;
    }

    public class RecordSDKDownloadExceptionReqBody implements AoneMessageBody {
        public String dns;
        public String ip;
        public String url;
        public String code;
        public String detail;
        public long use_ms;
        public String auth_key;
        public DeviceInfo device_info = new DeviceInfo();
        public AppVersionInfo version_info = new AppVersionInfo();

        /**
         * Reads len bytes through a scratch array of at most 4096 bytes; a 5000-byte field is read
         * as 4096, then 904.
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
                int bodyLen = (int) buf.getUnsignedInt();
                ret = 4;
                if (ret == bodyLen) return ret;

                // Each string costs 4 prefix bytes plus its length: for a dns of "a.b", ret goes
                // from 4 to 4 + 4 + 3 = 11.
                temp = (int) buf.getUnsignedInt();
                dns = "";
                if (temp > 0) {
                    dns = new String(readField(buf, temp));
                    ret += temp;
                }
                ret += 4;
                if (ret == bodyLen) return ret;

                temp = (int) buf.getUnsignedInt();
                ip = "";
                if (temp > 0) {
                    ip = new String(readField(buf, temp));
                    ret += temp;
                }
                ret += 4;
                if (ret == bodyLen) return ret;

                temp = (int) buf.getUnsignedInt();
                url = "";
                if (temp > 0) {
                    url = new String(readField(buf, temp));
                    ret += temp;
                }
                ret += 4;
                if (ret == bodyLen) return ret;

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

                // A fixed 4-byte value with no length prefix, so it adds exactly 4 to ret.
                use_ms = buf.getUnsignedInt();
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

                // Nested structures are decoded into new instances; their counts join ret, and -1
                // from either aborts.
                device_info = new DeviceInfo();
                temp = device_info.readBytes(buf);
                if (-1 == temp) return -1;
                ret += temp;
                if (ret == bodyLen) return ret;

                version_info = new AppVersionInfo();
                temp = version_info.readBytes(buf);
                if (-1 == temp) return -1;
                ret += temp;
                // If all fields are read and the count still differs from the declared length, ret
                // is returned as is, and no further bytes are consumed.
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
                // The start position is kept so the zero placeholder can be overwritten once the
                // real size is known.
                int ptrPos = buf.position();

                // placeholder for the body length, patched at the end
                buf.putInt(0);
                ret = 4;

                // Strings are encoded with the platform default charset, matching new String on
                // the read side. A null field makes getBytes throw, and the catch returns -1 with
                // earlier bytes already in buf.
                byte[] dns_bytes = dns.getBytes();
                buf.putUnsignedInt(dns_bytes.length);
                ret += 4;
                buf.putBytes(dns_bytes);
                ret += dns_bytes.length;

                byte[] ip_bytes = ip.getBytes();
                buf.putUnsignedInt(ip_bytes.length);
                ret += 4;
                buf.putBytes(ip_bytes);
                ret += ip_bytes.length;

                byte[] url_bytes = url.getBytes();
                buf.putUnsignedInt(url_bytes.length);
                ret += 4;
                buf.putBytes(url_bytes);
                ret += url_bytes.length;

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

                // Written as 4 bytes with no length prefix, matching how readBytes takes it.
                buf.putUnsignedInt(use_ms);
                ret += 4;

                byte[] auth_key_bytes = auth_key.getBytes();
                buf.putUnsignedInt(auth_key_bytes.length);
                ret += 4;
                buf.putBytes(auth_key_bytes);
                ret += auth_key_bytes.length;

                // A -1 from either nested writer returns immediately, leaving the placeholder at
                // 0.
                int writeBytes = device_info.writeBytes(buf);
                if (-1 == writeBytes) return -1;
                ret += writeBytes;

                writeBytes = version_info.writeBytes(buf);
                if (-1 == writeBytes) return -1;
                ret += writeBytes;

                // Overwrites the placeholder with the total, then returns to the end so later
                // writes land after the body.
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
