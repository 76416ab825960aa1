/*
 * Builds and parses the request with command number 1724, whose body holds an action string, a
 * mail address and an auth key, followed by nested DeviceInfo and AppVersionInfo blocks. The
 * constructor wires a request header stamped with the command number to an inner body, and
 * header() and body() cast them back to concrete types. Unlike the unbind requests, this body has
 * no user_id, so both directions begin their count at 4 for the length field alone. readBytes
 * stops at whichever field boundary matches the declared length.
 */
package com.milerix.aonegame.message;

public class ApplyTokenByMailRequest extends AoneMessage {
    public ApplyTokenByMailRequest(){
        this.number = 1724;
        this.header = new  AoneMessageReqHeader();
        this.header.cmdNum = this.number;
        this.body   = new ApplyTokenByMailReqBody();
    }

    public AoneMessageReqHeader header(){return (AoneMessageReqHeader)this.header; }
    public ApplyTokenByMailReqBody body(){return (ApplyTokenByMailReqBody)this.body; }

    /**
     * This is an inner (non-static) class, so creating one requires an enclosing request instance.
     */
    public class ApplyTokenByMailReqBody implements AoneMessageBody {
        public String action;
        public String mail;
        public String auth_key;
        public DeviceInfo				device_info;
        public AppVersionInfo			version_info;

        /**
         * The nested blocks exist from construction, while action, mail and auth_key start null
         * and must be set before writeBytes.
         */
        public ApplyTokenByMailReqBody() {
            this.device_info = new DeviceInfo();
            this.version_info = new AppVersionInfo();
        }
        /**
         * Returns the bytes consumed, prefix included, or -1 when a nested read fails or an
         * exception is caught. On an early return the unread fields keep their previous values.
         */
        public int readBytes(ByteBuffer byteBuffer) {
            try {
                int body_len;
                int cur_len = 4;	// the body length field itself

                body_len = (int)byteBuffer.getUnsignedInt();
                // A value of 4 means the body is only its length field.
                if (4 == body_len) return 4;


                int len = (int)byteBuffer.getUnsignedInt();
                this.action = "";
                if (len > 0) {
                    byte[] bytes = new byte[len];
                    byteBuffer.getBytes(bytes);
                    this.action = new String(bytes);
                    cur_len += len;
                }
                // Each string costs its 4-byte length prefix plus its data. An empty action still
                // moves cur_len from 4 to 8.
                cur_len +=4;
                if(cur_len == body_len) return cur_len;

                len = (int)byteBuffer.getUnsignedInt();
                this.mail = "";
                if (len > 0) {
                    byte[] bytes = new byte[len];
                    byteBuffer.getBytes(bytes);
                    this.mail = new String(bytes);
                    cur_len += len;
                }
                cur_len +=4;
                // For example, body_len 21 with a 5-byte action and a 4-byte mail ends here, at 4
                // + 9 + 8 = 21.
                if(cur_len == body_len) return cur_len;

                len = (int)byteBuffer.getUnsignedInt();
                this.auth_key = "";
                if (len > 0) {
                    byte[] bytes = new byte[len];
                    byteBuffer.getBytes(bytes);
                    this.auth_key = new String(bytes);
                    cur_len += len;
                }
                cur_len +=4;
                if(cur_len == body_len) return cur_len;

                // device_info is replaced only when the body reaches it. An earlier return keeps
                // the instance already held.
                this.device_info = new DeviceInfo();
                len = this.device_info.readBytes(byteBuffer);
                if(len == -1) return -1;
                cur_len +=len;
                if(cur_len == body_len) return cur_len;

                this.version_info = new AppVersionInfo();

                len = this.version_info.readBytes(byteBuffer);
                if(len == -1) return -1;
                cur_len +=len;

                return cur_len;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * Writes a placeholder length, the fields in read order, and then the patched total, which
         * it returns. Returns -1 on a nested write failure or a caught exception, such as a null
         * mail; output written up to that point stays in the buffer.
         */
        public int writeBytes(ByteBuffer byteBuffer) {
            try {
                int cur_pos, body_pos, body_len = 4;	// the body length field itself
                cur_pos = byteBuffer.position();
                byteBuffer.putInt(0);	//pre-set the body_len be 0.


                // The default-charset bytes written here are decoded with new String in readBytes.
                byte [] data = this.action.getBytes();
                byteBuffer.putUnsignedInt(data.length);
                byteBuffer.putBytes(data);
                // For example, the action "abc" adds 4 + 3 = 7, which takes body_len from 4 to 11.
                body_len += (4 + data.length);

                data = this.mail.getBytes();
                byteBuffer.putUnsignedInt(data.length);
                byteBuffer.putBytes(data);
                body_len += (4 + data.length);

                data = this.auth_key.getBytes();
                byteBuffer.putUnsignedInt(data.length);
                byteBuffer.putBytes(data);
                body_len += (4 + data.length);

                int len = this.device_info.writeBytes(byteBuffer);
                if(-1 == len) return -1;
                body_len += len;

                len = this.version_info.writeBytes(byteBuffer);
                if(-1 == len) return -1;
                body_len += len;

                // The prefix can be filled in only once every field is written. The position then
                // returns to the end, so the next writer follows this body.
                body_pos = byteBuffer.position();
                byteBuffer.resetPosition(cur_pos);
                byteBuffer.putUnsignedInt(body_len);
                byteBuffer.resetPosition(body_pos);
                return body_len;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }
}
