/*
 * Request message with command number 1954 whose body is one string, channel, written as a length
 * prefix and bytes in the platform default charset behind a back-filled total length.
 */
package com.milerix.aonegame.message;

public class QueryAppProductsRequest extends AoneMessage {
	public QueryAppProductsRequest() {
		this.number = 1954;
		this.header = new AoneMessageReqHeader();
		this.header.cmdNum = 1954L;
		this.body = new QueryAppProductsReqBody();
	}

	public AoneMessageReqHeader header() { return (AoneMessageReqHeader) this.header; }
	public QueryAppProductsReqBody body() { return (QueryAppProductsReqBody) this.body; }

	public class QueryAppProductsReqBody implements AoneMessageBody {
		public String channel;

		@Override
		public int readBytes(ByteBuffer buffer) {
			try {
				int bodyLen = 0;

				int bodyTotalLen = (int) buffer.getUnsignedInt();
				if (4 == bodyTotalLen) {
					bodyLen += 4;
					return bodyLen;
				}
				// A zero length leaves channel empty and counts only the prefix. The unsigned
				// length is cast to int, so a value that wraps negative also yields an empty
				// string.
				int nStrLen = (int) buffer.getUnsignedInt();
				channel = "";
				if (nStrLen > 0) {
					byte[] byteTmp = new byte[nStrLen];
					buffer.getBytes(byteTmp);
					channel = new String(byteTmp);
					bodyLen += (4 + nStrLen);
				} else {
					bodyLen += 4;
				}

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

				// channel must be non-null, since getBytes throws otherwise and the method returns
				// -1. Example: "abc" gives 4 + 3 + 4 size = 11.
				buffer.putInt(0);
				byte[] byteTmp = channel.getBytes();
				int nLen = byteTmp.length;
				buffer.putUnsignedInt(nLen);
				buffer.putBytes(byteTmp);
				bodyLen += (4 + nLen);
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
