/*
 * Builds, writes and reads a request with command number 1800 carrying a user id, a token, an auth
 * key and nested device and app version blocks. writeBytes writes them after a 4-byte size prefix
 * that it fills in last. readBytes reads them back, ending early when the prefix's byte count is
 * reached. It hands the two nested blocks to their own readers and adds in the byte counts they
 * return.
 */
package com.milerix.aonegame.message;

public class UserVerifyRequest extends AoneMessage {
	public UserVerifyRequest(){
		this.number = 1800;

		this.header = new AoneMessageReqHeader();
		((AoneMessageReqHeader)this.header).cmdNum = (long) this.number;
		// The body is an inner class instance tied to this message.
		this.body = new UserVerifyReqBody();
	}
	
	public AoneMessageReqHeader header(){
		return (AoneMessageReqHeader)this.header;
	}
	
	public UserVerifyReqBody body(){
		return (UserVerifyReqBody)this.body;
	}
	
	public class UserVerifyReqBody implements AoneMessageBody{
		/**
		 * 用户ID
		 * 长度为4
		 */
		public long user_id;
		
		/**
		 * 玩家登录token
		 */
		public String token;
		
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
		@Override
		public int readBytes(ByteBuffer data) {
			try {
				int body_size = (int)data.getUnsignedInt();
				// A size of 4 is the prefix alone, which is an empty body, and no field is
				// changed.
				if(4 == body_size)
					return 4;
				int var_size = 4;
				
				//user_id
				this.user_id = data.getUnsignedInt();
				var_size += 4;
				// A body holding only the prefix and user_id, 8 bytes in all, ends here.
				if(var_size == body_size)
					return var_size;
				
				//token
				int str_size = (int)data.getUnsignedInt();
				this.token = "";
				var_size += 4;
				if(str_size>0){
					// A token length larger than the bytes left under body_size gives -1. For
					// example, body_size 16 leaves 4 bytes after the token's length prefix, so a
					// length of 5 fails.
					if(str_size > body_size - var_size)
						return -1;
					byte [] arg_buf = new byte[str_size];
					data.getBytes(arg_buf);
					this.token = new String(arg_buf);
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
				// A fresh DeviceInfo is read into, so nothing from a previous read carries over,
				// and its -1 is passed up.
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
				return var_size;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;

		}

		@Override
		public int writeBytes(ByteBuffer data) {
			try {
				int head_pos = data.position();
				data.putInt(0);
				int var_size = 4;
				
				//user_id
				data.putUnsignedInt(this.user_id);
				var_size += 4;
				
				//token
				byte [] arg_buf = this.token.getBytes();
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
	
				// Saving tail_pos before rewinding lets writing resume after the body. With empty
				// strings and nested sizes D and V, the size is 4+4+4+4+D+V.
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
