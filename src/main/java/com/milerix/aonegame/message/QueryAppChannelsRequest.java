/*
 * Request message with command number 1950. Its body holds an unsigned 32-bit appid and a one-byte
 * flag, behind a four-byte total length that writeBytes back-fills and readBytes uses to decide
 * whether the flag is present.
 */
package com.milerix.aonegame.message;

public class QueryAppChannelsRequest extends AoneMessage {
	public QueryAppChannelsRequest() {
		this.number = 1950;
		this.header = new AoneMessageReqHeader();
		this.header.cmdNum = 1950L;
		this.body = new QueryAppChannelsReqBody();
	}

	public AoneMessageReqHeader header() { return (AoneMessageReqHeader) this.header; }
	public QueryAppChannelsReqBody body() { return (QueryAppChannelsReqBody) this.body; }

	public class QueryAppChannelsReqBody implements AoneMessageBody {
		public long appid;
		public boolean is_use_alias;

		/**
		 * The second addition counts the size field. Example: a total of 8 stops after appid and
		 * leaves is_use_alias unchanged. A total of 9 also reads the flag and returns 9.
		 */
		@Override
		public int readBytes(ByteBuffer buffer) {
			try {
				int bodyLen = 0;

				int bodyTotalLen = (int) buffer.getUnsignedInt();
				if (4 == bodyTotalLen) {
					bodyLen += 4;
					return bodyLen;
				}
				appid = buffer.getUnsignedInt();
				bodyLen += 4;

				bodyLen += 4;
				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				is_use_alias = buffer.getBoolean();
				bodyLen += 1;

				return bodyLen;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		public int writeBytes(ByteBuffer buffer) {
			try {
				int curPos = buffer.position();
				int bodyLen = 0;

				// The zero placeholder is overwritten with the final length, which is always 9
				// here.
				buffer.putInt(0);
				buffer.putUnsignedInt(appid);
				bodyLen += 4;
				bodyLen += 4;
				buffer.putBoolean(is_use_alias);
				bodyLen += 1;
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
