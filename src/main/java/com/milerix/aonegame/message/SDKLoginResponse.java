/*
 * Builds, writes and reads a response with command number 1703 whose body holds a numeric user id,
 * an account string, a token and an ext string. writeBytes lays them out after a 4-byte size
 * prefix and patches that prefix once the length is known. readBytes reads them back in the same
 * order, returns early when the declared size is used up, and skips any extra trailing bytes. Both
 * methods return the byte count, or -1 on a bad length or an exception.
 */
package com.milerix.aonegame.message;

public class SDKLoginResponse extends AoneMessage {
	public SDKLoginResponse(){
		this.number = 1703;

		this.header = new AoneMessageRespHeader();
		this.header.cmdNum = this.number;
		this.body = new SDKLoginRespBody();
	}
	
	public AoneMessageRespHeader header(){
		return (AoneMessageRespHeader)this.header;
	}
	
	public SDKLoginRespBody body(){
		return (SDKLoginRespBody)this.body;
	}
	
	/**
	 * This is an inner class, so each body needs an enclosing SDKLoginResponse, and the
	 * constructor supplies one.
	 */
	public class SDKLoginRespBody implements AoneMessageBody{
		/**
		 * 用户ID
		 */
		public long user_id;
		
		/**
		 * 用户的唯一标识
		 */
		public String user_account;
		
		/**
		 * 鉴权token
		 */
		public String token;
		
		
		/**
		 * 扩展信息
		 */
		public String ext;
		
		@Override
		public int readBytes(ByteBuffer data) {
			try {
				// The size prefix includes itself, so 4 is an empty body that leaves every field
				// unchanged.
				int body_size = (int)data.getUnsignedInt();
				if(4 == body_size)
					return 4;
				int var_size = 4;
				
				//user_id
				this.user_id = data.getUnsignedInt();
				var_size += 4;
				// A body of exactly 8 bytes carries only user_id, and user_account, token and ext
				// keep their previous values.
				if(var_size == body_size)
					return var_size;
				
				//user_account
				int str_size = (int)data.getUnsignedInt();
				this.user_account = "";
				var_size += 4;
				if(str_size>0){
					// A length that would run past body_size is rejected. For example, body_size
					// 20 leaves 20-12 = 8 bytes after user_id and the length prefix, so a length
					// of 9 returns -1.
					if(str_size > body_size - var_size)
						return -1;
					byte [] arg_buf = new byte[str_size];
					data.getBytes(arg_buf);
					this.user_account = new String(arg_buf);
					var_size += str_size;
				}
				
				//token
				if(var_size == body_size)
					return var_size;
				str_size = (int)data.getUnsignedInt();
				this.token = "";
				var_size += 4;
				if(str_size>0){
					if(str_size > body_size - var_size)
						return -1;
					byte [] arg_buf = new byte[str_size];
					data.getBytes(arg_buf);
					this.token = new String(arg_buf);
					var_size += str_size;
				}
				//ext
				if(var_size == body_size)
					return var_size;
				str_size = (int)data.getUnsignedInt();
				this.ext = "";
				var_size += 4;
				if(str_size>0){
					if(str_size > body_size - var_size)
						return -1;
					byte [] arg_buf = new byte[str_size];
					data.getBytes(arg_buf);
					this.ext = new String(arg_buf);
					var_size += str_size;
				}

				if(var_size == body_size)
					return var_size;

				// Bytes beyond ext from a longer body are skipped, and the result is reported as
				// body_size.
				if(var_size>body_size)
					return -1;
				// skip unknown trailing fields
				int offset = body_size - var_size;
				data.resetPosition(data.position()+offset);
				var_size=body_size;				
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
				// This placeholder keeps room for the size, which is only known after the strings
				// are encoded.
				data.putInt(0);
				int var_size = 4;
				
				//user_id
				data.putUnsignedInt(this.user_id);
				var_size += 4;
				
				//user_account
				byte [] arg_buf = this.user_account.getBytes();
				data.putUnsignedInt(arg_buf.length);
				data.putBytes(arg_buf);
				var_size+=4;
				var_size+=arg_buf.length;
				
				//token
				arg_buf = this.token.getBytes();
				data.putUnsignedInt(arg_buf.length);
				data.putBytes(arg_buf);
				var_size+=4;
				var_size+=arg_buf.length;
				
				//ext
				arg_buf = this.ext.getBytes();
				data.putUnsignedInt(arg_buf.length);
				data.putBytes(arg_buf);
				var_size+=4;
				var_size+=arg_buf.length;
				
				int tail_pos = data.position();
	
				// The writer rewinds to patch the real size, then returns to tail_pos so later
				// writes continue after the body. With all three strings empty, the size is
				// 4+4+3*4 = 20.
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
