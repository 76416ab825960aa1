/*
 * Serializes the login request and reads it back. The constructor pairs a request header with the
 * body below and copies number into the header's cmdNum. The body holds three length-prefixed
 * strings, a nested device record, a nested version record and a trailing 4-byte delay, all behind
 * a 4-byte total length. readBytes follows the order writeBytes uses and stops as soon as the
 * declared length is used, so a sender may leave off trailing fields; both return the byte count
 * or -1.
 */
package com.milerix.aonegame.message;

public class OAuthLoginRequest extends AoneMessage {

    /**
     * The three strings must be set before writeBytes, which calls getBytes on each; delay_ms
     * travels as an unsigned 4-byte value, so only 0 to 4294967295 round-trips.
     */
    public class OAuthLoginReqBody implements AoneMessageBody {
        public String oauth_type;
        public String oauth_token;
        public String auth_key;
        public long delay_ms;

        public DeviceInfo device_info = new DeviceInfo();
        public AppVersionInfo version_info = new AppVersionInfo();

        /**
         * Fields are decoded in order, each after a check that the declared length has not been
         * reached; on an early return the remaining fields keep their previous values.
         */
        @Override
        public int readBytes(ByteBuffer buffer) {
            int size = 0;
            try {
                int bodyLen = (int) buffer.getUnsignedInt();
                // This check comes before size counts the prefix, but returning 4 matches what
                // counting it would give.
                if (4 == bodyLen) {
                    return 4;
                }
                size += 4;

                int len = (int) buffer.getUnsignedInt();
                size += 4;
                oauth_type = "";
                if (len > 0) {
                    // Guards against a string longer than what remains of the body, returning -1
                    // rather than reading past it.
                    if (len > bodyLen - size) {
                        return -1;
                    }
                    byte[] bytes = new byte[len];
                    buffer.getBytes(bytes);
                    oauth_type = new String(bytes);
                    size += len;
                }
                if (size == bodyLen) {
                    return size;
                }

                len = (int) buffer.getUnsignedInt();
                size += 4;
                oauth_token = "";
                if (len > 0) {
                    if (len > bodyLen - size) {
                        return -1;
                    }
                    byte[] bytes = new byte[len];
                    buffer.getBytes(bytes);
                    oauth_token = new String(bytes);
                    size += len;
                }

                if (size == bodyLen) {
                    return size;
                }

                len = (int) buffer.getUnsignedInt();
                size += 4;
                auth_key = "";
                if (len > 0) {
                    if (len > bodyLen - size) {
                        return -1;
                    }
                    byte[] bytes = new byte[len];
                    buffer.getBytes(bytes);
                    auth_key = new String(bytes);
                    size += len;
                }

                if (size == bodyLen) {
                    return size;
                }
                // A fresh record replaces the old one, so values from an earlier read of this body
                // are not mixed in; the nested reader's count is then added to size.
                device_info = new DeviceInfo();
                int n = device_info.readBytes(buffer);
                if (n == -1) {
                    return -1;
                } else {
                    size = size + n;
                }

                if (size == bodyLen) {
                    return size;
                }
                version_info = new AppVersionInfo();
                n = version_info.readBytes(buffer);
                if (n == -1) {
                    return -1;
                } else {
                    size = size + n;
                }
                if (size == bodyLen) {
                    return size;
                }

                // delay_ms is read without a room check first; the size > bodyLen test after it
                // returns -1 when the body could not have held these 4 bytes.
                this.delay_ms = buffer.getUnsignedInt();
                size += 4;
                if (size > bodyLen) {
                    return -1;
                }
                // Bytes past the known fields are skipped, so the buffer ends at the end of the
                // body.
                buffer.resetPosition(buffer.position() + bodyLen - size);
                // Example: bodyLen 60 with 52 bytes consumed skips 8 bytes and reports 60, the
                // whole body.
                size = bodyLen;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            return size;
        }

        /**
         * A zero length is written first, the fields follow, and the final total is written back
         * over the zero before the position returns to the end.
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

                byte[] bytes = this.oauth_type.getBytes();
                buffer.putUnsignedInt(bytes.length);
                buffer.putBytes(bytes);
                size += 4 + bytes.length;

                bytes = this.oauth_token.getBytes();
                buffer.putUnsignedInt(bytes.length);
                buffer.putBytes(bytes);
                size += 4 + bytes.length;

                bytes = this.auth_key.getBytes();
                buffer.putUnsignedInt(bytes.length);
                buffer.putBytes(bytes);
                size += 4 + bytes.length;

                int n = device_info.writeBytes(buffer);
                if (n == -1) {
                    return -1;
                } else {
                    size += n;
                }

                n = version_info.writeBytes(buffer);
                if (n == -1) {
                    return -1;
                } else {
                    size += n;
                }

                // Written last, matching its place at the end of readBytes.
                buffer.putUnsignedInt(this.delay_ms);
                size += 4;

                // Example: strings of 2, 3 and 0 bytes with nested writes of 8 and 5 give 4 + 6 +
                // 7 + 4 + 8 + 5 + 4 = 38.
                bodyLen = size;
                int endPosition = buffer.position();
                buffer.resetPosition(position);
                buffer.putUnsignedInt(bodyLen);
                buffer.resetPosition(endPosition);

                return size;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }

        }

    }

    public OAuthLoginRequest() {
        number = 1704;
        header = new AoneMessageReqHeader();
        // cmdNum is set from number so header and message carry the same command value.
        header().cmdNum = number;
        body = new OAuthLoginReqBody();

    }

    public AoneMessageReqHeader header() {
        return (AoneMessageReqHeader) header;
    }

    /**
     * Both accessors cast fields set in the constructor and return those same objects.
     */
    public OAuthLoginReqBody body() {
        return (OAuthLoginReqBody) body;
    }

}
