/*
 * Interactive demo that waits for Enter, then configures the adapter on port 12 and opens it. It
 * sends four frames built from two payload buffers and frees them. It then prints ID, flags, port,
 * length and data of each received frame. It stops when a frame with 29-bit ID 100 arrives, or
 * when no frame arrives within the wait, then frees the receive message and closes.
 */
import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import java.util.Scanner;

public class usb2canTriple {

	public static void main(String[] args) throws InterruptedException {
		X2CANLibrary x2can = X2CANLibrary.INSTANCE;

		Scanner s = new Scanner(System.in);
		System.out.println("Press enter to continue.....");
		s.nextLine();
		// Channels C1 to C3 are configured before the adapter is selected and opened.
		Pointer adapter = x2can.USB2CAN_TRIPLE_PrepareAdapter(12);
		x2can.USB2CAN_TRIPLE_PrepareAdapterSpeedC1(adapter,250,false);
		x2can.USB2CAN_TRIPLE_PrepareAdapterSpeedC2(adapter,250,false);
		x2can.USB2CAN_TRIPLE_PrepareAdapterSpeedC3(adapter,2501000,false,false,true);
		x2can.USB2CAN_TRIPLE_SelectActualAdapter(adapter);
		x2can.USB2CAN_TRIPLE_SetTimeStampMode(false);
		x2can.USB2CAN_TRIPLE_SetBufferMode(0);
		// The result is only printed: on false the program still goes on to send.
		boolean OpenSimple = x2can.USB2CAN_TRIPLE_OpenSimple(250);
		if (OpenSimple){System.out.println("Triple opened");}

		Pointer Data = new Memory(8);
		Pointer DataFD = new Memory(64);

		Data.setByte(0,(byte)0x11); Data.setByte(1,(byte)0x22); Data.setByte(2,(byte)0x33); Data.setByte(3,(byte)0x44);
		Data.setByte(4,(byte)0x55); Data.setByte(5,(byte)0x66); Data.setByte(6,(byte)0x77); Data.setByte(7,(byte)0x88);
		// DataFD holds 32 bytes of 0x11 followed by 32 bytes of 0x22.
		DataFD.setMemory(0,32,(byte)0x11); DataFD.setMemory(32,32,(byte)0x22);

		// The first message is standard ID 11 with DLC 8. The second is 29-bit ID 11 on port 1.
		// The third is a 64-byte frame on port 3.
		Pointer MessageTx = x2can.X2CAN_PrepareStandardMessage(11,false, (byte)8,1,Data);
		Pointer MessageTx2 = x2can.X2CAN_PrepareExtended29Message(11,false, (byte)8,1,Data);
		Pointer MessageTx3FD = x2can.X2CAN_PrepareExtended29Message(11,false, (byte)64,3,DataFD);

		x2can.USB2CAN_TRIPLE_SendCANMessageP(MessageTx);
		x2can.USB2CAN_TRIPLE_SendCANMessageP(MessageTx2);
		x2can.USB2CAN_TRIPLE_SendCANMessageP(MessageTx3FD);
		// Byte 0 becomes 0xFF, so the fourth frame carries FF 22 33 44 55 66 77 88.
		x2can.X2CAN_SetDataByte(MessageTx, (byte)0xFF,(byte)0);
		x2can.USB2CAN_TRIPLE_SendCANMessageP(MessageTx);

		x2can.X2CAN_DestroyMessage(MessageTx);
        x2can.X2CAN_DestroyMessage(MessageTx2);
        x2can.X2CAN_DestroyMessage(MessageTx3FD);

		// A single handle is refilled by GetCANMessage for each received frame.
		Pointer MessageRx= x2can.X2CAN_PrepareMessage();
		boolean run = true;
		while (run)
		{
			// The timeout of 100000 matches the 100 second notice printed in the else branch.
			if(x2can.USB2CAN_TRIPLE_WaitForRxMessage(100000))
			{
				// The inner loop drains all buffered frames before waiting again. After ID 100
				// sets run to false, frames still queued are printed before the loop exits.
				while (x2can.USB2CAN_TRIPLE_GetCANMessage(MessageRx))
				{
					System.out.print("\n-----------> Recieved message : ");
					System.out.println(x2can.X2CAN_GetExtendedId29(MessageRx));

					// a message with id 100 ends the receive loop
					if(x2can.X2CAN_GetExtendedId29(MessageRx) == 100)
					{
						run=false;
					}

					System.out.print("  RTR : ");
					System.out.print(x2can.X2CAN_IsRTR(MessageRx));
					System.out.print("  Format : ");
					System.out.print(x2can.X2CAN_IsExt(MessageRx));
					System.out.print("  FD : ");
					System.out.println(x2can.X2CAN_IsFD(MessageRx));
					System.out.print("  Port : ");
					System.out.println(x2can.X2CAN_GetPort(MessageRx));
					System.out.print("  Data Lenght : ");
					System.out.println(x2can.X2CAN_GetLength(MessageRx));
					System.out.print("  ");
					for(byte index = 0;index< x2can.X2CAN_GetLength(MessageRx);index++)
					{
						// For a negative byte, %02X adds 256, so 0xFF prints as FF.
						System.out.printf("%02X,",x2can.X2CAN_GetData(MessageRx,index));
					}
				}

			}
			else
			{
				System.out.println("no message recieved within 100 sec");
				run=false;
			}

		}
		x2can.X2CAN_DestroyMessage(MessageRx);
		x2can.USB2CAN_TRIPLE_Close();
	}
}
