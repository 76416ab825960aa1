/*
 * Serializes the login reply: a 4-byte unsigned user id and two length-prefixed strings, account
 * and token, behind a 4-byte total length. The constructor pairs a response header with this body
 * and sets the header's cmdNum from number. readBytes reads in the order writeBytes writes and
 * stops once the declared length is consumed.
 */
package com.milerix.aonegame.message;

public class OAuthLoginResponse extends AoneMessage {

    /**
     * user_id is sent as an unsigned 4-byte value, so only 0 to 4294967295 round-trips;
     * user_account and token must be non-null before writing, since getBytes is called on both.
     */
    public class OAuthLoginRespBody implements AoneMessageBody {
        public long user_id;
        public String user_account;
        public String token;

        /**
         * Returns early after user_id or after user_account when the declared length ends there,
         * leaving later fields as they were.
         */
        @Override
        public int readBytes(ByteBuffer buffer) {
            int size = 0;
            try {
                int bodyLen = (int) buffer.getUnsignedInt();
                size += 4;
                if (4 == bodyLen) {
                    return 4;
                }

                this.user_id = buffer.getUnsignedInt();
                size += 4;
                if (size == bodyLen) {
                    return size;
                }

                int len = (int) buffer.getUnsignedInt();
                size += 4;
                user_account = "";
                if (len > 0) {
                    // A string longer than what remains of the declared body gives -1 before any
                    // of its bytes are read.
                    if (len > bodyLen - size) {
                        return -1;
                    }
                    byte[] bytes = new byte[len];
                    buffer.getBytes(bytes);
                    this.user_account = new String(bytes);
                    size += len;
                }

                if (size == bodyLen) {
                    return size;
                }

                len = (int) buffer.getUnsignedInt();
                size += 4;
                // Token is read only if the length left after user_account permits it; a zero
                // length leaves it as the empty string.
                token = "";
                if (len > 0) {
                    if (len > bodyLen - size) {
                        return -1;
                    }
                    byte[] bytes = new byte[len];
                    buffer.getBytes(bytes);
                    this.token = new String(bytes);
                    size += len;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            return size;
        }

        /**
         * Example: user_account "ab" and token "xyz" give 4 + 4 + 6 + 7 = 21, the value written
         * back over the placeholder.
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

                buffer.putUnsignedInt(this.user_id);
                size += 4;

                byte[] bytes = this.user_account.getBytes();
                buffer.putUnsignedInt(bytes.length);
                buffer.putBytes(bytes);
                size += 4 + bytes.length;

                bytes = this.token.getBytes();
                buffer.putUnsignedInt(bytes.length);
                buffer.putBytes(bytes);
                size += 4 + bytes.length;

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

    public OAuthLoginResponse() {
        // cmdNum is copied from number so the header matches the message.
        number = 1705;
        header = new AoneMessageRespHeader();
        header().cmdNum = number;
        body = new OAuthLoginRespBody();
    }

    public AoneMessageRespHeader header() {
        return (AoneMessageRespHeader) header;
    }

    public OAuthLoginRespBody body() {
        return (OAuthLoginRespBody) body;
    }
}
