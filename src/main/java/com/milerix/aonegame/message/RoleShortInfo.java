/*
 * Encodes and decodes a record of numeric identifiers, several strings, a list of key-value pairs
 * and a final number. The layout is a 4-byte total length, then each number as 4 bytes and each
 * string as a 4-byte byte count plus its bytes. The list is a 4-byte element count followed by
 * each pair's own encoding. writeBytes writes the fields after a zero placeholder and then patches
 * in the total. readBytes reads in the same order and returns when its running count equals the
 * declared total, or -1 on failure.
 */
package com.milerix.aonegame.message;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class RoleShortInfo implements AoneMessageBody {
    public long user_id;
    public long role_id;
    public long owner_groupid;
    public long last_groupid;
    public String last_logintime;
    public String role_createtime;
    public long role_type;
    public long role_level;
    public String role_name;
    public List<KVPair> role_features = new ArrayList<>();
    public String channel;
    public String device_id;
    public long role_vip;

    /**
     * Copies len bytes in pieces of at most 4096, shrinking the scratch array for the last partial
     * piece.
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
            int bodyLen = (int)buf.getUnsignedInt();
            ret = 4;
            if (ret == bodyLen) return ret;

            // The four identifiers are fixed 4-byte values with no prefix; a declared length of 8
            // ends the decode right after user_id.
            user_id = buf.getUnsignedInt();
            ret += 4;
            if (ret == bodyLen) return ret;

            role_id = buf.getUnsignedInt();
            ret += 4;
            if (ret == bodyLen) return ret;

            owner_groupid = buf.getUnsignedInt();
            ret += 4;
            if (ret == bodyLen) return ret;

            last_groupid = buf.getUnsignedInt();
            ret += 4;
            if (ret == bodyLen) return ret;

            // A length that is zero, or negative after the int cast, yields an empty string with
            // no bytes read; the prefix is counted either way.
            temp = (int)buf.getUnsignedInt();
            last_logintime = "";
            if (temp > 0) {
                last_logintime = new String(readField(buf, temp));
                ret += temp;
            }
            ret += 4;
            if (ret == bodyLen) return ret;

            temp = (int)buf.getUnsignedInt();
            role_createtime = "";
            if (temp > 0) {
                role_createtime = new String(readField(buf, temp));
                ret += temp;
            }
            ret += 4;
            if (ret == bodyLen) return ret;

            role_type = buf.getUnsignedInt();
            ret += 4;
            if (ret == bodyLen) return ret;

            role_level = buf.getUnsignedInt();
            ret += 4;
            if (ret == bodyLen) return ret;

            temp = (int)buf.getUnsignedInt();
            role_name = "";
            if (temp > 0) {
                role_name = new String(readField(buf, temp));
                ret += temp;
            }
            ret += 4;
            if (ret == bodyLen) return ret;

            // The element count's 4 bytes are added before the pairs are read, and the declared
            // length is checked only after the whole list, not between pairs. Two pairs of 10
            // bytes each add 4 + 10 + 10 = 24.
            temp = (int)buf.getUnsignedInt();
            ret += 4;
            // The list is emptied first so a reused object keeps no pairs from an earlier decode.
            // Each pair is appended before it is read, so a failing pair stays in the list when -1
            // is returned.
            role_features.clear();
            for (int i = 0; i < temp; i++) {
                KVPair obj = new KVPair();
                role_features.add(obj);
                int readBytes = -1;
                readBytes = obj.readBytes(buf);
                if (-1 == readBytes) return -1;
                ret += readBytes;
            }
            if (ret == bodyLen) return ret;

            temp = (int)buf.getUnsignedInt();
            channel = "";
            if (temp > 0) {
                channel = new String(readField(buf, temp));
                ret += temp;
            }
            ret += 4;
            if (ret == bodyLen) return ret;

            temp = (int)buf.getUnsignedInt();
            device_id = "";
            if (temp > 0) {
                device_id = new String(readField(buf, temp));
                ret += temp;
            }
            ret += 4;
            if (ret == bodyLen) return ret;

            // The last known field; if the count still differs from the declared length, ret is
            // returned as is and no trailing bytes are consumed.
            role_vip = buf.getUnsignedInt();
            ret += 4;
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
            // The start position is kept so the zero placeholder can be overwritten with the final
            // size.
            int ptrPos = buf.position();

            // placeholder for the body length, patched at the end
            buf.putInt(0);
            ret = 4;

            buf.putUnsignedInt(user_id);
            ret += 4;

            buf.putUnsignedInt(role_id);
            ret += 4;

            buf.putUnsignedInt(owner_groupid);
            ret += 4;

            buf.putUnsignedInt(last_groupid);
            ret += 4;

            // Strings use the platform default charset on both sides. A null string field throws
            // here, and the catch returns -1.
            byte[] last_logintime_bytes = last_logintime.getBytes();
            buf.putUnsignedInt(last_logintime_bytes.length);
            ret += 4;
            buf.putBytes(last_logintime_bytes);
            ret += last_logintime_bytes.length;

            byte[] role_createtime_bytes = role_createtime.getBytes();
            buf.putUnsignedInt(role_createtime_bytes.length);
            ret += 4;
            buf.putBytes(role_createtime_bytes);
            ret += role_createtime_bytes.length;

            buf.putUnsignedInt(role_type);
            ret += 4;

            buf.putUnsignedInt(role_level);
            ret += 4;

            byte[] role_name_bytes = role_name.getBytes();
            buf.putUnsignedInt(role_name_bytes.length);
            ret += 4;
            buf.putBytes(role_name_bytes);
            ret += role_name_bytes.length;

            // The count comes from size(), then the pairs are written in list order. A -1 from any
            // pair aborts, with the earlier pairs already in buf.
            buf.putUnsignedInt(role_features.size());
            ret += 4;
            for (int i = 0; i < role_features.size(); i++) {
                int writeBytes = -1;
                writeBytes = role_features.get(i).writeBytes(buf);
                if (-1 == writeBytes) return -1;
                ret += writeBytes;
            }

            byte[] channel_bytes = channel.getBytes();
            buf.putUnsignedInt(channel_bytes.length);
            ret += 4;
            buf.putBytes(channel_bytes);
            ret += channel_bytes.length;

            byte[] device_id_bytes = device_id.getBytes();
            buf.putUnsignedInt(device_id_bytes.length);
            ret += 4;
            buf.putBytes(device_id_bytes);
            ret += device_id_bytes.length;

            buf.putUnsignedInt(role_vip);
            ret += 4;

            // Writes the final count over the placeholder, then moves back to the end so anything
            // appended afterwards follows the record.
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
