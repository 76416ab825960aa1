/*
 * Encodes a payment channel name followed by a counted list of payment type strings as one
 * length-prefixed node. writeBytes emits the size word, the channel string, the element count and
 * then each element with its own length word, and fills in the total at the end. readBytes decodes
 * in the same order and leaves the position at the end of the node.
 */
package com.milerix.aonegame.message;

import java.util.ArrayList;
import java.util.List;

public class Payways implements AoneMessageBody {

	public String pay_channel;
	public List<String> pay_type = new ArrayList<String>();
	@Override
	public int readBytes(ByteBuffer buffer) {
		try{
			int nodeSize = (int)buffer.getUnsignedInt();
			
			if(4 == nodeSize)
			{
				return 4;
			}
			
			int len = (int)buffer.getUnsignedInt();
			int size = 4;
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
	
			size = size + 4;
			
			// Each element needs at least its 4-byte length word, so the count cannot exceed the
			// remaining bytes divided by 4; 8 bytes left allow at most 2 entries. The list is
			// cleared only after this check passes, so a rejected node leaves the old entries in
			// place.
			if(len > 0 && len > (nodeSize - size) / 4)
			{
				return -1;
			}
			
			pay_type.clear();
		
			for(int i = 0;i < len;i=i+1)
			{
				int sequen_len = (int)buffer.getUnsignedInt();
				if(sequen_len > 0)
				{
					if(sequen_len > nodeSize - size - 4)
					{
						return -1;
					}
					byte[] mem = new byte[sequen_len];
					buffer.getBytes(mem);
					pay_type.add(new String(mem));
					size += sequen_len;
				}
				else
				{
					// A zero-length entry still takes a slot, so element positions match the
					// sender's.
					pay_type.add(new String());
				}
				size += 4;
			}
			
			if(size > nodeSize)
			{
				return -1;
			}
			// skip trailing bytes this version does not know, so the next node is read from its start
			buffer.resetPosition(buffer.position() + nodeSize - size);
			return nodeSize;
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

			byte[] mem = pay_channel.getBytes();
			int len = mem.length;
			buffer.putUnsignedInt(len);
			buffer.putBytes(mem);
			int size = 4 + len + 4;
	
			len = pay_type.size();
			buffer.putUnsignedInt(len);
			size = size + 4;
	
			for(int i=0;i<pay_type.size();i++)
			{
				mem = pay_type.get(i).getBytes();
				int sequen_len = mem.length;
				buffer.putUnsignedInt(sequen_len);
				buffer.putBytes(mem);
				size += 4 + sequen_len;
			}
	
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
