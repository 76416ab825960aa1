/*
 * Serializes the app version block that the request bodies embed: an app id, language and channel
 * strings, three one-byte version numbers and an ext string, all behind a 4-byte total length that
 * counts itself. writeBytes fills in that total after writing the fields. readBytes consumes the
 * same order and returns early whenever the declared length is reached, so the later fields are
 * optional on the wire.
 */
package com.milerix.aonegame.message;

public class AppVersionInfo implements AoneMessageBody {
    public long app_id;				//	应用渠道id
    public String app_lang;			//	应用渠道语言
    public String channel;				//	渠道 id
    public short major_version;		// 主版本号
    public short minor_version;		//	次版本号
    public short revision_version;		//	修正版本

    public String ext;

    /**
     * Returns the bytes consumed, including the prefix, or -1 if anything throws. A declared
     * length of 4 or 8 returns before the strings, and fields past the stopping point keep their
     * old values.
     */
    public int readBytes(ByteBuffer byteBuffer) {
        try {
            int body_len;
            int cur_len = 0;

            body_len = (int)byteBuffer.getUnsignedInt();
            if (4 == body_len) return 4;

            this.app_id = byteBuffer.getUnsignedInt();
            // The 8 counts the length prefix and app_id together.
            cur_len += 8;
            if(8 == body_len) return 8;


            int len = (int)byteBuffer.getUnsignedInt();
            this.app_lang = "";
            if (len > 0) {
                byte[] bytes = new byte[len];
                byteBuffer.getBytes(bytes);
                this.app_lang = new String(bytes);
                cur_len += len;
            }
            // The 4-byte prefix is counted even when app_lang is empty.
            cur_len +=4;
            if(cur_len == body_len) return cur_len;

            len = (int)byteBuffer.getUnsignedInt();
            this.channel = "";
            if (len > 0) {
                byte[] bytes = new byte[len];
                byteBuffer.getBytes(bytes);
                this.channel = new String(bytes);
                cur_len += len;
            }
            cur_len +=4;
            if(cur_len == body_len) return cur_len;

            // Each version part takes one unsigned byte. It is held in a short so values 128 to
            // 255 stay positive, which a Java byte could not do.
            this.major_version = byteBuffer.getUnsignedByte();
            cur_len++;
            if(cur_len == body_len) return cur_len;

            this.minor_version = byteBuffer.getUnsignedByte();
            cur_len++;
            if(cur_len == body_len) return cur_len;

            this.revision_version = byteBuffer.getUnsignedByte();
            cur_len++;
            // A body that ends after the revision byte carries no ext, and ext keeps its old
            // value.
            if(cur_len == body_len) return cur_len;

            len = (int)byteBuffer.getUnsignedInt();
            this.ext = "";
            if (len > 0) {
                byte[] bytes = new byte[len];
                byteBuffer.getBytes(bytes);
                this.ext = new String(bytes);
                cur_len += len;
            }
            cur_len +=4;

            return cur_len;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the total written, prefix included. For example, app_lang "en", channel "01" and an
     * empty ext give 8 + 6 + 6 + 3 + 4 = 27. Returns -1 if anything throws, such as a null string.
     */
    public int writeBytes(ByteBuffer byteBuffer) {
        try {
            int cur_pos, body_pos, body_len = 0;
            cur_pos = byteBuffer.position();
            byteBuffer.putInt(0);	//pre-set the body_len be 0.

            body_len += 8;
            byteBuffer.putUnsignedInt(this.app_id);

            // getBytes uses the default charset, matching new String in readBytes.
            byte [] data = this.app_lang.getBytes();
            byteBuffer.putUnsignedInt(data.length);
            byteBuffer.putBytes(data);
            body_len += (4 + data.length);

            data = this.channel.getBytes();
            byteBuffer.putUnsignedInt(data.length);
            byteBuffer.putBytes(data);
            body_len += (4 + data.length);

            byteBuffer.putUnsignedByte(this.major_version);
            body_len ++;

            byteBuffer.putUnsignedByte(this.minor_version);
            body_len ++;

            byteBuffer.putUnsignedByte(this.revision_version);
            body_len ++;

            data = this.ext.getBytes();
            byteBuffer.putUnsignedInt(data.length);
            byteBuffer.putBytes(data);
            body_len += (4 + data.length);


            // The real length is patched over the placeholder, and then the position returns to
            // the end of the block.
            body_pos = byteBuffer.position();
            byteBuffer.resetPosition(cur_pos);
            byteBuffer.putUnsignedInt(body_len);

            byteBuffer.resetPosition(body_pos);
            return body_len;
        } catch(Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
