/*
 * Builds the command-1854 request whose body carries role_id and three strings, pay_channel,
 * begin_time and end_time, in that fixed order. The constructor gives the message number and
 * header cmdNum the same value and installs the body, and header() and body() cast the inherited
 * fields back to those types. Each string travels as a 4-byte byte count followed by its bytes.
 * The whole body starts with a 4-byte length that counts itself.
 */
package com.milerix.aonegame.message;

public class QueryExceptionPayOrdersRequest extends AoneMessage {
	public QueryExceptionPayOrdersRequest(){
		number = 1854;
		header = new AoneMessageReqHeader();
		header.cmdNum = 1854L;
		body = new QueryExceptionPayOrdersReqBody();
	}
	public AoneMessageReqHeader header(){
		return (AoneMessageReqHeader)header;
	}
	public QueryExceptionPayOrdersReqBody body(){
		return (QueryExceptionPayOrdersReqBody)body;
	}
	
	public class QueryExceptionPayOrdersReqBody implements AoneMessageBody {

   public long role_id;
   public String pay_channel;
   public String begin_time;
   public String end_time;


		/**
		 * Returns the bytes consumed, its own prefix included, or -1 if reading throws. After each
		 * field the running count is compared with the declared length, so a sender may stop
		 * early, and fields past that point keep their previous values.
		 */
		@Override
		public int readBytes(ByteBuffer buffer) {
			int ret= -1;
			try{
				int pos = 0;
				int body_length = 0;
				body_length = (int) buffer.getUnsignedInt();
				ret = 4;
				if (ret == body_length) {
				return ret;
				}
				   role_id = buffer.getUnsignedInt();
				   ret = 8;
				   if (ret == body_length) {
				       return ret;
				   }
				   pos = (int) buffer.getUnsignedInt();
				   ret += 4;
				   pay_channel = "";
				   if (pos > 0) {
				       byte[] buf = new byte[pos];
				       buffer.getBytes(buf);
				       pay_channel = new String(buf);
				       ret += pos;
				   }
				   if (ret == body_length) {
				       return ret;
				   }
				   pos = (int) buffer.getUnsignedInt();
				   ret += 4;
				   begin_time = "";
				   if (pos > 0) {
				       byte[] buf = new byte[pos];
				       buffer.getBytes(buf);
				       begin_time = new String(buf);
				       ret += pos;
				   }
				   if (ret == body_length) {
				       return ret;
				   }
				   pos = (int) buffer.getUnsignedInt();
				   end_time = "";
				   if (pos > 0) {
				       byte[] buf = new byte[pos];
				       buffer.getBytes(buf);
				       end_time = new String(buf);
				       ret += pos;
				   }
			}catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			// length prefix of the last string
			ret += 4;
			return ret;
		}

		/**
		 * Writes a 4-byte placeholder first and patches it with the total at the end, because the
		 * string byte lengths are known only after conversion. Example: pay_channel "ab" with both
		 * times empty gives 4+4+4+2+4+0+4+0 = 22.
		 */
		@Override
		public int writeBytes(ByteBuffer buffer) {
				int ret = -1;
				try {
			        int pos = buffer.position();
					buffer.putInt(0);
					
					
			        buffer.putUnsignedInt(role_id);
			        // getBytes uses the platform default charset, and so does new String in
			        // readBytes. A null field throws here, and the method returns -1.
			        byte[] str_pay_channel = pay_channel.getBytes();
			        buffer.putUnsignedInt(str_pay_channel.length);
			        buffer.putBytes(str_pay_channel);
			        byte[] str_begin_time = begin_time.getBytes();
			        buffer.putUnsignedInt(str_begin_time.length);
			        buffer.putBytes(str_begin_time);
			        byte[] str_end_time = end_time.getBytes();
			        buffer.putUnsignedInt(str_end_time.length);
			        buffer.putBytes(str_end_time);
					ret =
					4 +
			        4 +
			        4 +
			        str_pay_channel.length +
			        4 +
			        str_begin_time.length +
			        4 +
			        str_end_time.length;
			        int now_pos = buffer.position();
			        buffer.resetPosition(pos);
					buffer.putUnsignedInt(ret);
					buffer.resetPosition(now_pos);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
				return ret;
		}
	}
}
