/*
 * Builds the command-1855 response, whose body is a counted list of ExceptionPayOrder records,
 * each with its own length prefix. Writing nests: the body emits a 4-byte total and a 4-byte
 * element count, then calls each element's writeBytes in list order. readBytes mirrors this and
 * adds up the byte counts the elements report, so both sides must keep the element field order
 * identical. ExceptionPayOrder is an inner class of the body, so its instances are created through
 * a body instance. The constructor gives the message number and header cmdNum the same value, and
 * header() and body() cast the inherited fields back.
 */
package com.milerix.aonegame.message;

import java.util.ArrayList;
import java.util.List;

public class QueryExceptionPayOrdersResponse extends AoneMessage {
	public QueryExceptionPayOrdersResponse(){
		number = 1855;
		header = new AoneMessageRespHeader();
		header.cmdNum = 1855L;
		body = new QueryExceptionPayOrdersRespBody();
	}
	public AoneMessageRespHeader header(){
		return (AoneMessageRespHeader)header;
	}
	public QueryExceptionPayOrdersRespBody body(){
		return (QueryExceptionPayOrdersRespBody)body;
	}
	
	public class QueryExceptionPayOrdersRespBody implements AoneMessageBody {

   public List<ExceptionPayOrder> pay_orders = new ArrayList<ExceptionPayOrder>();
		/**
		 * Returns the prefix, the count and the sum of the element sizes, or -1 if an element
		 * fails or reading throws. A declared length of exactly 4 returns before the list is
		 * cleared, so it keeps its earlier contents. Past that point the element count alone
		 * drives the loop, and no further check against body_length is made.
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
				   pos = (int) buffer.getUnsignedInt();
				   ret += 4;
				   // Clearing here stops a reused message from adding new entries after those of
				   // an earlier read.
				   pay_orders.clear();
				   for (int i = 0;i < pos;i++) {
					int val = -1;
					   // The element joins the list before it is read, so if its readBytes returns
					   // -1 the list still holds that partly filled entry.
					   pay_orders.add(new ExceptionPayOrder());
					   val = pay_orders.get(i).readBytes(buffer);
					   if (val == -1) {
					       return -1;
					   }
					   ret += val;
				   }
			}catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			return ret;
		}

		/**
		 * ret first collects the element sizes and is then replaced by prefix plus count plus that
		 * sum. Two orders of 53 and 60 bytes give 4+4+113 = 121. An element that returns -1 stops
		 * the method before the placeholder is patched.
		 */
		@Override
		public int writeBytes(ByteBuffer buffer) {
				int ret = -1;
				try {
			        int pos = buffer.position();
					buffer.putInt(0);
					
					
			        // The count goes ahead of the elements so the reader knows how many records
			        // follow.
			        buffer.putUnsignedInt(pay_orders.size());
			        ret = 0;
			        for (int i = 0;i<pay_orders.size();i++) {
			            int val = -1;
			            val = pay_orders.get(i).writeBytes(buffer);
			            if (val == -1) {
			                 return -1;
			            }
			             ret += val;
			        }
					ret =
					4 +
			        4 +
			        ret;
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
	
   /**
    * One order record framed by its own 4-byte length that counts itself. readBytes and writeBytes
    * must list the fields in the same order, because nothing else marks where one field ends.
    */
   public class ExceptionPayOrder implements AoneMessageBody {

   public String pay_no;
   ///角色订单号
   public String pay_out_no;
   public boolean is_verify;
   ///订单状态
   public String status;
   ///玩家ID
   public long user_id;
   ///角色ID
   public long role_id;
   ///支付渠道
   public String pay_channel;
   ///扩展信息
   public String cp_ext;
   ///支付凭据
   public String receipt;
   ///支付结果回调地址
   public String notify_url;
   ///产品ID
   public String product_id;
   ///订单创建对时间
   public String pay_commit_time;
   ///收到第三方支付的回调时间
   public String pay_finished_time;


		/**
		 * Checks the running count against the record's declared length after every field, so a
		 * record may end early and leave later fields with their earlier values. The boolean
		 * counts as 1 byte. user_id and role_id each count as 4 bytes and are read unsigned into
		 * long. The result lets the list loop in the body advance its total correctly.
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
				   pos = (int) buffer.getUnsignedInt();
				   ret += 4;
				   pay_no = "";
				   if (pos > 0) {
				       byte[] buf = new byte[pos];
				       buffer.getBytes(buf);
				       pay_no = new String(buf);
				       ret += pos;
				   }
				   if (ret == body_length) {
				       return ret;
				   }
				   pos = (int) buffer.getUnsignedInt();
				   ret += 4;
				   pay_out_no = "";
				   if (pos > 0) {
				       byte[] buf = new byte[pos];
				       buffer.getBytes(buf);
				       pay_out_no = new String(buf);
				       ret += pos;
				   }
				   if (ret == body_length) {
				       return ret;
				   }
				   // is_verify sits between pay_out_no and status. This 1-byte step has to match
				   // putBoolean in writeBytes, or every later field shifts.
				   is_verify = buffer.getBoolean();
				   ret += 1;
				   if (ret == body_length) {
				       return ret;
				   }
				   pos = (int) buffer.getUnsignedInt();
				   ret += 4;
				   status = "";
				   if (pos > 0) {
				       byte[] buf = new byte[pos];
				       buffer.getBytes(buf);
				       status = new String(buf);
				       ret += pos;
				   }
				   if (ret == body_length) {
				       return ret;
				   }
				   user_id = buffer.getUnsignedInt();
				   ret += 4;
				   if (ret == body_length) {
				       return ret;
				   }
				   role_id = buffer.getUnsignedInt();
				   ret += 4;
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
				   cp_ext = "";
				   if (pos > 0) {
				       byte[] buf = new byte[pos];
				       buffer.getBytes(buf);
				       cp_ext = new String(buf);
				       ret += pos;
				   }
				   if (ret == body_length) {
				       return ret;
				   }
				   pos = (int) buffer.getUnsignedInt();
				   ret += 4;
				   receipt = "";
				   if (pos > 0) {
				       byte[] buf = new byte[pos];
				       buffer.getBytes(buf);
				       receipt = new String(buf);
				       ret += pos;
				   }
				   if (ret == body_length) {
				       return ret;
				   }
				   pos = (int) buffer.getUnsignedInt();
				   ret += 4;
				   notify_url = "";
				   if (pos > 0) {
				       byte[] buf = new byte[pos];
				       buffer.getBytes(buf);
				       notify_url = new String(buf);
				       ret += pos;
				   }
				   if (ret == body_length) {
				       return ret;
				   }
				   pos = (int) buffer.getUnsignedInt();
				   ret += 4;
				   product_id = "";
				   if (pos > 0) {
				       byte[] buf = new byte[pos];
				       buffer.getBytes(buf);
				       product_id = new String(buf);
				       ret += pos;
				   }
				   if (ret == body_length) {
				       return ret;
				   }
				   pos = (int) buffer.getUnsignedInt();
				   ret += 4;
				   pay_commit_time = "";
				   if (pos > 0) {
				       byte[] buf = new byte[pos];
				       buffer.getBytes(buf);
				       pay_commit_time = new String(buf);
				       ret += pos;
				   }
				   if (ret == body_length) {
				       return ret;
				   }
				   pos = (int) buffer.getUnsignedInt();
				   pay_finished_time = "";
				   if (pos > 0) {
				       byte[] buf = new byte[pos];
				       buffer.getBytes(buf);
				       pay_finished_time = new String(buf);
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
		 * Every field is always written, so the size depends only on the string lengths. With
		 * every string empty the record is thirteen 4-byte slots plus the 1-byte boolean, 53
		 * bytes, and readBytes reports the same 53 for that record.
		 */
		@Override
		public int writeBytes(ByteBuffer buffer) {
				int ret = -1;
				try {
			        int pos = buffer.position();
					buffer.putInt(0);
					
					
			        // A null string field makes getBytes throw, and the catch turns that into -1
			        // for the whole list write.
			        byte[] str_pay_no = pay_no.getBytes();
			        buffer.putUnsignedInt(str_pay_no.length);
			        buffer.putBytes(str_pay_no);
			        byte[] str_pay_out_no = pay_out_no.getBytes();
			        buffer.putUnsignedInt(str_pay_out_no.length);
			        buffer.putBytes(str_pay_out_no);
			        buffer.putBoolean(is_verify);
			        byte[] str_status = status.getBytes();
			        buffer.putUnsignedInt(str_status.length);
			        buffer.putBytes(str_status);
			        buffer.putUnsignedInt(user_id);
			        buffer.putUnsignedInt(role_id);
			        byte[] str_pay_channel = pay_channel.getBytes();
			        buffer.putUnsignedInt(str_pay_channel.length);
			        buffer.putBytes(str_pay_channel);
			        byte[] str_cp_ext = cp_ext.getBytes();
			        buffer.putUnsignedInt(str_cp_ext.length);
			        buffer.putBytes(str_cp_ext);
			        byte[] str_receipt = receipt.getBytes();
			        buffer.putUnsignedInt(str_receipt.length);
			        buffer.putBytes(str_receipt);
			        byte[] str_notify_url = notify_url.getBytes();
			        buffer.putUnsignedInt(str_notify_url.length);
			        buffer.putBytes(str_notify_url);
			        byte[] str_product_id = product_id.getBytes();
			        buffer.putUnsignedInt(str_product_id.length);
			        buffer.putBytes(str_product_id);
			        byte[] str_pay_commit_time = pay_commit_time.getBytes();
			        buffer.putUnsignedInt(str_pay_commit_time.length);
			        buffer.putBytes(str_pay_commit_time);
			        byte[] str_pay_finished_time = pay_finished_time.getBytes();
			        buffer.putUnsignedInt(str_pay_finished_time.length);
			        buffer.putBytes(str_pay_finished_time);
					ret =
					4 +
			        4 +
			        str_pay_no.length +
			        4 +
			        str_pay_out_no.length +
			        1 +
			        4 +
			        str_status.length +
			        4 +
			        4 +
			        4 +
			        str_pay_channel.length +
			        4 +
			        str_cp_ext.length +
			        4 +
			        str_receipt.length +
			        4 +
			        str_notify_url.length +
			        4 +
			        str_product_id.length +
			        4 +
			        str_pay_commit_time.length +
			        4 +
			        str_pay_finished_time.length;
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
}
