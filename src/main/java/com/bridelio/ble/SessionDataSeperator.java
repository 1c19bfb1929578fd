/*
 * Builds request packets that ask the wristband for a data block by index. It counts down from a
 * start value given to the constructor, and the counter persists across calls. Got is stored and
 * returned, and no method here reads it.
 */
package com.bridelio.ble;

import android.util.Log;

public class SessionDataSeperator {

	private int Start;
	private int Got;

	public SessionDataSeperator(int MaxBlcok){
		this.Start = MaxBlcok;
	}
	
	public void setGot(int data){
		this.Got = data;
	}
	
	public int getGot(){
		return this.Got;
	}
	
	public int getStart(){
		return this.Start;
	}
	
	public byte[] NewGetPacketCurrent(boolean hr_ver){
		byte[] DataByte ;
		if(hr_ver){
			DataByte  = new byte[] {0x35, (byte)Start,0x00};
			Log.d("DebugMessage","Check send out: "+(DataByte[1] & 0xFF));
		}else{
			DataByte  = new byte[] {0x02, (byte)Start};
		}
		return DataByte;
	}
	
	public byte[] NewGetPacket(boolean hr_ver){
		byte[] DataByte ;
		if(hr_ver){
			// With hr_ver set, the counter drops before use: constructed with 5, the first call
			// sends {0x34, 4, 0}. The cast keeps only the low 8 bits, so 300 is sent as 44.
			DataByte  = new byte[] {0x34, (byte)(--Start),0x00};
			Log.d("DebugMessage","Check send out: "+(DataByte[1] & 0xFF));
		}else{
			// Without hr_ver the counter is sent unchanged and not decremented, so repeated calls
			// request the same index.
			DataByte  = new byte[] {0x02, (byte)Start};
		}
		return DataByte;
	}
	
	public byte[] GetPacket(boolean hr_ver){
		byte[] DataByte ;
		if(hr_ver){
			DataByte  = new byte[] {0x2D, (byte)(--Start),0x00};
			Log.d("DebugMessage","Check send out: "+(DataByte[1] & 0xFF));
		}else{
			DataByte  = new byte[] {0x02, (byte)Start};
		}
		return DataByte;
	}
	
}
