/*
 * Serializes the pay request body, command 1850, as one length-prefixed node: a 4-byte total size,
 * two 4-byte ids, then length-prefixed strings with a nested DeviceInfo node and a nested
 * AppVersionInfo node in the middle, and a 4-byte quantity at the end. The constructor wires a
 * request header and a body, and header() and body() cast them back to their concrete types.
 * readBytes walks the fields in the same order writeBytes emits them. It stops as soon as the
 * consumed count equals the node's declared size, so a shorter node still decodes and the fields
 * after it keep their previous values.
 */
package com.milerix.aonegame.message;

public class PayRequest extends AoneMessage {
	public PayRequest()
	{
		// The message number and the header's cmdNum carry the same value, 1850; PayResponse uses
		// 1851.
		number = 1850;
		header = new AoneMessageReqHeader();
		header.cmdNum = 1850;
		body = new PayReqBody();
	}
	
	public AoneMessageReqHeader header()
	{
		return (AoneMessageReqHeader)header;
	}
	
	public PayReqBody body()
	{
		return (PayReqBody)body;
	}
	
	/**
	 * This is a non-static inner class, so each body is tied to a PayRequest instance; the
	 * constructor creates the one it uses.
	 */
	public class PayReqBody implements AoneMessageBody
	{
		public long user_id;
		public long role_id;
		public String receipt;
		public String pay_channel;
		public String pay_no;
		public String product_id;
		public String cp_ext;
		public String auth_key;
		public DeviceInfo device_info;
		public AppVersionInfo version_info;
		public String cp_role_id;
		public String cp_group_id;
		public String channel_user_id;
		public long product_quantity;
	
		/**
		 * Only the two nested nodes are pre-built. Every String field starts null, and writeBytes
		 * calls getBytes on each one, so an unset field throws NullPointerException, which the
		 * catch turns into -1.
		 */
		public PayReqBody()
		{
			device_info = new DeviceInfo();
			version_info = new AppVersionInfo();
		}

		/**
		 * Returns the number of bytes consumed for this node, or -1 on an oversized length or any
		 * exception. For example, a node of size 12 holds only the size word, user_id and role_id,
		 * and the method returns 12 right after reading role_id.
		 */
		@Override
		public int readBytes(ByteBuffer buffer) {
			try{
				// nodeSize counts its own 4-byte word, so a value of 4 means an empty body.
				int nodeSize = (int)buffer.getUnsignedInt();
				if(4 == nodeSize)
				{
					return 4;
				}
				
				user_id = buffer.getUnsignedInt();
				if(8 == nodeSize)
				{
					return 8;
				}
				
				// size tracks the bytes consumed so far: 4 for nodeSize plus 4 for user_id.
				int size = 8;
				
				role_id = buffer.getUnsignedInt();
				if(12 == nodeSize)
				{
					return 12;
				}
				
				size = size + 4;
				
				int len = (int)buffer.getUnsignedInt();
				receipt = "";
				if(len > 0)
				{
					// Rejects a string longer than what is left in the node after this 4-byte
					// length word; for example, nodeSize 30 with size 12 allows at most 14 bytes.
					if(len > nodeSize - size - 4)
					{
						return -1;
					}
					byte[] mem = new byte[len];
					buffer.getBytes(mem);
					// Decoded with the platform default charset, matching the getBytes() call in
					// writeBytes.
					receipt = new String(mem);
					size = size + len;
				}
		
				// The length word is added to size only after the string, which is why the check
				// above subtracts it separately.
				size = size + 4;
				
				if(size == nodeSize)
				{
					return size;
				}
				
				len = (int)buffer.getUnsignedInt();
				pay_channel = "";
				if(len > 0)
				{
					if(len > nodeSize - size - 4)
					{
						return -1;
					}
					byte[] mem = new byte[len];
					buffer.getBytes(mem);
					pay_channel = new String(mem);
					size = size + len;
				}
		
				size = size + 4;
				
				if(size == nodeSize)
				{
					return size;
				}
				
				len = (int)buffer.getUnsignedInt();
				cp_ext = "";
				if(len > 0)
				{
					if(len > nodeSize - size - 4)
					{
						return -1;
					}
					byte[] mem = new byte[len];
					buffer.getBytes(mem);
					cp_ext = new String(mem);
					size = size + len;
				}
		
				size = size + 4;
				
				if(size == nodeSize)
				{
					return size;
				}
				
				len = (int)buffer.getUnsignedInt();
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
				
				len = (int)buffer.getUnsignedInt();
				product_id = "";
				if(len > 0)
				{
					if(len > nodeSize - size - 4)
					{
						return -1;
					}
					byte[] mem = new byte[len];
					buffer.getBytes(mem);
					product_id = new String(mem);
					size = size + len;
				}
		
				size = size + 4;
				
				if(size == nodeSize)
				{
					return size;
				}
				
				len = (int)buffer.getUnsignedInt();
				auth_key = "";
				if(len > 0)
				{
					if(len > nodeSize - size - 4)
					{
						return -1;
					}
					byte[] mem = new byte[len];
					buffer.getBytes(mem);
					auth_key = new String(mem);
					size = size + len;
				}
		
				size = size + 4;
				
				if(size == nodeSize)
				{
					return size;
				}
				
				device_info = new DeviceInfo();
				// The nested reader's return value is added as-is, so it has to count every byte
				// it consumed, including its own size word; a -1 from it aborts this read.
				len = device_info.readBytes(buffer);
				if(-1 != len){
					size = size + len;
				}
				else
				{
					return -1;
				}
				
				if(size == nodeSize)
				{
					return size;
				}

				version_info = new AppVersionInfo();
				len = version_info.readBytes(buffer);
				if(-1 != len){
					size = size + len;
				}
				else
				{
					return -1;
				}
				
				if(size == nodeSize)
				{
					return size;
				}
		
				len = (int)buffer.getUnsignedInt();
				cp_role_id = "";
				if(len > 0)
				{
					if(len > nodeSize - size - 4)
					{
						return -1;
					}
					byte[] mem = new byte[len];
					buffer.getBytes(mem);
					cp_role_id = new String(mem);
					size = size + len;
				}
		
				size = size + 4;
				
				if(size == nodeSize)
				{
					return size;
				}
				
				len = (int)buffer.getUnsignedInt();
				cp_group_id = "";
				if(len > 0)
				{
					if(len > nodeSize - size - 4)
					{
						return -1;
					}
					byte[] mem = new byte[len];
					buffer.getBytes(mem);
					cp_group_id = new String(mem);
					size = size + len;
				}
		
				size = size + 4;
				
				if(size == nodeSize)
				{
					return size;
				}
				
				len = (int)buffer.getUnsignedInt();
				channel_user_id = "";
				if(len > 0)
				{
					if(len > nodeSize - size - 4)
					{
						return -1;
					}
					byte[] mem = new byte[len];
					buffer.getBytes(mem);
					channel_user_id = new String(mem);
					size = size + len;
				}
		
				size = size + 4;
				
				if(size == nodeSize)
				{
					return size;
				}
				
				// product_quantity is the last known field; any bytes beyond it in the node are
				// skipped below.
				product_quantity = buffer.getUnsignedInt();
		
				size = size + 4;
				
				if(size == nodeSize)
				{
					return size;
				}
				
				// skip any trailing fields this version does not know
				if(size <= nodeSize)
				{
					int remains = nodeSize - size;
					// Moving the position to the end of the node lets the caller read the next
					// node from its start.
					buffer.resetPosition(buffer.position() + remains);
					return nodeSize;
				}
				else
				{
					return -1;
				}				
			}
			catch(Exception e){
				// Any exception, such as reading past the end of the buffer, is printed and falls
				// through to -1.
				e.printStackTrace();
			}
			
			return -1;
		}

		/**
		 * Writes the node at the buffer's current position and returns its total size, counting
		 * the size word. Returns -1 if a nested write fails or an exception is thrown.
		 */
		@Override
		public int writeBytes(ByteBuffer buffer) {
			try{
				// Remembers where the size word goes; putInt(0) reserves its 4 bytes until the
				// total is known.
				int length = buffer.position();
				buffer.putInt(0);
		
				buffer.putUnsignedInt(user_id);
				buffer.putUnsignedInt(role_id);
				byte[] mem = receipt.getBytes();
				int len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				// 4 for the size word, 8 for the two ids and 4 for the length word, plus the
				// receipt bytes; an empty receipt gives 16.
				int size = 4 + 8 + 4 + len;
		
				mem = pay_channel.getBytes();
				len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				size = size + 4 + len;
		
				mem = cp_ext.getBytes();
				len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				size = size + 4 + len;
		
				mem = pay_no.getBytes();
				len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				size = size + 4 + len;
		
				mem = product_id.getBytes();
				len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				size = size + 4 + len;
		
				mem = auth_key.getBytes();
				len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				size = size + 4 + len;
		
				// The nested nodes go in the same slot readBytes expects them, between auth_key
				// and cp_role_id.
				len = device_info.writeBytes(buffer);
				if(-1 != len)
				{
					size = size + len;
				}
				else
				{
					return -1;
				}
				
				len = version_info.writeBytes(buffer);
				if(-1 != len)
				{
					size = size + len;
				}
				else
				{
					return -1;
				}
		
				mem = cp_role_id.getBytes();
				len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				size = size + 4 + len;
		
				mem = cp_group_id.getBytes();
				len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				size = size + 4 + len;
		
				mem = channel_user_id.getBytes();
				len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				size = size + 4 + len;
		
				buffer.putUnsignedInt(product_quantity);
				size = size + 4;
		
				// go back and fill in the total size at the start of the node
				int position = buffer.position();
				buffer.resetPosition(length);
				buffer.putUnsignedInt(size);
				// Restoring the position leaves the buffer just past this node for whatever is
				// written next.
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
