package com.solviria.sdk.oemband;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.SharedPreferences;
import android.util.Log;
import com.bridelio.ble.BluetoothLEService_WristBand_ancs;
import com.bridelio.ble.SampleGattAttributes;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/*
 * Drives a wristband over Bluetooth LE: builds identification bytes and sends
 * notification, status and ANCS payloads to the wristband's GATT characteristics.
 */
@SuppressLint("SimpleDateFormat")
public class WB_ANCS_SDK extends Service {

	private SharedPreferences Prefs;
	public static BluetoothLEService_WristBand_ancs mBluetoothLeService = null;
	private ArrayList<String> ReceivedData;
	private boolean NewEncodeVersion=false;

	private byte [] IdentifyCmd(){
		byte CmdId[] = new byte[4];
		Random RandomSource = new Random();
		RandomSource.nextBytes(CmdId);

		byte check_code[] = new byte[4];
		int Q1 = (CmdId[0]&0xFF)*2 + (CmdId[1]&0xFF)*3 + (CmdId[2]&0xFF)*4 + (CmdId[3]&0xFF)*5;
		check_code[0] = (byte)(Q1&0xFF);
		check_code[1] = (byte)(Q1>>8);
		check_code[2] = (byte)((CmdId[0]&0xFF)^(CmdId[2]&0xFF));
		check_code[3] = (byte)((CmdId[1]&0xFF)^(CmdId[3]&0xFF));

		byte result[] = {0x28, CmdId[0], CmdId[1], CmdId[2], CmdId[3], check_code[0], check_code[1], check_code[2], check_code[3]};

		return result;
	}
	
	/* Cac Ham Giao Tiep Voi Dong Ho*/
	
	//request current service
		private void SendRequestWristband(List<BluetoothGattService> gattServices, byte[] data)
		{
			if(gattServices != null) {
		    	BluetoothGattCharacteristic writecharacteristic = null;   						
		    	BluetoothGattCharacteristic receivedcharacteristic = null ;
		        for (BluetoothGattService gattService : gattServices) {
		            String uuid = gattService.getUuid().toString();
		            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC) )
						{
							List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();	      					

							for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
								uuid = gattCharacteristic.getUuid().toString();
								if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)){
									writecharacteristic = gattCharacteristic;								
								}
								else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)){
									receivedcharacteristic = gattCharacteristic;		
								}									                   							
							}
						}	    
		        }	        
		        if (writecharacteristic != null && receivedcharacteristic!= null){
                    try {
                        Thread.sleep(100);
                    } catch (Exception e){}
						
						ReceivedData = new ArrayList<String>();
						String line="";
						for(byte pdata: data)line = line+ String.format("%02X ", pdata) + " "; 								
						Log.d("DebugMessage","check line : "+line );	
						
						mBluetoothLeService.writeCharacteristic(writecharacteristic, data);											
		        }
			}else{
				try
				{
					mBluetoothLeService.disconnect();
					unbindService(mServiceConnection);
				} catch (Exception e){}
			}
		}	
	
		//  Send Short Information
		private void SendInfoWB_ANCS(List<BluetoothGattService> gattServices, byte[] data)
		{
			if(gattServices != null){			
		    	BluetoothGattCharacteristic writecharacteristic = null;   						
		    	BluetoothGattCharacteristic receivedcharacteristic = null ;
		        for (BluetoothGattService gattService : gattServices) {
		            String uuid = gattService.getUuid().toString();
		            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)){
						List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();	      					

						for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
							uuid = gattCharacteristic.getUuid().toString();
							if(uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC)){
								writecharacteristic = gattCharacteristic;								
							}
							else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)){
								receivedcharacteristic = gattCharacteristic;		
							}		                   							
						}
					}	    
		        }	        
		        if (writecharacteristic != null && receivedcharacteristic!= null){
                if (NewEncodeVersion){
			        String Trim = Prefs.getString("Pairing_Device_Address","----");

					BigInteger RPw1= new BigInteger(Trim.substring(15,17),16);
					BigInteger RPw2= new BigInteger(Trim.substring(12,14),16);
					BigInteger RPw3= new BigInteger(Trim.substring(3,5),16);
					BigInteger RPw4= new BigInteger(Trim.substring(0,2),16);
					for (int i=0;i<data.length;i++){
						BigInteger RawByte = new BigInteger(new byte[]{data[i]});

						if ((i%4)==0){
							BigInteger Pw1= RPw1.shiftRight((int) i/4);
							RawByte = RawByte.xor(Pw1);
							}
						else if ((i%4)==1){
							BigInteger Pw2= RPw2.shiftRight((int) i/4);
							RawByte = RawByte.xor(Pw2);
							}
						else if ((i%4)==2){
							BigInteger Pw3= RPw3.shiftRight((int) i/4);
							RawByte = RawByte.xor(Pw3);
							}
						else if ((i%4)==3){
							BigInteger Pw4= RPw4.shiftRight((int) i/4);
							RawByte = RawByte.xor(Pw4);
							}
						data[i]=(byte)(RawByte.byteValue()&0xFF);
						}
					}
				mBluetoothLeService.writeCharacteristic(writecharacteristic, data);									
			}
			}else{
				try
				{
					mBluetoothLeService.disconnect();
					unbindService(mServiceConnection);
				} catch (Exception e){}
			}
		}
	
	//Enable Notify on watch
	private void SendServiceWristBand_NotifyCurrent(List<BluetoothGattService> gattServices)
	{
		int charaProp1;
		int charaProp2;
		if(gattServices != null){
		    	BluetoothGattCharacteristic receivedcharacteristic = null ;
                        BluetoothGattCharacteristic creceivedcharacteristic = null ;
		        for (BluetoothGattService gattService : gattServices) {
		            String uuid = gattService.getUuid().toString();
		            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC) )
						{
							List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();	      					

							for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
								uuid = gattCharacteristic.getUuid().toString();
								if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT_NORDIC)){
									receivedcharacteristic = gattCharacteristic;
									Log.d("DebugMessage","Notify Current Find" );							
								}
								else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)){
									creceivedcharacteristic = gattCharacteristic;		
								}
									                   							
							}
						}	    
		        }	        
		        if (receivedcharacteristic != null && creceivedcharacteristic!= null){
						charaProp1 = receivedcharacteristic.getProperties();
						if ((charaProp1 | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0){
		                    mBluetoothLeService.setCharacteristicNotification(receivedcharacteristic, true);
							Log.d("DebugMessage","Notify Current" );
		                }

                    try {
                        Thread.sleep(1000);
                    } catch (Exception e){}

		                charaProp2 = creceivedcharacteristic.getProperties();
				if ((charaProp2 | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0){
						  mBluetoothLeService.setCharacteristicNotification(creceivedcharacteristic, true);
							Log.d("DebugMessage","Notify Usual" );
						}
			}
		}else{
			try
			{
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception e){}
		}                      
	}	
	
	
	
	//ANCS New Implement
	private void SendANCS_NewAnalogue(List<BluetoothGattService> gattServices, int EventID, int EventFlag, int CategoryID, int Count)
	{
		if(gattServices != null){		
	    	BluetoothGattCharacteristic writecharacteristic = null;   						
	    	BluetoothGattCharacteristic receivedcharacteristic = null ;
	        for (BluetoothGattService gattService : gattServices) {
	            String uuid = gattService.getUuid().toString();
	            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC))
					{
						List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();	      					

						for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
							uuid = gattCharacteristic.getUuid().toString();
							if(uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO_NORDIC)){
								writecharacteristic = gattCharacteristic;						
							}
							else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)){
								receivedcharacteristic = gattCharacteristic;		
							}		                   							
						}
					}	    
	        }	        
	        if (writecharacteristic != null && receivedcharacteristic!= null){
						try {
							Thread.sleep(50);
						} catch (Exception e){}
				
						byte ANCS_data[]= {(byte) 0xA0, (byte) EventID, (byte) EventFlag, (byte) CategoryID, (byte) Count, 0x00, 0x00, 0x00, 0x00};	
				
						if (NewEncodeVersion){
			        String Trim = Prefs.getString("Pairing_Device_Address","----");

					BigInteger RPw1= new BigInteger(Trim.substring(15,17),16);
					BigInteger RPw2= new BigInteger(Trim.substring(12,14),16);
					BigInteger RPw3= new BigInteger(Trim.substring(3,5),16);
					BigInteger RPw4= new BigInteger(Trim.substring(0,2),16);

					for (int i=0;i<ANCS_data.length;i++){
						BigInteger RawByte = new BigInteger(new byte[]{ANCS_data[i]});

						if ((i%4)==0){
							BigInteger Pw1= RPw1.shiftRight((int) i/4);
							RawByte = RawByte.xor(Pw1);
							}
						else if ((i%4)==1){
							BigInteger Pw2= RPw2.shiftRight((int) i/4);
							RawByte = RawByte.xor(Pw2);
							}
						else if ((i%4)==2){
							BigInteger Pw3= RPw3.shiftRight((int) i/4);
							RawByte = RawByte.xor(Pw3);
							}
						else if ((i%4)==3){
							BigInteger Pw4= RPw4.shiftRight((int) i/4);
							RawByte = RawByte.xor(Pw4);
							}
						ANCS_data[i]=(byte)(RawByte.byteValue()&0xFF);
						}
					}

					mBluetoothLeService.writeCharacteristic_without_response(writecharacteristic, ANCS_data);

					}
		}else{
			try
			{
				mBluetoothLeService.disconnect();
				unbindService(mServiceConnection);
			} catch (Exception e){}
		}

		
	
}
	//ANCS Send New Analogue Long Information First Piece
		private void SendANCS_NewAnalogueLong_First(List<BluetoothGattService> gattServices, int ID, String Date, String Info)
		{

			if(Info != null){
				if(gattServices != null){		
			    	BluetoothGattCharacteristic writecharacteristic = null;   						
			    	BluetoothGattCharacteristic receivedcharacteristic = null ;
			        for (BluetoothGattService gattService : gattServices) {
			            String uuid = gattService.getUuid().toString();
			            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC) )
							{
							List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();	      					

								for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
									uuid = gattCharacteristic.getUuid().toString();
									if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)){
										writecharacteristic = gattCharacteristic;								
									}
									else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)){
										receivedcharacteristic = gattCharacteristic;		
									}		                   							
								}
							}	    
			        }	        
			        if (writecharacteristic != null && receivedcharacteristic!= null){	        	 		

									Log.d("DebugMessagee","Check send to watch: "+Info );
								
									byte [] SendByte = new byte[1];
									try{
										SendByte = Info.getBytes("UTF8");
									}catch (Exception e){}

									byte ANCS_data[]= {0x16, 0x01, (byte) ID, 0x20, (byte) Date.charAt(0), (byte) Date.charAt(1), (byte) Date.charAt(2), (byte) Date.charAt(3), (byte) Date.charAt(4), 0x2D,
														(byte) ((SendByte.length>=1)?((((SendByte[0]&0xFF)==('|'&0xFF))?0x80:(SendByte[0]&0xFF))):0x00),
														(byte) ((SendByte.length>=2)?((((SendByte[1]&0xFF)==('|'&0xFF))?0x80:(SendByte[1]&0xFF))):0x00), 
														(byte) ((SendByte.length>=3)?((((SendByte[2]&0xFF)==('|'&0xFF))?0x80:(SendByte[2]&0xFF))):0x00),
														(byte) ((SendByte.length>=4)?((((SendByte[3]&0xFF)==('|'&0xFF))?0x80:(SendByte[3]&0xFF))):0x00), 
														(byte) ((SendByte.length>=5)?((((SendByte[4]&0xFF)==('|'&0xFF))?0x80:(SendByte[4]&0xFF))):0x00),
														(byte) ((SendByte.length>=6)?((((SendByte[5]&0xFF)==('|'&0xFF))?0x80:(SendByte[5]&0xFF))):0x00),
														(byte) ((SendByte.length>=7)?((((SendByte[6]&0xFF)==('|'&0xFF))?0x80:(SendByte[6]&0xFF))):0x00),
														(byte) ((SendByte.length>=8)?((((SendByte[7]&0xFF)==('|'&0xFF))?0x80:(SendByte[7]&0xFF))):0x00),
														(byte) ((SendByte.length>=9)?((((SendByte[8]&0xFF)==('|'&0xFF))?0x80:(SendByte[8]&0xFF))):0x00),
														 0x00};		

									mBluetoothLeService.writeCharacteristic_without_response(writecharacteristic, ANCS_data);

									Log.d("DebugMessage","P 1" );													
								}
						}else{
						try
							{
							mBluetoothLeService.disconnect();
							unbindService(mServiceConnection);
							} catch (Exception e){}
						}
				}
		}
	
	
	//ANCS Send New Analogue Long Information Continous
		private void SendANCS_NewAnalogueLong_continous_1(List<BluetoothGattService> gattServices, int ID, String Info)
		{
			if(Info != null){
				if(gattServices != null){		
			    	BluetoothGattCharacteristic writecharacteristic = null;   						
			    	BluetoothGattCharacteristic receivedcharacteristic = null ;
			        for (BluetoothGattService gattService : gattServices) {
			            String uuid = gattService.getUuid().toString();
			            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC) )
							{
							List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();	      					

								for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
									uuid = gattCharacteristic.getUuid().toString();
									if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)){
										writecharacteristic = gattCharacteristic;								
									}
									else if(uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)){
										receivedcharacteristic = gattCharacteristic;		
									}		                   							
								}
							}	    
			        }	        
			        if (writecharacteristic != null && receivedcharacteristic!= null){	        	 		

							byte [] SendByte = new byte[1];
							try{
								SendByte = Info.getBytes("UTF8");
							}catch (Exception e){}

							byte ANCS_data[]= {0x16, 0x02, 
												(byte) ((SendByte.length>=10)?((((SendByte[9]&0xFF)==('|'&0xFF))?0x80:(SendByte[9]&0xFF))):0x00),
												(byte) ((SendByte.length>=11)?((((SendByte[10]&0xFF)==('|'&0xFF))?0x80:(SendByte[10]&0xFF))):0x00),
												(byte) ((SendByte.length>=12)?((((SendByte[11]&0xFF)==('|'&0xFF))?0x80:(SendByte[11]&0xFF))):0x00),
												(byte) ((SendByte.length>=13)?((((SendByte[12]&0xFF)==('|'&0xFF))?0x80:(SendByte[12]&0xFF))):0x00),
												(byte) ((SendByte.length>=14)?((((SendByte[13]&0xFF)==('|'&0xFF))?0x80:(SendByte[13]&0xFF))):0x00),
												(byte) ((SendByte.length>=15)?((((SendByte[14]&0xFF)==('|'&0xFF))?0x80:(SendByte[14]&0xFF))):0x00),
												(byte) ((SendByte.length>=16)?((((SendByte[15]&0xFF)==('|'&0xFF))?0x80:(SendByte[15]&0xFF))):0x00),
												(byte) ((SendByte.length>=17)?((((SendByte[16]&0xFF)==('|'&0xFF))?0x80:(SendByte[16]&0xFF))):0x00),
												(byte) ((SendByte.length>=18)?((((SendByte[17]&0xFF)==('|'&0xFF))?0x80:(SendByte[17]&0xFF))):0x00),
												(byte) ((SendByte.length>=19)?((((SendByte[18]&0xFF)==('|'&0xFF))?0x80:(SendByte[18]&0xFF))):0x00),
												(byte) ((SendByte.length>=20)?((((SendByte[19]&0xFF)==('|'&0xFF))?0x80:(SendByte[19]&0xFF))):0x00),
												(byte) ((SendByte.length>=21)?((((SendByte[20]&0xFF)==('|'&0xFF))?0x80:(SendByte[20]&0xFF))):0x00),
												(byte) ((SendByte.length>=22)?((((SendByte[21]&0xFF)==('|'&0xFF))?0x80:(SendByte[21]&0xFF))):0x00),
												(byte) ((SendByte.length>=23)?((((SendByte[22]&0xFF)==('|'&0xFF))?0x80:(SendByte[22]&0xFF))):0x00),
												(byte) ((SendByte.length>=24)?((((SendByte[23]&0xFF)==('|'&0xFF))?0x80:(SendByte[23]&0xFF))):0x00),
												(byte) ((SendByte.length>=25)?((((SendByte[24]&0xFF)==('|'&0xFF))?0x80:(SendByte[24]&0xFF))):0x00),
												(byte) ((SendByte.length>=26)?((((SendByte[25]&0xFF)==('|'&0xFF))?0x80:(SendByte[25]&0xFF))):0x00),
												 0x00};

							mBluetoothLeService.writeCharacteristic_without_response(writecharacteristic, ANCS_data);
							Log.d("DebugMessage","P 2" );													
							

							}
					}else{
					try
						{
						mBluetoothLeService.disconnect();
						unbindService(mServiceConnection);
						} catch (Exception e){}
					}
			}
		}


}
