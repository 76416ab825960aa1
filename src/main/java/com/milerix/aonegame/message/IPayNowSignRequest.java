/*
 * Defines a request message whose constructor fixes its command number and installs a request
 * header stamped with that number. It also attaches a body with two strings, channel and content.
 * The typed header() and body() accessors cast the inherited fields, so they depend on the
 * constructor's choices staying in place. The body serializes as a self-counting 4-byte total,
 * then each string as a 4-byte byte count plus its bytes.
 */
package com.milerix.aonegame.message;

public class IPayNowSignRequest extends AoneMessage {
	public IPayNowSignRequest() {
		this.number = 1956;
		this.header = new AoneMessageReqHeader();
		// The header must carry the same command number as the message, so it is copied right
		// after the header is created.
		this.header().cmdNum = this.number;
		this.body = new IPayNowSignReqBody();
	}

	public AoneMessageReqHeader header() {
		return (AoneMessageReqHeader)this.header;
	}
	public IPayNowSignReqBody body() {
		return (IPayNowSignReqBody)this.body;
	}

	/**
	 * As a non-static inner class it needs an outer message instance, which is why the constructor
	 * creates it.
	 */
	public class IPayNowSignReqBody implements AoneMessageBody{
		public String channel;
		public String content;

		@Override
		public int readBytes(ByteBuffer buffer) {
			int target = 0;
			try {
				int len = (int)buffer.getUnsignedInt();
				target+=4;
				if(target == len) {
					return target;
				}
				//channel
				int strLen = (int)buffer.getUnsignedInt();
				channel = "";
				if(strLen > 0) {
					byte[] b = new byte[strLen];
					buffer.getBytes(b);
					channel = new String(b);
					target+=strLen;
				}
				//content
				target+=4;
				if(target == len) {
					return target;
				}
				strLen = (int)buffer.getUnsignedInt();
				content = "";
				if(strLen > 0) {
					byte[] b = new byte[strLen];
					buffer.getBytes(b);
					content = new String(b);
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
				//channel
				byte[] data = channel.getBytes();
				int len = data.length;
				
				sbuffer.putUnsignedInt(len);
				sbuffer.putBytes(data);
				target += len+4;
				//content
				data = content.getBytes();
				len = data.length;
				
				sbuffer.putUnsignedInt(len);
				sbuffer.putBytes(data);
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
