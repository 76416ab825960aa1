/*
 * Encodes the targeted push request body, command 1904. The node starts with a counted list of
 * token strings, then carries the same title, content, timeout, push_style, push_channel and
 * channel fields as the broadcast request. writeBytes reserves the size word, writes everything in
 * order and fills in the total at the end. readBytes decodes in the same order and returns early
 * once the declared size is consumed.
 */
package com.milerix.aonegame.message;

import java.util.ArrayList;
import java.util.List;

public class PushMessageRequest extends AoneMessage {
	public PushMessageRequest()
	{
		number = 1904;
		header = new AoneMessageReqHeader();
		header.cmdNum = 1904;
		body = new PushMessageReqBody();
	}
	public AoneMessageReqHeader header()
	{
		return (AoneMessageReqHeader)header;
	}
	public PushMessageReqBody body()
	{
		return (PushMessageReqBody)body;
	}
	public class PushMessageReqBody implements AoneMessageBody
	{
		/**
		 * The list starts empty, so writeBytes can emit a zero count without setup; the String
		 * fields start null and must be set before writing.
		 */
		public List<String> tokens = new ArrayList<String>();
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
				// The 8 covers the node size word and the token count word.
				int size = 4 + 4;
				
				// Each token needs at least a 4-byte length word, so a count above the remaining
				// bytes divided by 4 is rejected before the list is cleared. For example, nodeSize
				// 24 leaves 16 bytes, which allows at most 4 tokens.
				if(len > 0 && len > (nodeSize - size) / 4)
				{
					return -1;
				}
				
				tokens.clear();
			
				for(int i = 0;i < len;i=i+1)
				{
					int sequen_len = (int)buffer.getUnsignedInt();
					if(sequen_len > 0)
					{
						// size already includes the earlier tokens and their length words, so this
						// limits the token to what remains after its own length word.
						if(sequen_len > nodeSize - size - 4)
						{
							return -1;
						}
						byte[] mem = new byte[sequen_len];
						buffer.getBytes(mem);
						tokens.add(new String(mem));
						size += sequen_len;
					}
					else
					{
						// Empty tokens are kept as empty strings so the list length matches the
						// count in the node.
						tokens.add(new String());
					}
					size += 4;
				}
			
				// A node holding only tokens ends here; title and the later fields keep their
				// previous values.
				if(size == nodeSize)
				{
					return size;
				}
				
				len = (int)buffer.getUnsignedInt();
				title = "";
				if(len > 0)
				{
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
				
				return size;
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
		
				int len = tokens.size();
				buffer.putUnsignedInt(len);
				// 4 for the size word and 4 for the count word; each token then adds 4 plus its
				// byte length, so tokens of 3 and 5 bytes bring size to 24.
				int size = 4 + 4;
		
				for(int i=0;i<tokens.size();i++)
				{
					byte[] mem = tokens.get(i).getBytes();
					int sequen_len = mem.length;
					buffer.putUnsignedInt(sequen_len);
					buffer.putBytes(mem);
					size += 4 + sequen_len;
				}
		
				byte[] mem = title.getBytes();
				len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				size = size + 4 + len;
		
				mem = content.getBytes();
				len = mem.length;
				buffer.putUnsignedInt(len);
				buffer.putBytes(mem);
				size = size + 4 + len;
		
				// Written as 4 unsigned bytes, matching getUnsignedInt on the read side.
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
