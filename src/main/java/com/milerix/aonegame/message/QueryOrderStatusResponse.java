/*
 * Builds the command-1859 response with two strings, pay_no and currency, two doubles, amount and
 * amount_usd, and an unsigned coin count, behind a 4-byte body length that counts itself. The
 * doubles take 8 bytes each and coin takes 4. Both methods must keep this order.
 */
package com.milerix.aonegame.message;

public class QueryOrderStatusResponse extends AoneMessage {
	public QueryOrderStatusResponse(){
		number = 1859;
		header = new AoneMessageRespHeader();
		header.cmdNum = 1859L;
		body = new QueryOrderStatusRespBody();
	}
	public AoneMessageRespHeader header(){
		return (AoneMessageRespHeader)header;
	}
	public QueryOrderStatusRespBody body(){
		return (QueryOrderStatusRespBody)body;
	}
	
	public class QueryOrderStatusRespBody implements AoneMessageBody {

   public String pay_no;///支付订单号
   public String currency;///货币类型
   public double amount;///价格
   public double amount_usd;///美元价格
   public long coin;///钻石


		/**
		 * Returns early whenever the running count matches the declared length. A body that ends
		 * after currency therefore leaves amount, amount_usd and coin unchanged. A complete body
		 * returns the same size that writeBytes reports.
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
				   currency = "";
				   if (pos > 0) {
				       byte[] buf = new byte[pos];
				       buffer.getBytes(buf);
				       currency = new String(buf);
				       ret += pos;
				   }
				   if (ret == body_length) {
				       return ret;
				   }
				   amount = buffer.getDouble();
				   ret += 8;
				   if (ret == body_length) {
				       return ret;
				   }
				   amount_usd = buffer.getDouble();
				   ret += 8;
				   if (ret == body_length) {
				       return ret;
				   }
				   coin = buffer.getUnsignedInt();
			}catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			// size of coin
			ret += 4;
			return ret;
		}

		/**
		 * Every field is always written, so only the string lengths vary the total. pay_no "P1"
		 * and currency "USD" give 4+4+2+4+3+8+8+4 = 37.
		 */
		@Override
		public int writeBytes(ByteBuffer buffer) {
				int ret = -1;
				try {
			        int pos = buffer.position();
					buffer.putInt(0);
					
					
			        byte[] str_pay_no = pay_no.getBytes();
			        buffer.putUnsignedInt(str_pay_no.length);
			        buffer.putBytes(str_pay_no);
			        byte[] str_currency = currency.getBytes();
			        buffer.putUnsignedInt(str_currency.length);
			        buffer.putBytes(str_currency);
			        buffer.putDouble(amount);
			        buffer.putDouble(amount_usd);
			        // coin goes out as an unsigned 4-byte value, matching getUnsignedInt on the
			        // read side.
			        buffer.putUnsignedInt(coin);
					ret =
					4 +
			        4 +
			        str_pay_no.length +
			        4 +
			        str_currency.length +
			        8 +
			        8 +
			        4;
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
