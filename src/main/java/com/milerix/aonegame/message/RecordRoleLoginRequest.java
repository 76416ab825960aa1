/*
 * Defines the login-recording request. Its body is a length-prefixed record: a 4-byte total
 * length, then each field in a fixed order. Numbers take 4 bytes, each string takes a 4-byte byte
 * count followed by its bytes, and the two nested structures encode themselves. writeBytes writes
 * the fields in that order and patches the total at the front. readBytes reads them back in the
 * same order and stops as soon as its running count equals the declared total. Both return the
 * number of bytes handled, or -1 after any failure.
 */
package com.milerix.aonegame.message;

import java.io.ByteArrayOutputStream;

public class RecordRoleLoginRequest extends AoneMessage {

    /**
     * The message number and the header command share the value 1960, and an empty body is
     * attached; header() and body() cast these back to their concrete types.
     */
    public RecordRoleLoginRequest() {
        number = 1960;
        header = new AoneMessageReqHeader();
        header.cmdNum = 1960;
        body = new RecordRoleLoginReqBody();
    }

    public AoneMessageReqHeader header(){
        return (AoneMessageReqHeader)this.header;
    }

    public RecordRoleLoginReqBody body(){
        return (RecordRoleLoginReqBody)this.body;
    }

    public class RecordRoleLoginReqBody implements AoneMessageBody {
        public long user_id;
        public String group_id;
        public String role_id;
        public DeviceInfo device_info = new DeviceInfo();
        public AppVersionInfo version_info = new AppVersionInfo();
        public String group_name;
        public String role_name;

        /**
         * Copies len bytes out of buf in pieces of at most 4096. For len 10000 it reads 4096, then
         * 4096, then swaps in a 1808-byte array so the last piece fits exactly.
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

                user_id = buf.getUnsignedInt();
                ret += 4;
                if (ret == bodyLen) return ret;

                temp = (int) buf.getUnsignedInt();
                group_id = "";
                // A zero length, or one that turns negative after the int cast, leaves the field
                // an empty string and reads nothing; ret still gains 4 for the prefix.
                if (temp > 0) {
                    group_id = new String(readField(buf, temp));
                    ret += temp;
                }
                ret += 4;
                if (ret == bodyLen) return ret;

                temp = (int) buf.getUnsignedInt();
                role_id = "";
                if (temp > 0) {
                    role_id = new String(readField(buf, temp));
                    ret += temp;
                }
                ret += 4;
                if (ret == bodyLen) return ret;

                // Each nested structure is decoded into a fresh instance, and its returned count
                // is added to ret; a -1 from it aborts the whole body.
                device_info = new DeviceInfo();
                temp = device_info.readBytes(buf);
                if (-1 == temp) return -1;
                ret += temp;
                if (ret == bodyLen) return ret;

                version_info = new AppVersionInfo();
                temp = version_info.readBytes(buf);
                if (-1 == temp) return -1;
                ret += temp;
                if (ret == bodyLen) return ret;

                temp = (int) buf.getUnsignedInt();
                group_name = "";
                if (temp > 0) {
                    group_name = new String(readField(buf, temp));
                    ret += temp;
                }
                ret += 4;
                if (ret == bodyLen) return ret;

                temp = (int) buf.getUnsignedInt();
                role_name = "";
                if (temp > 0) {
                    role_name = new String(readField(buf, temp));
                    ret += temp;
                }
                ret += 4;
                if (ret == bodyLen) return ret;

                // Every known field has now been read without matching the declared length
                // exactly; a count already past that length rejects the body.
                if (ret > bodyLen) return -1;

                // skip any trailing fields this version does not know
                buf.resetPosition(buf.position() + bodyLen - ret);

                // Reporting the declared length keeps the caller's count in step with the skipped
                // bytes.
                ret = bodyLen;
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
                // ret starts at 4 because the total written at the front counts its own prefix; a
                // group_id of "ab" then adds 4 + 2.
                ret = 4;

                buf.putUnsignedInt(user_id);
                ret += 4;

                byte[] group_id_bytes = group_id.getBytes();
                buf.putUnsignedInt(group_id_bytes.length);
                ret += 4;
                buf.putBytes(group_id_bytes);
                ret += group_id_bytes.length;

                byte[] role_id_bytes = role_id.getBytes();
                buf.putUnsignedInt(role_id_bytes.length);
                ret += 4;
                buf.putBytes(role_id_bytes);
                ret += role_id_bytes.length;

                int writeBytes = device_info.writeBytes(buf);
                if (-1 == writeBytes) return -1;
                ret += writeBytes;

                writeBytes = version_info.writeBytes(buf);
                if (-1 == writeBytes) return -1;
                ret += writeBytes;

                byte[] group_name_bytes = group_name.getBytes();
                buf.putUnsignedInt(group_name_bytes.length);
                ret += 4;
                buf.putBytes(group_name_bytes);
                ret += group_name_bytes.length;

                byte[] role_name_bytes = role_name.getBytes();
                buf.putUnsignedInt(role_name_bytes.length);
                ret += 4;
                buf.putBytes(role_name.getBytes());
                ret += role_name_bytes.length;

                // Jumps back to the placeholder, writes the final count, then restores the end
                // position so anything appended later follows the body.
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
