/*
 * Defines the bind response message: a response header stamped with the command number set in the
 * constructor, and a body holding a numeric user id followed by three strings. The body is a
 * self-counting 4-byte total, the id as a 4-byte unsigned value, then each string as a 4-byte byte
 * count and its bytes. readBytes stops early when the total is reached, rejects an overrun, and
 * skips trailing bytes. On success it has therefore consumed exactly the declared length.
 */
package com.milerix.aonegame.message;

public class OAuthBindResponse extends AoneMessage {
	public OAuthBindResponse() {
		this.number = 1707;
		this.header = new AoneMessageRespHeader();
		this.header().cmdNum = this.number;
		this.body = new OAuthBindRespBody();
	}

	public AoneMessageRespHeader header() {
		return (AoneMessageRespHeader)this.header;
	}
	public OAuthBindRespBody body() {
		return (OAuthBindRespBody)this.body;
	}

	public class OAuthBindRespBody implements AoneMessageBody{
		public long user_id;
		public String user_account;
		public String token;
		public String ext;

		@Override
		public int readBytes(ByteBuffer buffer) {
			int target = 0;
			try {
				int len = (int)buffer.getUnsignedInt();
				target+=4;
				if(target == len) {
					return target;
				}
				user_id = buffer.getUnsignedInt();
				target+=4;
				// A total of 8 carries only user_id, and the three strings keep their previous
				// values.
				if(target == len) {
					return target;
				}
				//user_account
				int strLen = (int)buffer.getUnsignedInt();
				user_account = "";
				if(strLen > 0) {
					byte[] b = new byte[strLen];
					buffer.getBytes(b);
					user_account = new String(b);
					target+=strLen;
				}
				//token
				target+=4;
				if(target == len) {
					return target;
				}
				strLen = (int)buffer.getUnsignedInt();
				token = "";
				if(strLen > 0) {
					byte[] b = new byte[strLen];
					buffer.getBytes(b);
					token = new String(b);
					target+=strLen;
				}
				//ext
				target+=4;
				if(target == len) {
					return target;
				}
				strLen = (int)buffer.getUnsignedInt();
				ext = "";
				if(strLen > 0) {
					byte[] b = new byte[strLen];
					buffer.getBytes(b);
					ext = new String(b);
					target+=strLen;
				}
				// ext's prefix, counted after its bytes like the earlier ones.
				target+=4;

				if(target == len) {
					return target;
				}
				if(target > len) {
					return -1;
				}

				// skip trailing fields unknown to this version
				target = len - target;
				
				buffer.resetPosition(buffer.position() + target);
				return len;
					
			}catch(Exception e) {
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		public int writeBytes(ByteBuffer sbuffer) {
			try {
				// Starts at 0 because the header is counted together with user_id below; for
				// example, an empty user_account, a 3-byte token and an empty ext give 8 + 4 + 7 +
				// 4 = 23.
				int target = 0;
				
				int start = sbuffer.position();
				sbuffer.putInt(0);
				sbuffer.putUnsignedInt(user_id);
				// length header plus user_id
				target += 8;
				
				//user_account
				byte[] data = user_account.getBytes();
				int len = data.length;
				
				sbuffer.putUnsignedInt(len);
				sbuffer.putBytes(data);
				target += len+4;
				//token
				data = token.getBytes();
				len = data.length;
				
				sbuffer.putUnsignedInt(len);
				sbuffer.putBytes(data);
				target += len+4;
				//ext
				data = ext.getBytes();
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
