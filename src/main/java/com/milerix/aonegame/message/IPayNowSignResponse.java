/*
 * Defines a response message whose constructor sets its command number and installs a response
 * header stamped with it. The body holds a single string, sign_content. That body is a
 * self-counting 4-byte total followed by the string's 4-byte byte count and its bytes.
 */
package com.milerix.aonegame.message;

public class IPayNowSignResponse extends AoneMessage {
	public IPayNowSignResponse() {
		this.number = 1957;
		this.header = new AoneMessageRespHeader();
		this.header().cmdNum = this.number;
		this.body = new IPayNowSignRespBody();
	}

	public AoneMessageRespHeader header() {
		return (AoneMessageRespHeader)this.header;
	}
	public IPayNowSignRespBody body() {
		return (IPayNowSignRespBody)this.body;
	}

	public class IPayNowSignRespBody implements AoneMessageBody{
		public String sign_content;

		@Override
		public int readBytes(ByteBuffer buffer) {
			int target = 0;
			try {
				int len = (int)buffer.getUnsignedInt();
				target+=4;
				// A total of 4 means an empty body and leaves sign_content unchanged, which is
				// null on a fresh message.
				if(target == len) {
					return target;
				}
				//sign_content
				int strLen = (int)buffer.getUnsignedInt();
				sign_content = "";
				if(strLen > 0) {
					byte[] b = new byte[strLen];
					buffer.getBytes(b);
					sign_content = new String(b);
					target+=strLen;
				}

				
			}catch(Exception e) {
				e.printStackTrace();
				return -1;
			}
			return target+4;
		}

		@Override
		public int writeBytes(ByteBuffer sbuffer) {
			try {
				// the total length includes the 4-byte length header itself
				int target = 4;
				
				int start = sbuffer.position();
				sbuffer.putInt(0);
				//sign_content
				byte[] data = sign_content.getBytes();
				int len = data.length;
				
				sbuffer.putUnsignedInt(len);
				sbuffer.putBytes(data);
				// For example, a 10-byte sign_content yields 4 + 10 + 4 = 18, which is both
				// written to the header and returned.
				target += len+4;

				int end = sbuffer.position();
				sbuffer.resetPosition(start);
				sbuffer.putUnsignedInt(target);
				sbuffer.resetPosition(end);
				return target;
			}catch(Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
	}
}
