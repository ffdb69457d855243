/*
 * Binds, through JNA, the functions of the native library X2CAN_3th_dll_x64 that drive a
 * three-channel USB CAN adapter and build CAN message objects. JNA matches each method to the
 * exported function of the same name, so every name must stay spelled exactly as exported, odd
 * spellings included. Adapter calls work on a Pointer handle from USB2CAN_TRIPLE_PrepareAdapter,
 * which is configured and then made current with SelectActualAdapter. Later send, receive and
 * status calls take no handle, so they rely on the adapter selected inside the library. Message
 * calls create an opaque Pointer, read or change it through the X2CAN_ getters and setters, and
 * release it with X2CAN_DestroyMessage.
 */
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public interface X2CANLibrary extends Library {
    /**
     * The library is loaded once, when the interface is first used. If it is not on the JNA search
     * path, Native.load throws UnsatisfiedLinkError, and the first access to INSTANCE reports it
     * as an initialization error.
     */
    X2CANLibrary INSTANCE = Native.load("X2CAN_3th_dll_x64", X2CANLibrary.class);
    Pointer USB2CAN_TRIPLE_PrepareAdapter(int port);
    /**
     * JNA passes each Java boolean as a 32-bit int holding 1 or 0, and each int as 32 bits. This
     * holds for every call in this interface.
     */
    void USB2CAN_TRIPLE_PrepareAdapterSpeedC1(Pointer adapter, int bitrate, boolean sampleThreeTimes);
    void USB2CAN_TRIPLE_PrepareAdapterSpeedC2(Pointer adapter, int bitrate, boolean sampleThreeTimes);
    void USB2CAN_TRIPLE_PrepareAdapterSpeedC3(Pointer adapter, int bitrate, boolean term120, boolean sampleThreeTimes, boolean res);
    boolean USB2CAN_TRIPLE_OpenSimple(int bitrate);
    void USB2CAN_TRIPLE_SelectActualAdapter(Pointer adapter);
    boolean USB2CAN_TRIPLE_Close();
    int USB2CAN_TRIPLE_FindCOM();
    /**
     * For this overload, JNA copies the byte[] into temporary native memory for the length of the
     * call. The Pointer overload further down passes caller-owned memory as is, so that memory
     * must stay allocated during the call.
     */
    boolean USB2CAN_TRIPLE_SendExtendedMessage(int id, int port, boolean RTR, byte DLC, byte[] data);
    boolean USB2CAN_TRIPLE_SendExtendedMessage29(int id, boolean RTR, byte DLC, byte[] data);
    boolean USB2CAN_TRIPLE_SendStandardMessage(int id, boolean RTR, byte DLC, Pointer data);
    void USB2CAN_TRIPLE_SetTimeStampMode(boolean enable);
    boolean USB2CAN_TRIPLE_SendCANMessageP(Pointer mes);
    int USB2CAN_TRIPLE_GetRXBufferLength();
    /**
     * Results come back through the Pointer arguments. Each one must point to native memory the
     * caller has allocated, for example a JNA Memory, large enough for its value.
     */
    boolean USB2CAN_TRIPLE_GetMessage11_18(Pointer adr, Pointer rtr, Pointer ext, Pointer fd, Pointer dlc, Pointer dat);
    void USB2CAN_TRIPLE_SetUsrNominalBitTime(int prescaler, int syncJumpWidth, int timeSeg1, int timeSeg2);
    void USB2CAN_TRIPLE_SetUsrDataBitTime(int prescaler, int syncJumpWidth, int timeSeg1, int timeSeg2, int delayCompensation, int sspOffset, int ssp);
    void USB2CAN_TRIPLE_DestroyAdapter(Pointer Usb2CanAdapter);
    void USB2CAN_TRIPLE_SelectActualAdapterAccess(Pointer adapter);
    void USB2CAN_TRIPLE_UnselectActualAdapterAccess();
    boolean USB2CAN_TRIPLE_Reset();
    boolean USB2CAN_TRIPLE_SendStandadMessage(int id, boolean RTR , byte dlc, Pointer data);
    boolean USB2CAN_TRIPLE_SendExtendedMessage(int id, int port, boolean RTR , byte dlc, Pointer data);
    boolean USB2CAN_TRIPLE_SendExtendedMessage29(int id, boolean RTR , byte dlc, Pointer data);
    /**
     * This is the same out-parameter pattern as GetMessage11_18: every Pointer needs
     * caller-allocated native memory before the call.
     */
    boolean USB2CAN_TRIPLE_GetMessage29(Pointer id, Pointer rtr, Pointer dlc, Pointer dat, Pointer port);
    boolean USB2CAN_TRIPLE_GetCANMessage(Pointer mes);
    boolean USB2CAN_TRIPLE_GetCANTXMessage(Pointer mes);
    int USB2CAN_TRIPLE_GetTXBufferLength();
    int USB2CAN_TRIPLE_GetTXBufferLengthByPort(int port);
    void USB2CAN_TRIPLE_ClearBuffers();
    boolean USB2CAN_TRIPLE_WaitForRxMessage(int timeout);
    boolean USB2CAN_TRIPLE_WaitForTxMessage(int timeout);
    /**
     * A Java byte is signed, so a counter of 200 reads as -56. Use Byte.toUnsignedInt to get 0 to
     * 255; the same applies to the ByPort variants.
     */
    byte USB2CAN_TRIPLE_GetREC();  // receive error counter
    byte USB2CAN_TRIPLE_GetTEC();  // transmit error counter
    int USB2CAN_TRIPLE_GetRST();
    void USB2CAN_TRIPLE_EnableReadTEC(boolean enable);
    void USB2CAN_TRIPLE_EnableReadREC(boolean enable);
    byte USB2CAN_TRIPLE_GetTECByPort(int port);
    byte USB2CAN_TRIPLE_GetRECByPort(int port);
    boolean USB2CAN_TRIPLE_GetFWVersion();
    int USB2CAN_TRIPLE_GetFWVersionNumber();
    void USB2CAN_TRIPLE_SetBufferMode(int mode);
    boolean USB2CAN_TRIPLE_SendBufferMode();
    boolean USB2CAN_TRIPLE_SendGetBufferMode();
    boolean USB2CAN_TRIPLE_SendGetSerNum();
    Pointer USB2CAN_TRIPLE_GetSerialNumber();
    int USB2CAN_TRIPLE_IsFDCANSupported();
    boolean USB2CAN_TRIPLE_ForwardPort2(boolean enable, int targetPort);
    boolean USB2CAN_TRIPLE_ForwardPort3(boolean enable, int targetPort);
    boolean USB2CAN_TRIPLE_IsForwardPort2Enabled();
    boolean USB2CAN_TRIPLE_IsForwardPort3Enabled();

    int USB2CAN_TRIPLE_GetForwardPort2Number();
    int USB2CAN_TRIPLE_GetForwardPort3Number();
    void USB2CAN_TRIPLE_SetBusLoadLimitC1(double value);
    double USB2CAN_TRIPLE_GetBusLoadLimitC1();
    void USB2CAN_TRIPLE_SetBusLoadLimitC2(double value);
    double USB2CAN_TRIPLE_GetBusLoadLimitC2();
    void USB2CAN_TRIPLE_SetBusLoadLimitC3(double value);
    double USB2CAN_TRIPLE_GetBusLoadLimitC3();


    boolean USB2CAN_COMBO_GetFaultInjectorMode();
    boolean USB2CAN_COMBO_GetFaultInjectorModeActive();
    boolean USB2CAN_COMBO_SingleWireMode(boolean singleWireMode);
    boolean USB2CAN_COMBO_GetLowSpeedError();
    boolean USB2CAN_COMBO_SingleWireHighSpeedFeedback();
    boolean USB2CAN_TRIPLE_SetFaultInjectionMode();

    // hardware sync
    boolean USB2CAN_TRIPLE_HWSync_Read(int port);
    boolean USB2CAN_TRIPLE_HWSync_Enable(int port);
    boolean USB2CAN_TRIPLE_HWSync_Disable(int port);
    int USB2CAN_TRIPLE_HWSync_GetPeriode(int port);
    int USB2CAN_TRIPLE_HWSync_GetFlags(int port);
    int USB2CAN_TRIPLE_HWSync_GetChecksumMode(int port);
    int USB2CAN_TRIPLE_HWSync_GetToggleBit(int port);
    boolean USB2CAN_TRIPLE_HWSync_DisableByMask(int mask);
    boolean USB2CAN_TRIPLE_HWSync_EnableByMask(int mask);

    // gateway functions
    boolean USB2CAN_TRIPLE_GWSetItem2(int index, int sourceId, int targetId);
    boolean USB2CAN_TRIPLE_GWSetItem(int index, int sourceId, int targetId, boolean fd, int targetPort);
    boolean USB2CAN_TRIPLE_GWSetTableSize(byte size, byte r2, byte r3, byte r4);
    boolean USB2CAN_TRIPLE_CheckUSB2CAN();

    // CAN Message Handling
    Pointer X2CAN_PrepareMessage();

    /**
     * Returns a new message handle filled from the arguments, with data pointing to caller memory
     * that holds the payload. The handle must later be passed to X2CAN_DestroyMessage.
     */
    Pointer X2CAN_PrepareStandardMessage(int ID, boolean RTR, byte DLC, int Reserved, Pointer data);
    Pointer X2CAN_PrepareExtendedMessage(int ID1, int ID2, boolean RTR, byte DLC, int Port, Pointer data);
    Pointer X2CAN_PrepareExtended29Message(int ID, boolean RTR, byte DLC, int Port, Pointer data);
    boolean X2CAN_SetData(Pointer mes, Pointer data);
    boolean X2CAN_SetDataAndLength(Pointer mes, byte len, Pointer data);
    /**
     * The value comes before the index. Both are bytes, so swapping them still compiles but writes
     * the wrong byte.
     */
    boolean X2CAN_SetDataByte(Pointer mes, byte value, byte index);
    boolean X2CAN_SetBRS(Pointer mes, boolean val);
    boolean X2CAN_SetFD(Pointer mes, boolean val);
    boolean X2CAN_SetLength(Pointer mes, byte len);
    int X2CAN_GetStandardId(Pointer mes);
    int X2CAN_GetExtendedId(Pointer mes);
    int X2CAN_GetExtendedId29(Pointer mes);
    boolean X2CAN_IsRTR(Pointer mes);
    boolean X2CAN_IsExt(Pointer mes);
    boolean X2CAN_IsFD(Pointer mes);
    boolean X2CAN_GetBRS(Pointer mes);
    int X2CAN_GetPort(Pointer mes);

    /**
     * The index counts from 0 up to X2CAN_GetLength minus one.
     */
    byte X2CAN_GetData(Pointer mes, byte index);
    /**
     * Returns the payload length as a signed byte. FD lengths up to 64 still come out positive,
     * because 64 is below 127.
     */
    byte X2CAN_GetLength(Pointer mes);
    /**
     * dat must point to caller-allocated native memory. The FD variant serves FD frames, whose
     * payload in the companion program is 64 bytes.
     */
    byte X2CAN_GetDataClassic(Pointer mes, Pointer dat);
    byte X2CAN_GetDataFD(Pointer mes, Pointer dat);
    /**
     * After this call, the handle must not be passed to any X2CAN_ or send call again.
     */
    void X2CAN_DestroyMessage(Pointer mes);
}
