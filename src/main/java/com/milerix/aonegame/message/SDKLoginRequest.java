/*
 * Builds, writes and reads a request with command number 1702. Its body carries an SDK user id, an
 * SDK token and an auth key, then nested device and app version blocks, an SDK version string and
 * a delay value. The constructor pairs a request header with a fresh body. writeBytes puts the
 * fields in a fixed order after a 4-byte size prefix that it fills in last. readBytes walks the
 * same order and stops once the prefix's byte count is used up. Both methods return the number of
 * bytes handled, or -1 on failure.
 */
package com.milerix.aonegame.message;

public class SDKLoginRequest extends AoneMessage {
	public SDKLoginRequest(){
		this.number = 1702;

		this.header = new AoneMessageReqHeader();
		// cmdNum is copied from number, so the header carries the same command as the message
		// object.
		this.header.cmdNum = this.number;
		this.body = new SDKLoginReqBody();
	}
	
	public AoneMessageReqHeader header(){
		return (AoneMessageReqHeader)this.header;
	}
	
	public SDKLoginReqBody body(){
		return (SDKLoginReqBody)this.body;
	}
	
	/**
	 * This is an inner (non-static) class, so each body belongs to an enclosing SDKLoginRequest
	 * instance, and the constructor above creates one.
	 */
	public class SDKLoginReqBody implements AoneMessageBody{
		
		/**
		 * SDK提供的用户ID
		 */
		public String sdk_userid;
		
		/**
		 * SDK提供的token
		 */
		public String sdk_token;
		
		/**
		 * 加密验证authkey
		 */
		public String auth_key;
		
		/**
		 * 客户端设备信息
		 */
		public DeviceInfo  device_info = new DeviceInfo();
		
		/**
		 * 客户端APP版本信息
		 */
		public AppVersionInfo version_info = new AppVersionInfo();
		
		/**
		 * SDK版本
		 */
		public String sdk_version;
		
		/**
		 * 延迟时间，单位为ms
		 * 长度为4
		 */
		public long delay_ms;

		@Override
		public int readBytes(ByteBuffer data) {
			try {
				// The leading size counts its own 4 bytes. A value of 4 therefore means an empty
				// body, and the method returns without changing any field.
				int body_size = (int)data.getUnsignedInt();
				if(4 == body_size)
					return 4;
				int var_size = 4;
				
				//sdk_userid
				int str_size = (int)data.getUnsignedInt();
				this.sdk_userid = "";
				var_size += 4;
				if(str_size>0){
					if(str_size > body_size - var_size)
						return -1;
					byte [] arg_buf = new byte[str_size];
					data.getBytes(arg_buf);
					// The bytes are decoded with the platform default charset, which matches
					// getBytes() on the writing side.
					this.sdk_userid = new String(arg_buf);
					var_size += str_size;
				}
				
				//sdk_token
				if(var_size == body_size)
					return var_size;
				str_size = (int)data.getUnsignedInt();
				this.sdk_token = "";
				var_size += 4;
				if(str_size>0){
					if(str_size > body_size - var_size)
						return -1;
					byte [] arg_buf = new byte[str_size];
					data.getBytes(arg_buf);
					this.sdk_token = new String(arg_buf);
					var_size += str_size;
				}
				
				//auth_key
				if(var_size == body_size)
					return var_size;
				str_size = (int)data.getUnsignedInt();
				this.auth_key = "";
				var_size += 4;
				if(str_size>0){
					if(str_size > body_size - var_size)
						return -1;
					byte [] arg_buf = new byte[str_size];
					data.getBytes(arg_buf);
					this.auth_key = new String(arg_buf);
					var_size += str_size;
				}
				
				//device_info
				if(var_size == body_size)
					return var_size;
				// A fresh DeviceInfo is read into, so nothing from an earlier read survives. Its
				// reader returns its own byte count, which is added to var_size, and its -1 is
				// passed up.
				this.device_info = new DeviceInfo();;
				int device_info_bodysize= this.device_info.readBytes(data);
				if(device_info_bodysize==-1)
					return -1;
				var_size += device_info_bodysize;
				
				//version_info
				if(var_size == body_size)
					return var_size;
				this.version_info = new AppVersionInfo();;
				int version_info_bodysize= this.version_info.readBytes(data);
				if(version_info_bodysize==-1)
					return -1;
				var_size += version_info_bodysize;
				
				//sdk version
				if(var_size == body_size)
					return var_size;
				str_size = (int)data.getUnsignedInt();
				this.sdk_version = "";
				var_size += 4;
				if(str_size>0){
					if(str_size > body_size - var_size)
						return -1;
					byte [] arg_buf = new byte[str_size];
					data.getBytes(arg_buf);
					this.sdk_version = new String(arg_buf);
					var_size += str_size;
				}
				
				//delay 
				if(var_size == body_size)
					return var_size;
				this.delay_ms = data.getUnsignedInt();
				var_size += 4;
				if(var_size == body_size)
					return var_size;

				// Any bytes after delay_ms in a longer body are skipped by moving the position
				// forward, so reading ends exactly body_size bytes after the start.
				if(var_size>body_size)
					return -1;
				// skip unknown trailing fields
				int offset = body_size - var_size;
				data.resetPosition(data.position()+offset);
				var_size=body_size;				
				return var_size;
			} catch (Exception e) {
				// Any exception during reading is printed and reported as -1.
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		public int writeBytes(ByteBuffer data) {
			try {
				int head_pos = data.position();
				// This is a placeholder for the total size, overwritten once every field has been
				// written.
				data.putInt(0);
				int var_size = 4;
				
				//sdk_userid
				byte [] arg_buf = this.sdk_userid.getBytes();
				data.putUnsignedInt(arg_buf.length);
				data.putBytes(arg_buf);
				var_size+=4;
				var_size+=arg_buf.length;
				
				//sdk_token
				arg_buf = this.sdk_token.getBytes();
				data.putUnsignedInt(arg_buf.length);
				data.putBytes(arg_buf);
				var_size+=4;
				var_size+=arg_buf.length;
				
				//auth_key
				arg_buf = this.auth_key.getBytes();
				data.putUnsignedInt(arg_buf.length);
				data.putBytes(arg_buf);
				var_size+=4;
				var_size+=arg_buf.length;
				
				//device_info
				int device_info_bodysize= this.device_info.writeBytes(data);
				if(device_info_bodysize==-1)
					return -1;
				var_size += device_info_bodysize;
				
				//version_info
				int version_info_bodysize= this.version_info.writeBytes(data);
				if(version_info_bodysize==-1)
					return -1;
				var_size += version_info_bodysize;
				
				//sdk_version
				arg_buf = this.sdk_version.getBytes();
				data.putUnsignedInt(arg_buf.length);
				data.putBytes(arg_buf);
				var_size+=4;
				var_size+=arg_buf.length;
				
				//delay_ms
				data.putUnsignedInt(this.delay_ms);
				var_size+=4;
				
				// tail_pos must be saved before rewinding so writing can resume after the body
				// once the size is patched. With empty strings and nested sizes D and V, the size
				// is 4+3*4+D+V+4+4.
				int tail_pos = data.position();
	
				data.resetPosition(head_pos);
				data.putUnsignedInt(var_size);
				data.resetPosition(tail_pos);
				return var_size;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
	}

}
