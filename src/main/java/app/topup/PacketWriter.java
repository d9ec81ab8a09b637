/*
 * Builds one outgoing packet in an 8192-byte buffer. The packet starts with a big-endian 2-byte
 * type and a 2-byte total length, followed by fields that each hold a 2-byte id, a 2-byte value
 * length and the value. writeHeader must run first, because each field write appends at the offset
 * stored in the length bytes and then stores the new end there. copyPacket trims the buffer to
 * that length.
 */
package app.topup;

public class PacketWriter {
	public byte buffer[];
	public int type;
	public int count;
	
	public PacketWriter(int type){
		this.buffer=new byte[8192];
		this.type=type;
		this.count=0;
	}
	
	public static byte[] copyPacket(byte[] data){
		byte[] ret=new byte[readLength(data)];
		for(int i=0;i<ret.length;i++)
			ret[i]=data[i];
		return ret;
	}
	
	public static int readShort(byte[] buff,int offset){
		return ((buff[offset] &0xFF)<<8) | (buff[offset + 1] & 0xFF); 
	}
	
	public static int readLength(byte[] buff){
		return readShort(buff,2);
	}
	
	public void writeHeader(){
		buffer[0]=(byte)((type>>8) & 0xFF);
		buffer[1]=(byte)(type  & 0xFF);
		buffer[2]= 0x00;//length hi
		buffer[3]= 0x04;//length low
	}
	
	public void writeStringField(int fieldId,String s){
		// Example: after writeHeader the offset is 4; a field holding "ab" adds 2+2+2 bytes, so
		// the stored length becomes 10.
		int offset=readLength(buffer);
		int temp;
		
		buffer[offset++]=(byte)((fieldId>>8) & 0xFF);
		buffer[offset++]=(byte)(fieldId  & 0xFF);
		
		temp=s.length();  //length
		buffer[offset++]=(byte)((temp>>8) & 0xFF);
		buffer[offset++]=(byte)(temp  & 0xFF);
		
		// Only the low 8 bits of each char are kept.
		for(int i=0;i<s.length();i++)
			buffer[offset++]=(byte)(s.charAt(i) & 0xFF);
		
		buffer[2]= (byte)((offset>>8) & 0xFF);//length
		buffer[3]= (byte) (offset  & 0xFF);		
		count++;
	}
	
	public void writeIntField(int fieldId ,int val){
		int offset=readLength(buffer);
		int temp;
		
		buffer[offset++]=(byte)((fieldId>>8) & 0xFF);
		buffer[offset++]=(byte)(fieldId  & 0xFF);
		
		temp=2;  //length
		buffer[offset++]=(byte)((temp>>8) & 0xFF);
		buffer[offset++]=(byte)(temp  & 0xFF);
		
		buffer[offset++]=(byte)((val>>8) & 0xFF);
		buffer[offset++]=(byte)(val  & 0xFF);
		
		buffer[2]= (byte)((offset>>8) & 0xFF);//length
		buffer[3]= (byte) (offset  & 0xFF);
		count++;
	}
}
