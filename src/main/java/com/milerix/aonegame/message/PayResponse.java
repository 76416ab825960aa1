/*
 * Encodes the pay response body, command 1851, as a node holding a 4-byte size, a length-prefixed
 * pay_no string and a 4-byte discount. readBytes mirrors writeBytes and returns early once the
 * declared size is used up. It also skips any extra bytes so the caller stays aligned on the next
 * node.
 */
package com.milerix.aonegame.message;

public class PayResponse extends AoneMessage {
	public PayResponse()
	{
		number = 1851;
		header = new AoneMessageRespHeader();
		header.cmdNum = 1851;
		body = new PayRespBody();
	}
	public AoneMessageRespHeader header()
	{
		return (AoneMessageRespHeader)header;
	}
	public PayRespBody body()
	{
		return (PayRespBody)body;
	}
	public class PayRespBody implements AoneMessageBody
	{
		public String pay_no;
		public long discount;
		@Override
		public int readBytes(ByteBuffer buffer) {
			try{
				int nodeSize = (int)buffer.getUnsignedInt();
				if(4 == nodeSize)
				{
					return 4;
				}
				
				int len = (int)buffer.getUnsignedInt();
				// size counts the 4-byte node size word; the pay_no length word is added after the
				// string.
				int size = 4;
				pay_no = "";
				if(len > 0)
				{
					if(len > nodeSize - size - 4)
					{
						return -1;
					}
					byte[] mem = new byte[len];
					buffer.getBytes(mem);
					pay_no = new String(mem);
					size = size + len;
				}
		
				size = size + 4;
				
				if(size == nodeSize)
				{
					return size;
				}
				
				// Reached only when the node extends past pay_no; otherwise discount keeps its
				// previous value.
				discount = buffer.getUnsignedInt();
		
				size = size + 4;
				
				if(size == nodeSize)
				{
					return size;
				}
				
				// skip any trailing fields this version does not know
				if(size <= nodeSize)
				{
					int remains = nodeSize - size;
					buffer.resetPosition(buffer.position() + remains);
					return nodeSize;
				}
				else
				{
					return -1;
				}				
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			return -1;
		}
	
		@Override
		public int writeBytes(ByteBuffer buffer) {
			try{
				int length = buffer.position();
				buffer.putInt(0);
		
				byte[] mem = pay_no.getBytes();
				int len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				// 4 for the size word and 4 for the length word, plus the pay_no bytes; a 6-byte
				// pay_no gives 14 before the discount.
				int size = 4 + len + 4;
		
				buffer.putUnsignedInt(discount);
				size = size + 4;
		
				// go back and fill in the total size at the start of the node
				int position = buffer.position();
				buffer.resetPosition(length);
				buffer.putUnsignedInt(size);
				buffer.resetPosition(position);		
				
				return size;
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			return -1;
		}
	}
}
