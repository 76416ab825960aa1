/*
 * Request message with command number 1952 whose body is a single unsigned 32-bit appid behind a
 * four-byte total-length field.
 */
package com.milerix.aonegame.message;

public class QueryAppLangsRequest extends AoneMessage {
	public QueryAppLangsRequest() {
		this.number = 1952;
		this.header = new AoneMessageReqHeader();
		this.header.cmdNum = 1952L;
		this.body = new QueryAppLangsReqBody();
	}

	public AoneMessageReqHeader header() { return (AoneMessageReqHeader) this.header; }
	public QueryAppLangsReqBody body() { return (QueryAppLangsReqBody) this.body; }

	public class QueryAppLangsReqBody implements AoneMessageBody {
		public long appid;

		@Override
		public int readBytes(ByteBuffer buffer) {
			try {
				int bodyLen = 0;

				// Any total other than 4 is taken to include appid. The result is 8 whatever the
				// declared total, since bodyTotalLen is only compared with 4.
				int bodyTotalLen = (int) buffer.getUnsignedInt();
				if (4 == bodyTotalLen) {
					bodyLen += 4;
					return bodyLen;
				}
				appid = buffer.getUnsignedInt();
				bodyLen += 4;

				bodyLen += 4;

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

				// This placeholder is later patched with 8: four bytes for the size and four for
				// appid.
				buffer.putInt(0);
				buffer.putUnsignedInt(appid);
				bodyLen += 4;
				bodyLen += 4;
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
