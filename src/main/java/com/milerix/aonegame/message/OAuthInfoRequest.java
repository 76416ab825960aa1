/*
 * Serializes one request message to bytes and reads it back. The constructor pairs a request
 * header with the body class below and sets the header's cmdNum to the value held in number. The
 * body is three length-prefixed strings, a nested device record and a nested version record, all
 * behind a 4-byte total length prefix. readBytes walks the fields in the same order writeBytes
 * emits them and stops as soon as the declared length is used up, so a shorter body still decodes.
 * Both methods return the byte count handled, or -1 on failure.
 */
package com.milerix.aonegame.message;

public class OAuthInfoRequest extends AoneMessage {

    /**
     * All three strings start as null, and writeBytes calls getBytes on each, so a null one ends
     * in the catch with -1.
     */
    public class OAuthInfoReqBody implements AoneMessageBody {
        public String oauth_type;
        public String oauth_token;
        public String auth_key;
        public DeviceInfo device_info = new DeviceInfo();
        public AppVersionInfo version_info = new AppVersionInfo();

        /**
         * Checks after every field whether the declared length has been consumed; on an early
         * return every later field keeps whatever value it already held.
         */
        @Override
        public int readBytes(ByteBuffer buffer) {
            int size = 0;
            try {
                int bodyLen = (int) buffer.getUnsignedInt();
                // A length of exactly 4 is the prefix alone, an empty body, so nothing else is
                // read.
                if (4 == bodyLen) {
                    return 4;
                }
                size += 4;

                int len = (int) buffer.getUnsignedInt();
                size += 4;
                oauth_type = "";
                if (len > 0) {
                    // Rejects a string that would run past the declared body: with bodyLen 20 and
                    // size 8, 12 bytes remain, so a length of 13 gives -1 before any bytes are
                    // taken.
                    if (len > bodyLen - size) {
                        return -1;
                    }
                    byte[] bytes = new byte[len];
                    buffer.getBytes(bytes);
                    // new String uses the platform default charset, as getBytes does in
                    // writeBytes, so both ends must share that charset.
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
                device_info = new DeviceInfo();
                // The nested reader reports its own byte count, which is added to size so the
                // declared-length checks stay exact.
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
                } else if (size > bodyLen) {
                    return -1;
                } else {
                    // A body longer than these fields is accepted: the unread tail is skipped,
                    // leaving the buffer at the end of the body, and bodyLen is reported.
                    buffer.resetPosition(buffer.position() + bodyLen - size);
                    return bodyLen;
                }

            } catch (Exception e) {
                // Any exception, such as running out of buffer, is turned into -1 after the trace
                // is printed.
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * Writes a zero placeholder where the length goes, emits the fields, then goes back to
         * overwrite it with the final size and returns to the end position so later writes
         * continue after the body.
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
                // Each string costs 4 length bytes plus its encoded bytes, so an oauth_type of
                // "abc" adds 7.
                size += 4 + bytes.length;

                bytes = this.oauth_token.getBytes();
                buffer.putUnsignedInt(bytes.length);
                buffer.putBytes(bytes);
                size += 4 + bytes.length;

                bytes = this.auth_key.getBytes();
                buffer.putUnsignedInt(bytes.length);
                buffer.putBytes(bytes);
                size += 4 + bytes.length;

                // A -1 from either nested writer aborts the whole write with -1.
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

                // Example: strings of 1, 2 and 0 bytes with nested writes of 10 and 6 give 4 + 5 +
                // 6 + 4 + 10 + 6 = 35.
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

    /**
     * The body is built here as an inner instance bound to this message, and cmdNum is copied from
     * number so header and message agree.
     */
    public OAuthInfoRequest() {
        number = 1734;
        header = new AoneMessageReqHeader();
        header().cmdNum = number;
        body = new OAuthInfoReqBody();
    }

    /**
     * Casts the shared header field to the request type set in the constructor.
     */
    public AoneMessageReqHeader header() {
        return (AoneMessageReqHeader) header;
    }

    public OAuthInfoReqBody body() {
        return (OAuthInfoReqBody) body;
    }

}
