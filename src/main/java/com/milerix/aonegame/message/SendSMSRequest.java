/*
 * Builds, writes and reads a request with command number 1902 carrying a list of phone strings,
 * message content and a timeout. writeBytes writes a 4-byte size prefix that is patched last, then
 * the element count, then each phone as a length plus its bytes, then content and timeout.
 * readBytes reverses this and bounds every count and length by the declared size.
 */
package com.milerix.aonegame.message;

import java.util.ArrayList;
import java.util.List;

public class SendSMSRequest extends AoneMessage {
	public SendSMSRequest(){
		this.number = 1902;

		this.header = new AoneMessageReqHeader();
		this.header.cmdNum = this.number;
		this.body = new SendSMSReqBody();
	}
	
	public AoneMessageReqHeader header(){
		return (AoneMessageReqHeader)this.header;
	}
	
	public SendSMSReqBody body(){
		return (SendSMSReqBody)this.body;
	}
	
	public class SendSMSReqBody implements AoneMessageBody{
		
		/**
		 * 收件人列表
		 */
		public List<String> phones;
		
		/**
		 * 短信内容
		 */
		public String content;
		
		/**
		 * 超时时间
		 */
		public long timeout;
		
		/**
		 * The list is created here so the writer can read its size and the reader can clear it.
		 */
		public SendSMSReqBody(){
			this.phones = new ArrayList<String>();
		}
		
		@Override
		public int readBytes(ByteBuffer is) {
			try {
				int body_size = (int)is.getUnsignedInt();
				if(4 == body_size)
					return 4;
				int var_size = 4;
				//phones
				int count =(int) is.getUnsignedInt();
				var_size += 4;
				// Every phone costs at least 4 bytes, so count must be at most (body_size - 8) /
				// 4. For example, body_size 20 allows 3.
				if(count > (body_size - var_size) / 4)
					return -1;
				// Clearing comes after the bound check, so a read replaces the list rather than
				// appending to it.
				this.phones.clear();
				for(int i = 0;i < count;i++){
					int str_size = (int)is.getUnsignedInt();
					var_size += 4;
					if(str_size>0){
						if(str_size > body_size - var_size)
							return -1;
						byte [] arg_buf = new byte[str_size];
						is.getBytes(arg_buf);
						String item = new String(arg_buf);
						var_size += str_size;
						this.phones.add(item);
					}
					else{
						// Empty phones are kept as empty strings, so the list keeps one entry per
						// counted element.
						this.phones.add(new String());
					}
				}
				
				//content
				if(var_size == body_size)
					return var_size;
				int str_size = (int)is.getUnsignedInt();
				this.content = "";
				var_size += 4;
				if(str_size>0){
					if(str_size > body_size - var_size)
						return -1;
					byte [] arg_buf = new byte[str_size];
					is.getBytes(arg_buf);
					this.content = new String(arg_buf);
					var_size += str_size;
				}
				
				//timeout
				if(var_size == body_size)
					return var_size;
				this.timeout = is.getUnsignedInt();
				var_size += 4;
				return var_size;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		public int writeBytes(ByteBuffer os) {
			try {
				int head_pos = os.position();
				os.putInt(0);
				int var_size = 4;
				//phones
				int count =  phones.size();
				os.putUnsignedInt(count);
				var_size += 4;
				for(int i = 0;i < count;i++){
					// A null phone or content makes getBytes throw, and the method returns -1.
					byte [] arg_buf = this.phones.get(i).getBytes();
					os.putUnsignedInt(arg_buf.length);
					os.putBytes(arg_buf);
					var_size+=4;
					var_size+=arg_buf.length;
				}
				//content
				byte [] arg_buf = this.content.getBytes();
				os.putUnsignedInt(arg_buf.length);
				os.putBytes(arg_buf);
				var_size+=4;
				var_size+=arg_buf.length;
				
				//timeout
				os.putUnsignedInt(this.timeout);
				var_size+=4;

				int tail_pos = os.position();

				// The writer patches the total size at head_pos and then restores tail_pos. Two
				// 11-byte phones with 5-byte content give 4+4+2*(4+11)+(4+5)+4 = 51.
				os.resetPosition(head_pos);
				os.putUnsignedInt(var_size);
				os.resetPosition(tail_pos);
				return var_size;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

	}
}
