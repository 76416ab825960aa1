/*
 * Builds and parses a message with command number 1906 whose body carries tag, title, content, an
 * unsigned timeout and three further strings. The constructor pairs a request header that carries
 * the same command number with the body, and header() and body() return them with their concrete
 * types. writeBytes lays the fields out in a fixed order behind a four-byte total-length field
 * that it fills in last. readBytes walks the same order and stops as soon as the declared total
 * has been consumed, so a sender may leave off any trailing fields.
 */
package com.milerix.aonegame.message;

public class PushTagMessageRequest extends AoneMessage {
	public PushTagMessageRequest() {
		this.number = 1906;
		this.header = new AoneMessageReqHeader();
		this.header.cmdNum = 1906L;
		this.body = new PushTagMessageReqBody();
	}

	/**
	 * The cast holds only while header keeps the type the constructor gave it; the same applies to
	 * body below.
	 */
	public AoneMessageReqHeader header() { return (AoneMessageReqHeader) this.header; }
	public PushTagMessageReqBody body() { return (PushTagMessageReqBody) this.body; }

	/**
	 * This is an inner, non-static class, so code outside this message needs an enclosing
	 * PushTagMessageRequest to create one. Each string is a four-byte unsigned length followed by
	 * its bytes. Both sides use the platform default charset, so non-ASCII text round-trips only
	 * between hosts that share it.
	 */
	public class PushTagMessageReqBody implements AoneMessageBody {
		public String tag;
		public String title;
		public String content;
		public long timeout;
		public String push_style;
		public String push_channel;
		public String channel;

		/**
		 * Returns the number of bytes consumed, including the four-byte size field, or -1 when a
		 * string length overruns the declared body or the buffer throws. Fields that are never
		 * reached keep their previous values, and the strings start as null.
		 */
		@Override
		public int readBytes(ByteBuffer buffer) {
			try {
				int bodyLen = 0;

				int bodyTotalLen = (int) buffer.getUnsignedInt();
				// A total of 4 means the body holds nothing but its own size field.
				if (4 == bodyTotalLen) {
					bodyLen += 4;
					return bodyLen;
				}
				int nStrLen = (int) buffer.getUnsignedInt();
				tag = "";
				// A string must fit in the rest of the declared body after its length prefix.
				// bodyLen does not count the size field yet, so 8 bytes come before this one.
				if (nStrLen < 0 || nStrLen > bodyTotalLen - bodyLen - 8) {
					return -1;
				}
				if (nStrLen > 0) {
					byte[] byteTmp = new byte[nStrLen];
					buffer.getBytes(byteTmp);
					tag = new String(byteTmp);
					bodyLen += (4 + nStrLen);
				} else {
					bodyLen += 4;
				}

				// This finally counts the size field read at the start. From here on, each string
				// adds its bytes first and its prefix afterwards.
				bodyLen += 4;
				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				nStrLen = (int) buffer.getUnsignedInt();
				title = "";
				if (nStrLen < 0 || nStrLen > bodyTotalLen - bodyLen - 4) {
					return -1;
				}
				if (nStrLen > 0) {
					byte[] byteTmp = new byte[nStrLen];
					buffer.getBytes(byteTmp);
					title = new String(byteTmp);
					bodyLen += nStrLen;
				}

				bodyLen += 4;
				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				nStrLen = (int) buffer.getUnsignedInt();
				content = "";
				if (nStrLen < 0 || nStrLen > bodyTotalLen - bodyLen - 4) {
					return -1;
				}
				if (nStrLen > 0) {
					byte[] byteTmp = new byte[nStrLen];
					buffer.getBytes(byteTmp);
					content = new String(byteTmp);
					bodyLen += nStrLen;
				}

				bodyLen += 4;
				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				// The unsigned 32-bit value is widened into a long, so timeout is never negative.
				timeout = buffer.getUnsignedInt();
				bodyLen += 4;

				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				nStrLen = (int) buffer.getUnsignedInt();
				push_style = "";
				if (nStrLen < 0 || nStrLen > bodyTotalLen - bodyLen - 4) {
					return -1;
				}
				if (nStrLen > 0) {
					byte[] byteTmp = new byte[nStrLen];
					buffer.getBytes(byteTmp);
					push_style = new String(byteTmp);
					bodyLen += nStrLen;
				}

				bodyLen += 4;
				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				nStrLen = (int) buffer.getUnsignedInt();
				push_channel = "";
				if (nStrLen < 0 || nStrLen > bodyTotalLen - bodyLen - 4) {
					return -1;
				}
				if (nStrLen > 0) {
					byte[] byteTmp = new byte[nStrLen];
					buffer.getBytes(byteTmp);
					push_channel = new String(byteTmp);
					bodyLen += nStrLen;
				}

				bodyLen += 4;
				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				nStrLen = (int) buffer.getUnsignedInt();
				channel = "";
				if (nStrLen < 0 || nStrLen > bodyTotalLen - bodyLen - 4) {
					return -1;
				}
				if (nStrLen > 0) {
					byte[] byteTmp = new byte[nStrLen];
					buffer.getBytes(byteTmp);
					channel = new String(byteTmp);
					bodyLen += nStrLen;
				}

				bodyLen += 4;

				return bodyLen;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}

		/**
		 * Writes a zero placeholder for the size, then every field in read order, then seeks back
		 * to patch in bodyLen and restores the position so the caller continues after the body.
		 * Every string must be non-null, or getBytes throws and the method returns -1. Example:
		 * tag "a", title "bc", the rest empty: 5 + 4 size + 6 + 4 + 4 timeout + 4 + 4 + 4 = 35.
		 */
		@Override
		public int writeBytes(ByteBuffer buffer) {
			try {
				int curPos = buffer.position();
				int bodyLen = 0;

				buffer.putInt(0);
				byte[] byteTmp = tag.getBytes();
				int nLen = byteTmp.length;
				buffer.putUnsignedInt(nLen);
				buffer.putBytes(byteTmp);
				bodyLen += (4 + nLen);
				bodyLen += 4;
				byteTmp = title.getBytes();
				nLen = byteTmp.length;
				buffer.putUnsignedInt(nLen);
				buffer.putBytes(byteTmp);
				bodyLen += (4 + nLen);
				byteTmp = content.getBytes();
				nLen = byteTmp.length;
				buffer.putUnsignedInt(nLen);
				buffer.putBytes(byteTmp);
				bodyLen += (4 + nLen);
				buffer.putUnsignedInt(timeout);
				bodyLen += 4;
				byteTmp = push_style.getBytes();
				nLen = byteTmp.length;
				buffer.putUnsignedInt(nLen);
				buffer.putBytes(byteTmp);
				bodyLen += (4 + nLen);
				byteTmp = push_channel.getBytes();
				nLen = byteTmp.length;
				buffer.putUnsignedInt(nLen);
				buffer.putBytes(byteTmp);
				bodyLen += (4 + nLen);
				byteTmp = channel.getBytes();
				nLen = byteTmp.length;
				buffer.putUnsignedInt(nLen);
				buffer.putBytes(byteTmp);
				bodyLen += (4 + nLen);
				int lastPos = buffer.position();
				buffer.resetPosition(curPos);
				buffer.putUnsignedInt(bodyLen);
				buffer.resetPosition(lastPos);
				return bodyLen;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
	}
}
