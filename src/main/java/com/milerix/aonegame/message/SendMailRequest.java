/*
 * Builds, writes and reads a request with command number 1900 carrying a list of recipient
 * strings, a subject, content and a timeout. The body's list is created in its constructor and
 * refilled on each read. writeBytes emits a 4-byte size prefix that is patched at the end, then a
 * 4-byte element count, then each element as a length plus its bytes, then the remaining fields.
 * readBytes follows the same order and checks every count and length against the declared size.
 */
package com.milerix.aonegame.message;

import java.util.ArrayList;
import java.util.List;

public class SendMailRequest extends AoneMessage {
	public SendMailRequest(){
		this.number = 1900;

		this.header = new AoneMessageReqHeader();
		this.header.cmdNum = this.number;
		this.body = new SendMailReqBody();
	}
	
	public AoneMessageReqHeader header(){
		return (AoneMessageReqHeader)this.header;
	}
	
	public SendMailReqBody body(){
		return (SendMailReqBody)this.body;
	}
	
	public class SendMailReqBody implements AoneMessageBody{
		
		/**
		 * 收件列表
		 */
		public List<String> recipients;
		
		/**
		 * 主题
		 */
		public String subject;
		
		/**
		 * 邮件内容
		 */
		public String content;
		
		/**
		 * 超时时间
		 */
		public long timeout;
		
		/**
		 * The list exists from construction, so writeBytes can size it and readBytes can clear it
		 * without a null check.
		 */
		public SendMailReqBody(){
			this.recipients = new ArrayList<String>();
		}
		
		@Override
		public int readBytes(ByteBuffer is) {
			try {
				int body_size = (int)is.getUnsignedInt();
				// The prefix counts itself, so 4 means an empty body and the list is left as it
				// was.
				if(4 == body_size)
					return 4;
				int var_size = 4;
				//recipients
				int count =(int) is.getUnsignedInt();
				var_size += 4;
				// Each recipient needs at least its 4-byte length, so a count above the remaining
				// bytes divided by 4 cannot fit. For example, body_size 16 leaves 8 bytes,
				// allowing at most 2. The check runs before clearing, so a count rejected here
				// leaves the earlier list intact.
				if(count > (body_size - var_size) / 4)
					return -1;
				// Clearing makes each read replace the list rather than append to entries from an
				// earlier read.
				this.recipients.clear();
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
						this.recipients.add(item);
					}
					else{
						// A zero length still adds an empty string, so a fully read list has count
						// entries in the sender's order.
						this.recipients.add(new String());
					}
				}
				
				//subject
				if(var_size == body_size)
					return var_size;
				int str_size = (int)is.getUnsignedInt();
				this.subject = "";
				var_size += 4;
				if(str_size>0){
					if(str_size > body_size - var_size)
						return -1;
					byte [] arg_buf = new byte[str_size];
					is.getBytes(arg_buf);
					this.subject = new String(arg_buf);
					var_size += str_size;
				}
				
				//content
				if(var_size == body_size)
					return var_size;
				str_size = (int)is.getUnsignedInt();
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
				//recipients
				int count =  recipients.size();
				// The count goes first so the reader knows how many length-prefixed entries
				// follow.
				os.putUnsignedInt(count);
				var_size += 4;
				for(int i = 0;i < count;i++){
					// A null element, subject or content makes getBytes throw, which the catch
					// reports as -1.
					byte [] arg_buf = this.recipients.get(i).getBytes();
					os.putUnsignedInt(arg_buf.length);
					os.putBytes(arg_buf);
					var_size+=4;
					var_size+=arg_buf.length;
				}
				
				//subject
				byte [] arg_buf = this.subject.getBytes();
				os.putUnsignedInt(arg_buf.length);
				os.putBytes(arg_buf);
				var_size+=4;
				var_size+=arg_buf.length;
				
				//content
				arg_buf = this.content.getBytes();
				os.putUnsignedInt(arg_buf.length);
				os.putBytes(arg_buf);
				var_size+=4;
				var_size+=arg_buf.length;
				
				//timeout
				os.putUnsignedInt(this.timeout);
				var_size+=4;

				int tail_pos = os.position();

				// The writer patches the total at head_pos and then restores tail_pos. One
				// recipient "a@b" with empty subject and content gives 4+4+(4+3)+4+4+4 = 27.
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
