/*
 * Serializes the reply to the info request: two flags of one byte each behind a 4-byte length
 * prefix, so a full body is 4 + 1 + 1 = 6 bytes. The constructor pairs a response header with this
 * body and sets the header's cmdNum from number.
 */
package com.milerix.aonegame.message;

public class OAuthInfoResponse extends AoneMessage {


    public class OAuthInfoRespBody implements AoneMessageBody {
        public boolean is_register_device;
        public boolean is_register_oauth;

        /**
         * Reads a flag only if the declared length has not already been reached; a bodyLen of 5
         * yields only is_register_device, and the other flag keeps its old value.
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

                this.is_register_device = buffer.getBoolean();
                size += 1;
                if (size == bodyLen) {
                    return size;
                }

                this.is_register_oauth = buffer.getBoolean();
                size += 1;
                if (size == bodyLen) {
                    return size;
                } else if (size > bodyLen) {
                    return -1;
                } else {
                    // Extra trailing bytes from a longer body are skipped so the buffer ends at
                    // the body's end.
                    buffer.resetPosition(buffer.position() + bodyLen - size);
                    return bodyLen;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }

        }

        /**
         * Leaves a placeholder, writes both flags, then goes back to store the total of 6 and
         * restores the end position.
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

                buffer.putBoolean(this.is_register_device);
                size += 1;
                buffer.putBoolean(this.is_register_oauth);
                size += 1;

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

    public OAuthInfoResponse() {
        number = 1735;
        header = new AoneMessageRespHeader();
        header().cmdNum = number;
        body = new OAuthInfoRespBody();
    }

    public AoneMessageRespHeader header() {
        return (AoneMessageRespHeader) header;
    }

    public OAuthInfoRespBody body() {
        return (OAuthInfoRespBody) body;
    }
}
