/*
 * Defines a bind request message: the constructor fixes its command number, stamps it into a
 * request header, and attaches a body. The body holds three strings, an embedded DeviceInfo, an
 * embedded AppVersionInfo and a final string. The two embedded parts are handled by their own
 * readBytes and writeBytes, whose returned sizes include their own length headers and are added
 * straight into the outer total. After its known fields, readBytes skips any remaining bytes up to
 * the declared total and rejects an encoding whose fields overrun it.
 */
package com.milerix.aonegame.message;

public class OAuthBindRequest extends AoneMessage {
	public OAuthBindRequest() {
		this.number = 1706;
		this.header = new AoneMessageReqHeader();
		this.header().cmdNum = this.number;
		this.body = new OAuthBindReqBody();
	}

	public AoneMessageReqHeader header() {
		return (AoneMessageReqHeader)this.header;
	}
	public OAuthBindReqBody body() {
		return (OAuthBindReqBody)this.body;
	}

	public class OAuthBindReqBody implements AoneMessageBody{
		public String oauth_type;
		public String oauth_token;
		public String auth_key;
		/**
		 * Pre-built so writeBytes works on a fresh body; readBytes replaces both with new
		 * instances when they are present in the input.
		 */
		public DeviceInfo device_info = new DeviceInfo();
		public AppVersionInfo version_info = new AppVersionInfo();
		public String oauth_account;

		@Override
		public int readBytes(ByteBuffer buffer) {
			int target = 0;
			try {
				int len = (int)buffer.getUnsignedInt();
				target+=4;
				if(target == len) {
					return target;
				}
				//oauth_type
				int strLen = (int)buffer.getUnsignedInt();
				oauth_type = "";
				if(strLen > 0) {
					byte[] b = new byte[strLen];
					buffer.getBytes(b);
					oauth_type = new String(b);
					target+=strLen;
				}
				//oauth_token
				target+=4;
				if(target == len) {
					return target;
				}
				strLen = (int)buffer.getUnsignedInt();
				oauth_token = "";
				if(strLen > 0) {
					byte[] b = new byte[strLen];
					buffer.getBytes(b);
					oauth_token = new String(b);
					target+=strLen;
				}
				//auth_key
				target+=4;
				if(target == len) {
					return target;
				}
				strLen = (int)buffer.getUnsignedInt();
				auth_key = "";
				if(strLen > 0) {
					byte[] b = new byte[strLen];
					buffer.getBytes(b);
					auth_key = new String(b);
					target+=strLen;
				}
				//device_info
				target+=4;
				// target includes auth_key's prefix here. No prefix is added after the embedded
				// parts because their returned sizes already include their headers.
				if(target == len) {
					return target;
				}
				device_info = new DeviceInfo();
				int ret = device_info.readBytes(buffer);
				// A failed embedded parse aborts the whole body with -1.
				if(ret == -1) {
					return -1;
				}
				target += ret;
				if(target == len) {
					return target;
				}
				//version_info
				version_info = new AppVersionInfo();
				ret = version_info.readBytes(buffer);
				if(ret == -1) {
					return -1;
				}
				target += ret;
				if(target == len) {
					return target;
				}
				//oauth_account
				strLen = (int)buffer.getUnsignedInt();
				oauth_account = "";
				if(strLen > 0) {
					byte[] b = new byte[strLen];
					buffer.getBytes(b);
					oauth_account = new String(b);
					target+=strLen;
				}
				// Count oauth_account's own 4-byte prefix.
				target+=4;

				if(target == len) {
					return target;
				}
				// A running count past the declared total means the fields do not fit their own
				// header, so the body is rejected.
				if(target > len) {
					return -1;
				}

				// skip trailing fields unknown to this version
				target = len - target;
				
				// Example: len 120 with 100 bytes parsed moves the position 20 bytes forward and
				// returns 120, so the caller stays aligned with the header.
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
				// the total length includes the 4-byte length header itself
				int target = 4;
				
				int start = sbuffer.position();
				sbuffer.putInt(0);
				//oauth_type
				byte[] data = oauth_type.getBytes();
				int len = data.length;
				
				sbuffer.putUnsignedInt(len);
				sbuffer.putBytes(data);
				target += len+4;
				//oauth_token
				data = oauth_token.getBytes();
				len = data.length;
				
				sbuffer.putUnsignedInt(len);
				sbuffer.putBytes(data);
				target += len+4;
				//auth_key
				data = auth_key.getBytes();
				len = data.length;
				
				sbuffer.putUnsignedInt(len);
				sbuffer.putBytes(data);
				target += len+4;
				//device_info
				len = device_info.writeBytes(sbuffer);
				if(len == -1) {
					return -1;
				}
				target += len;
				//version_info
				len = version_info.writeBytes(sbuffer);
				if(len == -1) {
					return -1;
				}
				target += len;
				//oauth_account
				data = oauth_account.getBytes();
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
