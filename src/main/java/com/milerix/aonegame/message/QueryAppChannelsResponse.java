/*
 * Response message with command number 1951, one above its request, whose body is a list of KVPair
 * entries. writeBytes emits a size placeholder, an element count and each pair's own encoding,
 * then patches the size. readBytes reverses this, handing each element to KVPair.readBytes and
 * summing the lengths the elements report.
 */
package com.milerix.aonegame.message;

import java.util.ArrayList;
import java.util.List;

public class QueryAppChannelsResponse extends AoneMessage {
	public QueryAppChannelsResponse() {
		this.number = 1951;
		this.header = new AoneMessageRespHeader();
		this.header.cmdNum = 1951L;
		this.body = new QueryAppChannelsRespBody();
	}

	public AoneMessageRespHeader header() { return (AoneMessageRespHeader) this.header; }
	public QueryAppChannelsRespBody body() { return (QueryAppChannelsRespBody) this.body; }

	public class QueryAppChannelsRespBody implements AoneMessageBody {
		public List<KVPair> channels = new ArrayList<KVPair>();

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
				// Clearing first stops a reused body from piling up entries across reads. If an
				// element fails, the entries read before it stay in the list.
				channels.clear();
				for (int i=0; i<nArrayLen; ++i) {
					channels.add(new KVPair());
					curLen = channels.get(i).readBytes(buffer);
					if (-1 == curLen) {
						return -1;
					}
					bodyLen += curLen;
				}

				// This counts the leading size field. Example: an empty list is written as 8 bytes
				// (count 0 plus size) and reads back as 8.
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
				int nArrayLen = channels.size();
				buffer.putUnsignedInt(nArrayLen);
				bodyLen += 4;
				for (int j=0; j<nArrayLen; ++j) {
					int nLen = channels.get(j).writeBytes(buffer);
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
