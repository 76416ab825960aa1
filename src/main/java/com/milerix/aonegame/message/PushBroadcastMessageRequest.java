/*
 * Encodes the broadcast push request body, command 1908. The node holds a title, content, a 4-byte
 * timeout and three more length-prefixed strings: push_style, push_channel and channel. writeBytes
 * lays the fields out in that order behind a 4-byte size word that it fills in last. readBytes
 * reads them back in the same order and returns as soon as the bytes consumed reach the declared
 * size, leaving any unread fields with their previous values.
 */
package com.milerix.aonegame.message;

public class PushBroadcastMessageRequest extends AoneMessage {
	public PushBroadcastMessageRequest()
	{
		number = 1908;
		header = new AoneMessageReqHeader();
		header.cmdNum = 1908;
		body = new PushBroadcastMessageReqBody();
	}
	public AoneMessageReqHeader header()
	{
		return (AoneMessageReqHeader)header;
	}
	public PushBroadcastMessageReqBody body()
	{
		return (PushBroadcastMessageReqBody)body;
	}
	/**
	 * This is a non-static inner class; the constructor creates the one body each request uses.
	 */
	public class PushBroadcastMessageReqBody implements AoneMessageBody
	{
		public String title;
		public String content;
		public long timeout;
		public String push_style;
		public String push_channel;
		public String channel;
		@Override
		public int readBytes(ByteBuffer buffer) {
			try{
				int nodeSize = (int)buffer.getUnsignedInt();
				if(4 == nodeSize)
				{
					return 4;
				}
				
				int len = (int)buffer.getUnsignedInt();
				// size starts at 4 for the node size word; each string's length word is added
				// after its bytes.
				int size = 4;
				title = "";
				if(len > 0)
				{
					// For example, nodeSize 20 with size 4 leaves at most 12 bytes for the title
					// after its length word.
					if(len > nodeSize - size - 4)
					{
						return -1;
					}
					byte[] mem = new byte[len];
					buffer.getBytes(mem);
					title = new String(mem);
					size = size + len;
				}
		
				size = size + 4;
				
				if(size == nodeSize)
				{
					return size;
				}
				
				len = (int)buffer.getUnsignedInt();
				content = "";
				if(len > 0)
				{
					if(len > nodeSize - size - 4)
					{
						return -1;
					}
					byte[] mem = new byte[len];
					buffer.getBytes(mem);
					content = new String(mem);
					size = size + len;
				}
		
				size = size + 4;
				
				if(size == nodeSize)
				{
					return size;
				}
				
				// timeout is a fixed 4-byte field, so it needs no length check.
				timeout = buffer.getUnsignedInt();
		
				size = size + 4;
				
				if(size == nodeSize)
				{
					return size;
				}
				
				len = (int)buffer.getUnsignedInt();
				push_style = "";
				if(len > 0)
				{
					if(len > nodeSize - size - 4)
					{
						return -1;
					}
					byte[] mem = new byte[len];
					buffer.getBytes(mem);
					push_style = new String(mem);
					size = size + len;
				}
		
				size = size + 4;
				
				if(size == nodeSize)
				{
					return size;
				}
				
				len = (int)buffer.getUnsignedInt();
				push_channel = "";
				if(len > 0)
				{
					if(len > nodeSize - size - 4)
					{
						return -1;
					}
					byte[] mem = new byte[len];
					buffer.getBytes(mem);
					push_channel = new String(mem);
					size = size + len;
				}
		
				size = size + 4;
				
				if(size == nodeSize)
				{
					return size;
				}
				
				len = (int)buffer.getUnsignedInt();
				channel = "";
				if(len > 0)
				{
					if(len > nodeSize - size - 4)
					{
						return -1;
					}
					byte[] mem = new byte[len];
					buffer.getBytes(mem);
					channel = new String(mem);
					size = size + len;
				}
		
				size = size + 4;
				
				// channel is the last field read, and the value returned is the count of bytes
				// consumed through it.
				return size;
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			return -1;
		}
	
		/**
		 * Returns the node's total size including its size word, or -1 if an exception occurs, for
		 * example when a String field is still null.
		 */
		@Override
		public int writeBytes(ByteBuffer buffer) {
			try{
				int length = buffer.position();
				buffer.putInt(0);
		
				byte[] mem = title.getBytes();
				int len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				// 4 for the size word and 4 for the length word, plus the title bytes; an empty
				// title gives 8.
				int size = 4 + len + 4;
		
				mem = content.getBytes();
				len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				size = size + 4 + len;
		
				buffer.putUnsignedInt(timeout);
				size = size + 4;
		
				mem = push_style.getBytes();
				len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				size = size + 4 + len;
		
				mem = push_channel.getBytes();
				len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				size = size + 4 + len;
		
				mem = channel.getBytes();
				len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				size = size + 4 + len;
		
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
