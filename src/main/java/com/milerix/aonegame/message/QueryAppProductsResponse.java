/*
 * Response message with command number 1955 whose body is a list of PayProductInfo entries. Each
 * entry writes and reads itself, and the body sums the lengths the entries report under an element
 * count and a back-filled four-byte size.
 */
package com.milerix.aonegame.message;

import java.util.ArrayList;
import java.util.List;

public class QueryAppProductsResponse extends AoneMessage {
	public QueryAppProductsResponse() {
		this.number = 1955;
		this.header = new AoneMessageRespHeader();
		this.header.cmdNum = 1955L;
		this.body = new QueryAppProductsRespBody();
	}

	public AoneMessageRespHeader header() { return (AoneMessageRespHeader) this.header; }
	public QueryAppProductsRespBody body() { return (QueryAppProductsRespBody) this.body; }

	public class QueryAppProductsRespBody implements AoneMessageBody {
		public List<PayProductInfo> products = new ArrayList<PayProductInfo>();

		@Override
		public int readBytes(ByteBuffer buffer) {
			try {
				int bodyLen = 0;
				int curLen;

				int bodyTotalLen = (int) buffer.getUnsignedInt();
				if (4 == bodyTotalLen) {
					bodyLen += 4;
					return bodyLen;
				}
				int nArrayLen = (int) buffer.getUnsignedInt();
				bodyLen += 4;
				// Clearing first makes each read replace the list. A -1 from any entry ends the
				// read, and the entries parsed so far stay in place.
				products.clear();
				for (int i=0; i<nArrayLen; ++i) {
					products.add(new PayProductInfo());
					curLen = products.get(i).readBytes(buffer);
					if (-1 == curLen) {
						return -1;
					}
					bodyLen += curLen;
				}

				// This counts the size field. An empty list occupies 8 bytes: the count and the
				// size.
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

				buffer.putInt(0);
				int nArrayLen = products.size();
				buffer.putUnsignedInt(nArrayLen);
				bodyLen += 4;
				for (int j=0; j<nArrayLen; ++j) {
					int nLen = products.get(j).writeBytes(buffer);
					if (-1 == nLen) {
						return -1;
					}
					bodyLen += nLen;
				}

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
