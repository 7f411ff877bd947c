package com.cylarex.jabraservice;

import java.io.UnsupportedEncodingException;

/**
 * The Class GnProtocol.
 */
public class GnProtocol {

	/** The Constant ADDR_PC. */
	public final static byte ADDR_PC = 0x00;
	
	/** The Constant ADDR_BASE. */
	public final static byte ADDR_BASE = 0x01;
	
	/** The Constant ADDR_HEADSET. */
	public final static byte ADDR_HEADSET = 0x04;
	
	/** The Constant ADDR_MOBILE. */
	public final static byte ADDR_MOBILE = 0x09;
	
	/** The Constant GNP_NOOP_CMD. */
	public final static byte GNP_NOOP_CMD = 0x00;
	
	/** The Constant GNP_DISP_CMD. */
	public final static byte GNP_DISP_CMD = 0x01;
	
	/** The Constant GNP_IDENT_CMD. */
	public final static byte GNP_IDENT_CMD = 0x02;
	
	/** The Constant GNP_FILE_CMD. */
	public final static byte GNP_FILE_CMD = 0x03;
	
	/** The Constant GNP_HWTEST_CMD. */
	public final static byte GNP_HWTEST_CMD = 0x04;
	
	/** The Constant GNP_EHS_CMD. */
	public final static byte GNP_EHS_CMD = 0x05;
	
	/** The Constant GNP_DEBUG_CMD. */
	public final static byte GNP_DEBUG_CMD = 0x06;
	
	/** The Constant GNP_DFU_CMD. */
	public final static byte GNP_DFU_CMD = 0x07;
	
	/** The Constant GNP_INIT_CMD. */
	public final static byte GNP_INIT_CMD = 0x08;
	
	/** The Constant GNP_IO_CMD. */
	public final static byte GNP_IO_CMD = 0x09;
	
	/** The Constant GNP_AUDIO_MODE_CMD. */
	public final static byte GNP_AUDIO_MODE_CMD = 0x0A;
	
	/** The Constant GNP_DSP_CMD. */
	public final static byte GNP_DSP_CMD = 0x0B;
	
	/** The Constant GNP_BT_PROD_TEST. */
	public final static byte GNP_BT_PROD_TEST = 0x0C;
	
	/** The Constant GNP_DEVICE_CMD. */
	public final static byte GNP_DEVICE_CMD = 0x0D;
	
	/** The Constant GNP_AT_CMD. */
	public final static byte GNP_AT_CMD = 0x0E;
	
	/** The Constant GNP_DEVICE_SET_PAIRING_COMMAND. */
	public final static byte GNP_DEVICE_SET_PAIRING_COMMAND = 0x0E;
	
	/** The Constant GNP_FWU_CMD. */
	public final static byte GNP_FWU_CMD = 0x0F;
	
	/** The Constant GNP_DECT_TEST_CMD. */
	public final static byte GNP_DECT_TEST_CMD = 0x10;
	
	/** The Constant GNP_PBAP_CMD. */
	public final static byte GNP_PBAP_CMD = 0x18;
	
	/** The Constant GNP_CC_CMD. */
	public final static byte GNP_CC_CMD = 0x16;
	
	/** The Constant GNP_CC_PHONE_OFFSET. */
	public final static byte GNP_CC_PHONE_OFFSET = 0x00;
	
	/** The Constant GNP_CC_HOOK_OFF_CMD. */
	public final static byte GNP_CC_HOOK_OFF_CMD = 0x01;
	
	/** The Constant GNP_CC_FLASH_CMD. */
	public final static byte GNP_CC_FLASH_CMD = 0x03;
	
	/** The Constant GNP_CC_REJECT_CALL_CMD. */
	public final static byte GNP_CC_REJECT_CALL_CMD = 0x04;
	
	/** The Constant GNP_CC_ANSWER_CALL_CMD. */
	public final static byte GNP_CC_ANSWER_CALL_CMD = 0x06;
	
	/** The Constant GNP_CC_END_CALL_CMD. */
	public final static byte GNP_CC_END_CALL_CMD = 0x07;
	
	/** The Constant GNP_ACK_CMD. */
	public final static byte GNP_ACK_CMD = -1;
	
	/** The Constant GNP_POLL_CMD. */
	public final static byte GNP_POLL_CMD = -3;
	
	/** The Constant GNP_ECHO_CMD. */
	public final static byte GNP_ECHO_CMD  = -4;

	
	/** The Constant GNP_NACK_UNKNOWN_SUB_CMD. */
	public final static byte GNP_NACK_UNKNOWN_SUB_CMD = -1;
	
	/** The Constant GNP_NACK_NO_ERROR_CODE. */
	public final static byte GNP_NACK_NO_ERROR_CODE = 0;
	
	/** The Constant GNP_NACK_CMD. */
	public final static byte GNP_NACK_CMD     = -2;
	
	/** The Constant GNP_NACK_NO_MORE_DATA. */
	public final static byte GNP_NACK_NO_MORE_DATA = -2;
	
	/** The Constant GNP_NACK_ACCESS_DENIED. */
	public final static byte GNP_NACK_ACCESS_DENIED = -3;
	
	/** The Constant GNP_NACK_NO_SPACE. */
	public final static byte GNP_NACK_NO_SPACE = -4;
	
	/** The Constant GNP_NACK_OUT_OF_SEQUENCE. */
	public final static byte GNP_NACK_OUT_OF_SEQUENCE = -5;
	
	/** The Constant GNP_NACK_ILLEGAL_PARAM. */
	public final static byte GNP_NACK_ILLEGAL_PARAM = -6;
	
	/** The Constant GNP_NACK_REPLY_ERROR. */
	public final static byte GNP_NACK_REPLY_ERROR = -7;
	
	/** The Constant GNP_NACK_INTERNAL_ERROR. */
	public final static byte GNP_NACK_INTERNAL_ERROR = -8;
	
	/** The Constant GNP_NACK_FILE_NOT_FOUND. */
	public final static byte GNP_NACK_FILE_NOT_FOUND = -9;
	
	/** The Constant GNP_NACK_UNKNOWN_CMD. */
	public final static byte GNP_NACK_UNKNOWN_CMD = -10;
	
	/** The Constant GNP_NACK_ILLEGAL_ADDR. */
	public final static byte GNP_NACK_ILLEGAL_ADDR = -11;
	
	/** The Constant GNP_NACK_TRANSMIT_FAILED. */
	public final static byte GNP_NACK_TRANSMIT_FAILED = -12;
	
	/** The Constant GNP_NACK_BAD_STATE. */
	public final static byte GNP_NACK_BAD_STATE = -13;
	
	
	/** The Constant ATTRIB_EVENT. */
	public final static byte ATTRIB_EVENT =   0x00;
	
	/** The Constant ATTRIB_READ. */
	public final static byte ATTRIB_READ =    0x01;
	
	/** The Constant ATTRIB_WRITE. */
	public final static byte ATTRIB_WRITE =   0x02;
	
	/** The Constant ATTRIB_RESPONSE. */
	public final static byte ATTRIB_RESPONSE =  0x03;
    
	/** The Constant GNP_CONFIG_CMD. */
	public final static byte GNP_CONFIG_CMD = 0x13;
	
	/** The Constant GNP_HEADSET_BASE_CMD. */
	public final static byte GNP_HEADSET_BASE_CMD = 0x11;
    /** The Constant GNP_STATUS_CMD. */
    public final static byte GNP_STATUS_CMD = 0x12;
    
    /** The Constant GNP_HSU_CMD. */
    public final static byte GNP_HSU_CMD = 0x15;
	
	/** The Constant GNP_HP_SETUP_CMD. */
	public final static byte GNP_HP_SETUP_CMD = 0x17;
	
	/** The Constant GNP_FLASH_CMD. */
	public final static byte GNP_FLASH_CMD = 0x19;
	
	/** The Constant GNP_TRANSPARENT_CMD. */
	public final static byte GNP_TRANSPARENT_CMD = 0x1C;
	
	/** The Constant GNP_MMI_CMD. */
	public final static byte GNP_MMI_CMD = 0x1A;
	
	/** The Constant GNP_AUDIO_CMD. */
	public final static byte GNP_AUDIO_CMD = 0x14;


    /** The Constant GNP_STATUS_HS_BATTERY. */
    public final static  byte GNP_STATUS_HS_BATTERY = 0x02;

    /** The Constant GNP_STATUS_BATTERY_STATUS_OFFSET. */
    public final static  byte GNP_STATUS_BATTERY_STATUS_OFFSET = 0x00;
    /** The Constant GNP_STATUS_BATTERY_PERCENT_OFFSET. */
    public final static  byte GNP_STATUS_BATTERY_PERCENT_OFFSET = 0x01;
    /** The Constant GNP_STATUS_BATTERY_CHARGING. */
    public final static  byte GNP_STATUS_BATTERY_CHARGING = 0x01;
    /** The Constant GNP_STATUS_BATTERY_LOW. */
    public final static  byte GNP_STATUS_BATTERY_LOW = 0x02;

    /** The Constant GNP_CONFIG_PANIC. */
    public final static byte GNP_CONFIG_PANIC = 0x10;
	
	/** The Constant GNP_MMI_CMD_GET_FOCUS. */
	public final static byte GNP_MMI_CMD_GET_FOCUS = 0x00;
	
	/** The Constant GNP_MMI_CMD_RELEASE_FOCUS. */
	public final static byte GNP_MMI_CMD_RELEASE_FOCUS = 0x01;
	
	/** The Constant GNP_MMI_CMD_BUTTON_EVENT. */
	public final static byte GNP_MMI_CMD_BUTTON_EVENT = 0x02;
	
	/** The Constant GNP_MMI_CMD_SET_ACTIVE. */
	public final static byte GNP_MMI_CMD_SET_ACTIVE = 0x03;
	
	/** The Constant GNP_MMI_CMD_APP_LAUNCH. */
	public final static byte GNP_MMI_CMD_APP_LAUNCH = 0x04;
	
	/** The Constant GNP_MMI_BUTTON_ALL. */
	public final static byte GNP_MMI_BUTTON_ALL =   (byte)0xFF;
	
	/** The Constant GNP_MMI_BUTTON_MFB. */
	public final static byte GNP_MMI_BUTTON_MFB =   0; 
	
	/** The Constant GNP_MMI_BUTTON_VOLUP. */
	public final static byte GNP_MMI_BUTTON_VOLUP = 1;
	
	/** The Constant GNP_MMI_BUTTON_VOLDOWN. */
	public final static byte GNP_MMI_BUTTON_VOLDOWN = 2;
	
	/** The Constant GNP_MMI_BUTTON_VCB. */
	public final static byte GNP_MMI_BUTTON_VCB =   3;
	
	/** The Constant GNP_MMI_EVENT_ALL. */
	public final static byte GNP_MMI_EVENT_ALL =    (byte)0xFF;   
	
	/** The Constant GNP_MMI_EVENT_TAP. */
	public final static byte GNP_MMI_EVENT_TAP =    0;    
	
	/** The Constant GNP_MMI_EVENT_PRESS. */
	public final static byte GNP_MMI_EVENT_PRESS =  1;    
	
	/** The Constant GNP_MMI_EVENT_DOUBLE. */
	public final static byte GNP_MMI_EVENT_DOUBLE = 2;
	
	
	/** The Constant GNP_MMI_CMD_BUTTON_EVENT_OFFSET_BUTTON. */
	public final static byte GNP_MMI_CMD_BUTTON_EVENT_OFFSET_BUTTON = 0;
	
	/** The Constant GNP_MMI_CMD_BUTTON_EVENT_OFFSET_EVENT. */
	public final static byte GNP_MMI_CMD_BUTTON_EVENT_OFFSET_EVENT = 1;
	
	/**
	 * 63 is the largest value the 6-bit length field can hold.
	 */
	private final static byte MAX_FRAME = 63;
	
	/** The Constant LEN_BASIC. */
	public final static byte LEN_BASIC = 6;
	
    /** The Constant GNP_CONFIG_AUTO_REJECT_BG_WAITING. */
    public final static  byte GNP_CONFIG_AUTO_REJECT_BG_WAITING = 0x3C;

    /** The Constant GNP_CONFIG_ANC_GAIN. */
    public final static  byte GNP_CONFIG_ANC_GAIN = 0x37;
 	
	/** The Constant GNP_CONFIG_INTELLITONE_LEVEL. */
	public final static byte GNP_CONFIG_INTELLITONE_LEVEL = 0x01;
	
	/** The Constant GNP_CONFIG_EQUALIZER. */
	public final static byte GNP_CONFIG_EQUALIZER = 0x38;
	
	/** The Constant GNP_CONFIG_EQUALIZER_KEY. */
	public final static String GNP_CONFIG_EQUALIZER_KEY = "com.cylarex.jabraservice.GnProtocol.GNP_CONFIG_EQUALIZER";
	
	/** The Constant GNP_CONFIG_EQUALIZER_BASS. */
	public final static byte GNP_CONFIG_EQUALIZER_BASS = 0x01;
	
	/** The Constant GNP_CONFIG_EQUALIZER_NORMAL. */
	public final static byte GNP_CONFIG_EQUALIZER_NORMAL = 0x00;
	
	/** The Constant GNP_CONFIG_EQUALIZER_TREBLE. */
	public final static byte GNP_CONFIG_EQUALIZER_TREBLE = 0x02;
	
	/** The Constant GNP_CONFIG_MUTE_REMINDER_INTERVAL. */
	public final static byte GNP_CONFIG_MUTE_REMINDER_INTERVAL = 0x1E;
	
	/** The Constant GNP_CONFIG_BUSYLIGHT. */
	public final static byte GNP_CONFIG_BUSYLIGHT = 0x39;
	
	/** The Constant GNP_CONFIG_HS_MOTION_SENSOR. */
	public final static byte GNP_CONFIG_HS_MOTION_SENSOR = 0x3B;
	
	/** The Constant GNP_CONFIG_HS_MOTION_SENSOR_MASK_ECO. */
	public final static byte GNP_CONFIG_HS_MOTION_SENSOR_MASK_ECO = 0x02;
	
	/** The Constant GNP_CONFIG_HS_MOTION_SENSOR_MASK_ENVIR. */
	public final static byte GNP_CONFIG_HS_MOTION_SENSOR_MASK_ENVIR = 0x04;
	
	/** The Constant GNP_CONFIG_HS_MOTION_SENSOR_MASK_ANSWER. */
	public final static byte GNP_CONFIG_HS_MOTION_SENSOR_MASK_ANSWER = 0x01;
    

	/** The Constant GNP_CONFIG_HS_VOICE_PROMPTS. */
	public final static byte GNP_CONFIG_HS_VOICE_PROMPTS = 0x3A;
	
	/** The Constant GNP_CONFIG_ANC_GAIN_OFFSET_WRITEGAIN. */
	public final static byte GNP_CONFIG_ANC_GAIN_OFFSET_WRITEGAIN = 0x00;
	
	/** The Constant GNP_CONFIG_ANC_GAIN_OFFSET_MINSTEP. */
	public final static byte GNP_CONFIG_ANC_GAIN_OFFSET_MINSTEP = 0x00;
	
	/** The Constant GNP_CONFIG_ANC_GAIN_OFFSET_CENTERSTEP. */
	public final static byte GNP_CONFIG_ANC_GAIN_OFFSET_CENTERSTEP = 0x01;
	
	/** The Constant GNP_CONFIG_ANC_GAIN_OFFSET_MAXSTEP. */
	public final static byte GNP_CONFIG_ANC_GAIN_OFFSET_MAXSTEP = 0x02;
	
	/** The Constant GNP_CONFIG_ANC_GAIN_OFFSET_GAIN. */
	public final static byte GNP_CONFIG_ANC_GAIN_OFFSET_GAIN = 0x03;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_WRITE_NUMBER_PARAM. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_WRITE_NUMBER_PARAM = 0x00;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_WRITE_PARAM_1. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_WRITE_PARAM_1 = 0x01;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_WRITE_PARAM_2. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_WRITE_PARAM_2 = 0x02;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_WRITE_PARAM_3. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_WRITE_PARAM_3 = 0x03;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_WRITE_PARAM_4. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_WRITE_PARAM_4 = 0x04;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_WRITE_PARAM_5. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_WRITE_PARAM_5 = 0x05;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_WRITE_PARAM_6. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_WRITE_PARAM_6 = 0x06;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_WRITE_PARAM_7. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_WRITE_PARAM_7 = 0x07;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_READ_NUMBER_PARAM. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_READ_NUMBER_PARAM = 0x03;

	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_READ_STEP_MIN. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_READ_STEP_MIN = 0x00;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_READ_STEP_CENTER. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_READ_STEP_CENTER = 0x01;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_READ_STEP_MAX. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_READ_STEP_MAX = 0x02;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_READ_PARAM_1. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_READ_PARAM_1 = 0x04;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_READ_PARAM_2. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_READ_PARAM_2 = 0x05;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_READ_PARAM_3. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_READ_PARAM_3 = 0x06;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_READ_PARAM_4. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_READ_PARAM_4 = 0x07;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_READ_PARAM_5. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_READ_PARAM_5 = 0x08;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_READ_PARAM_6. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_READ_PARAM_6 = 0x09;
	
	/** The Constant GNP_CONFIG_SOUND_MODE_OFFSET_READ_PARAM_7. */
	public final static byte GNP_CONFIG_SOUND_MODE_OFFSET_READ_PARAM_7 = 0x0A;
	
	/** The Constant GNP_EHS_CALLSTATUS. */
	public final static byte GNP_EHS_CALLSTATUS = 0x0D;
	
	/** The Constant GNP_EHS_CALLSTATUS_PHONE_OFFSET. */
	public final static byte GNP_EHS_CALLSTATUS_PHONE_OFFSET = 0x00;
	
	/** The Constant GNP_EHS_CALLSTATUS_STATUS_OFFSET. */
	public final static byte GNP_EHS_CALLSTATUS_STATUS_OFFSET = 0x01;
	
	/** The Constant GNP_EHS_CALLSTATUS_IDLE. */
	public final static byte GNP_EHS_CALLSTATUS_IDLE = 0x00;
	
	/** The Constant GNP_EHS_CALLSTATUS_ACTIVE. */
	public final static byte GNP_EHS_CALLSTATUS_ACTIVE = 0x01;
	
	/** The Constant GNP_EHS_CALLSTATUS_HELD. */
	public final static byte GNP_EHS_CALLSTATUS_HELD = 0x02;
	
	/** The Constant GNP_EHS_CALLSTATUS_WAITING. */
	public final static byte GNP_EHS_CALLSTATUS_WAITING = 0x04;
	
	/** The Constant GNP_EHS_HOOK_ON. */
	public final static byte GNP_EHS_HOOK_ON = 0x00;
	
	/** The Constant GNP_EHS_HOOK_OFF. */
	public final static byte GNP_EHS_HOOK_OFF = 0x01;
	
	/** The Constant GNP_EHS_MUTED. */
	public final static byte GNP_EHS_MUTED = 0x0F;
	
    /** The Constant GNP_EHS_DISCONNECT. */
    public final static byte GNP_EHS_DISCONNECT = 0x1E;
    
    /** The Constant GNP_EHS_VOL_UP. */
    public final static byte GNP_EHS_VOL_UP = 0x25;
    
    /** The Constant GNP_EHS_VOL_DOWN. */
    public final static byte GNP_EHS_VOL_DOWN = 0x26;
    
    /** The Constant GNP_EHS_SET_FOCUS. */
    public final static byte GNP_EHS_SET_FOCUS = 0x15;
    
    /** The Constant GNP_EHS_CHANGE_FOCUS. */
    public final static byte GNP_EHS_CHANGE_FOCUS = 0x14;
    
    /** The Constant GNP_EHS_MOBILEPHONE. */
    public final static byte GNP_EHS_MOBILEPHONE = 0x2;
    
    /** The Constant GNP_EHS_LOCALMOBILE. */
	public final static byte GNP_EHS_LOCALMOBILE = 0x3;
	
	/** The Constant GNP_EHS_SOFTPHONE. */
	public final static byte GNP_EHS_SOFTPHONE = 0x0;
	
	/** The Constant GNP_EHS_HOOK_PLUGGED. */
	public final static byte GNP_EHS_HOOK_PLUGGED = 0x11;
	
	/** The Constant GNP_EHS_HOOK_UNPLUGGED. */
	public final static byte GNP_EHS_HOOK_UNPLUGGED = 0x12;
	
	/** The Constant GNP_EHS_HOOK_PLUGGED_PHONE_OFFSET. */
	public final static byte GNP_EHS_HOOK_PLUGGED_PHONE_OFFSET = 0;
    
    // SET_PHONE
    /** The Constant GNP_EHS_HARDPHONE. */
    public final static byte GNP_EHS_HARDPHONE = 0x1;
    
    /** The Constant GNP_EHS_SET_PHONE_OFFSET. */
    public final static byte GNP_EHS_SET_PHONE_OFFSET = 0x0;
    
    /** The Constant GNP_EHS_CALLER_ID. */
    public final static byte GNP_EHS_CALLER_ID = 0x10;
    
    /** The Constant GNP_EHS_REJECT_CALL. */
    public final static byte GNP_EHS_REJECT_CALL = 0x06;
    
    /** The Constant GNP_EHS_CALLER_ID_PHONE_OFFSET. */
    public final static byte GNP_EHS_CALLER_ID_PHONE_OFFSET = 0;
    
    /** The Constant GNP_EHS_CALLER_ID_STRING_OFFSET. */
    public final static byte GNP_EHS_CALLER_ID_STRING_OFFSET = 1;
    
    /** The Constant GNP_IDENT_GET_PID. */
    public final static byte GNP_IDENT_GET_PID = 0x11;
    
    /** The Constant GNP_IDENT_VERSION. */
    public final static byte GNP_IDENT_VERSION = 0x03;
    
    /** The Constant GNP_IDENT_VERSION_KEY. */
    public final static String GNP_IDENT_VERSION_KEY = "com.cylarex.jabraservice.GnProtocol.GNP_IDENT_VERSION";
    
    /** The Constant GNP_GET_IDENT_PID_OFFSET_LO. */
    public final static byte GNP_GET_IDENT_PID_OFFSET_LO = 0x00;
    
    /** The Constant GNP_GET_IDENT_PID_OFFSET_HI. */
    public final static byte GNP_GET_IDENT_PID_OFFSET_HI = 0x01;
    
    /** The Constant GNP_TRANSPARENT_RESOUND. */
    public final static byte GNP_TRANSPARENT_RESOUND = 0x01;
    
    /** The Constant GNP_TRANSPARENT_02. */
    public final static byte GNP_TRANSPARENT_02 = 0x02;
    
    /** The Constant GNP_BT_PROD_TEST_POWER_OFF_CMD. */
    public final static byte GNP_BT_PROD_TEST_POWER_OFF_CMD = 0x05;

    // GNP_FWU_CMD 
    /** The Constant GNP_FWU_START_OTA. */
    public final static byte GNP_FWU_START_OTA = 0x16;
	
	/**
	 * Receive buffer shared by every caller, since it is static. It holds bytes that have arrived
	 * but are not yet parsed. Its array can be longer than parseBufferLen when it came straight
	 * from setupParse.
	 */
	static  byte[] parseBuffer    = null;
	/**
	 * Count of valid bytes in parseBuffer. Zero means nothing is pending, and parseBuffer may then
	 * be null.
	 */
	static  int parseBufferLen = 0;
	
	private static final String TAG = "JabraGnPrortocol";
	private static final boolean D = true;
 
    /**
	 * Sets the up parse.
	 *
	 * @param len the len
	 * @param buff the buff
	 */
	public static void setupParse (int len, byte[] buff) { 
    	// With bytes already pending, the old and new data are joined into a fresh array.
    	// Otherwise the caller's array is kept by reference, not copied, and becomes the backing
    	// array of the next parsed frame. Changing it before parsing alters that frame.
    	if( parseBufferLen != 0){
	    	//append to pre data
    		byte[] buffer = new byte[parseBufferLen + len];
	    	System.arraycopy(parseBuffer, 0, buffer, 0, parseBufferLen);
	    	System.arraycopy(buff, 0, buffer, parseBufferLen, len);
	    	parseBuffer = buffer;
	    	parseBufferLen += len;
    	}
    	else{
    		parseBuffer = buff;
    		parseBufferLen = len;
    	}
		
	}
	
	/**
	 * Flush parse buffer.
	 */
	public static void flushParseBuffer()
    {
		// Discards any partial frame still waiting for more bytes.
		parseBuffer    = null;
		parseBufferLen = 0;
    }
	
	
    /**
 * Gets the cmd.
 *
 * @return the cmd
 */
public byte getCmd() {
    	
    	return frame[POS_CMD];
    	
    }
    
    /**
	 * Gets the sub cmd.
	 *
	 * @return the sub cmd
	 */
	public byte getSubCmd() {
    	
    	return frame[POS_SUBCMD];
    	
    }
   
    /**
	 * Gets the to.
	 *
	 * @return the to
	 */
	public byte getTo() {
    	
    	return frame[POS_TO];
    	
    } 
 
    /**
	 * Gets the from.
	 *
	 * @return the from
	 */
	public byte getFrom() {
    	
    	return frame[POS_FROM];
    	
    } 
 
    /**
	 * Gets the sequence.
	 *
	 * @return the sequence
	 */
	public byte getSequence() {
    	
    	return frame[POS_SEQUENCE];
    	
    } 
   
    /**
	 * Gets the len.
	 *
	 * @return the len
	 */
	public byte getLen() {
    	
    	// The length covers the whole frame, including the six header bytes. It is the low 6 bits
    	// of the length/attribute byte, so it is never above 63.
    	return (byte)(frame[POS_LENATTRIB] & 0x3F);
    	
    } 
    
    /**
	 * Gets the attr.
	 *
	 * @return the attr
	 */
	public byte getAttr() {
    	// The byte is sign-extended into the int, so the mask must come before the shift to keep
    	// the result in 0..3. For example, 0xCA is -54 as an int; masking gives 0xC0, and shifting
    	// by 6 gives 3 (ATTRIB_RESPONSE).
    	int lenAttrib = frame[POS_LENATTRIB];
    	lenAttrib &= 0xC0;
    	lenAttrib >>= 6;
    	
    	return (byte)(lenAttrib);
    	
    } 
    
    /**
	 * Gets the data len.
	 *
	 * @return the data len
	 */
	public byte getDataLen(){
    	int len = getLen();
    	// POS_SUBCMD - POS_TO is 5, and one more is subtracted, which removes the six header
    	// bytes. A length of 10 gives 4 data bytes. Length fields below 6 give a negative result,
    	// which availableDataLen() clamps to 0.
    	len -= (GnProtocol.POS_SUBCMD - GnProtocol.POS_TO);
    	len -= 1;
    	return (byte)len;
    }
   
    /**
	 * Gets the data.
	 *
	 * @return the data
	 */
	public byte[] getData(){
    	int count = availableDataLen();
    	byte[] data = new byte[count];
    	System.arraycopy(frame, 6, data, 0, count);
    	
    	return data;
    }

    /**
	 * Gets the number of data bytes actually present in the frame.
	 *
	 * @return the available data length
	 */
	private int availableDataLen(){
    	// Takes the smaller of the declared data length and what the array really holds after
    	// index 5. For example, a declared 4 in an 8-byte array gives 2. The result is never
    	// negative.
    	int len = Math.min(getDataLen(), frame.length - (POS_SUBCMD + 1));
    	return Math.max(0, len);
    }
    
    /**
	 * Gets the data string.
	 *
	 * @param offset the offset
	 * @return the data string
	 */
	public String getDataString(int offset)
    {
    	int count = availableDataLen() - offset;
    	// A negative offset, or one past the readable data, yields an empty string instead of an
    	// exception.
    	if (offset < 0 || count < 0) {
    		count = 0;
    		offset = 0;
    	}
    	byte[] data = new byte[count];
        System.arraycopy(frame, offset + POS_SUBCMD + 1, data, 0, count);
        String msg;
        try {
            // Decodes as UTF-8. The fallback below runs only if that charset name is rejected, and
            // then uses the platform default charset.
            msg = new String(data, "UTF8");
        } catch (UnsupportedEncodingException e) {
            msg = new String(data);
        }

        return msg;
    }

    /**
	 * Gets the data string.
	 *
	 * @param offset the offset
	 * @param size the size
	 * @return the data string
	 */
	public String getDataString(int offset, int size)
    {
    	int available = availableDataLen() - offset;
    	if (offset < 0 || available < 0) {
    		available = 0;
    		offset = 0;
    	}
    	// The size is clamped to the range 0 up to the bytes left after offset. Unlike the
    	// one-argument overload, decoding uses the platform default charset.
    	size = Math.min(Math.max(size, 0), available);
    	byte[] data = new byte[size];
        System.arraycopy(frame, offset + POS_SUBCMD + 1, data, 0, size);
        String msg;
        msg = new String(data);
   	
    	return msg;
    }
    
    /**
	 * Sets a data byte.
	 *
	 * @param offset the offset
	 * @param data the data
	 */    
    public void setDataByte(int offset, byte data){
		// The offset counts from the first data byte, index 6. There is no bounds check, so an
		// offset past the array end throws ArrayIndexOutOfBoundsException. Writing data does not
		// change the length field.
		frame[POS_SUBCMD + 1 + offset] = data;
    }
    
    public void setDataByte(int offset, byte[] data){
		// Copies the whole array starting at data offset offset. The frame must have room for all
		// of it.
		System.arraycopy(data, 0, frame, POS_SUBCMD + 1 + offset, data.length);
    }
    
    /**
	 * Gets the data byte.
	 *
	 * @param offset the offset
	 * @return the data byte
	 */
	public byte getDataByte(byte offset){
    	// Out-of-range offsets return 0, which cannot be told apart from a real zero data byte.
    	if (offset < 0 || offset >= availableDataLen()) {
    		return 0;
    	}
    	return frame[POS_SUBCMD + 1 + offset];
    }
    
    /**
	 * Gets the byte.
	 *
	 * @return the byte
	 */
	public byte []getByte()
    {
    	// Returns the frame's own array, not a copy, so changes to it change this frame. For
    	// parsed frames it may extend past getLen().
    	return (frame);
    }

 
    /**
 * Instantiates a new gn protocol.
 *
 * @param to the to
 * @param from the from
 * @param cmd the cmd
 * @param subCmd the sub cmd
 * @param attrib the attrib
 * @param len the len
 */
public GnProtocol(byte to, byte from, byte cmd, byte subCmd, byte attrib, byte len){
    	
    	// The array is exactly len bytes long, so len must be at least LEN_BASIC, or the header
    	// writes below go past the end. It must also be at most 63 to fit the 6-bit length field.
    	frame = new byte[len];
    	frame[POS_TO]  = to;
    	frame[POS_FROM] = from;
    	frame[POS_SUBCMD] = subCmd;
    	frame[POS_CMD]    = cmd;
    	frame[POS_SEQUENCE] = sequence;
    	// Attribute in the top 2 bits, length in the low 6. Attribute 3 with length 10 gives 192 +
    	// 10 = 202, stored as the byte -54. An attrib above 3 or a len above 63 would spill into
    	// the other field.
    	frame[POS_LENATTRIB]  = (byte)((attrib << 6) + len);
    	
    	// The counter is static, so every frame built here takes the next number, including ACK
    	// and NACK replies. As a byte it wraps from 127 to -128. Frames wrapped by the byte[]
    	// constructor keep their own sequence.
    	sequence++;
    }

    // ******Static method for constructing response frames*******
    /**
	 * Ack factor.
	 *
	 * @param original the original
	 * @return the gn protocol
	 */
    public static GnProtocol ackFactor(GnProtocol original)
    {
    	GnProtocol res;
    	// The reply goes back to the sender, so to and from are swapped. Length 10 is the 6-byte
    	// header plus the four bytes written after the sub command.
    	res = new GnProtocol(original.getFrom(), original.getTo(), GnProtocol.GNP_ACK_CMD, original.getTo(), GnProtocol.ATTRIB_RESPONSE, (byte)(LEN_BASIC + 4));
    	// The original header is copied starting at the sub command position
    	res.frame[POS_SUBCMD] = original.getTo();
    	res.frame[POS_SUBCMD + 1] = original.getFrom();
    	res.frame[POS_SUBCMD + 2] = original.getSequence();
    	res.frame[POS_SUBCMD + 3] = original.frame[POS_LENATTRIB];
    	res.frame[POS_SUBCMD + 4] = original.getCmd();
    	
    	return res;
    }
    
    /**
	 * Nack factor.
	 *
	 * @param original the original
	 * @param nackCode the nack code
	 * @return the gn protocol
	 */
	public static GnProtocol nackFactor(GnProtocol original, byte nackCode)
    {
    	GnProtocol res;
    	// The reply goes back to the sender with to and from swapped. Length 11 is the 6-byte
    	// header plus five data bytes, and the sub command position carries the NACK code, one of
    	// the GNP_NACK_* values.
    	res = new GnProtocol(original.getFrom(), original.getTo(), GnProtocol.GNP_NACK_CMD, original.getTo(), GnProtocol.ATTRIB_RESPONSE,(byte)(LEN_BASIC + 5));
    	res.frame[POS_SUBCMD] = nackCode;
    	// The data carries the original header: to, from, sequence, length/attribute and command.
    	res.setDataByte(0, original.getTo());
    	res.setDataByte(1, original.getFrom());
    	res.setDataByte(2, original.getSequence());
    	res.setDataByte(3, original.frame[POS_LENATTRIB]);
    	res.setDataByte(4, original.getCmd());
    	
    	return res;
    }
    
    /**
	 * Cmd factor.
	 *
	 * @param to the to
	 * @param cmd the cmd
	 * @param subCmd the sub cmd
	 * @param attrib the attrib
	 * @param len the len
	 * @return the gn protocol
	 */
	public static GnProtocol cmdFactor(byte to, byte cmd, byte subCmd, byte attrib, byte len)
    {
    	GnProtocol res;
    	// The sender is always ADDR_MOBILE.
    	res = new GnProtocol(to, GnProtocol.ADDR_MOBILE, cmd, subCmd, attrib, len);
    	
    	return res;
    }

    /**
	 * Cmd factor.
	 *
	 * @param cmd the cmd
	 * @param subCmd the sub cmd
	 * @param attrib the attrib
	 * @param len the len
	 * @return the gn protocol
	 */
	public static GnProtocol cmdFactor(byte cmd, byte subCmd, byte attrib, byte len)
    {
    	GnProtocol res;
        // The target is the headset. The sender is always ADDR_MOBILE.
        res = new GnProtocol(GnProtocol.ADDR_HEADSET, GnProtocol.ADDR_MOBILE, cmd, subCmd, attrib, len);
    	
    	return res;
    }

    /**
	 * Instantiates a new gn protocol.
	 *
	 * @param byteData the byte data
	 */
	public GnProtocol(byte[]byteData)
    {
    	// Wraps the array as is, without copying it or checking its length. The sequence counter
    	// is left untouched.
    	frame = byteData;
    }   

    /**
	 * Parses the.
	 *
	 * @return the gn protocol
	 */
	public static GnProtocol parse()
    {
    	GnProtocol res;
    	//Parse what is in buffer, complete frame or return NULL byte[];
    	//If parse was ok, fix the buffer, remove parsed data.
    	if( parseBufferLen < LEN_BASIC ){
    		return null; //we know require data length and still not enough.
    	}
    	// The low 6 bits of the fourth byte give the full frame length, header included. A frame
    	// is only returned once that many bytes have been buffered.
    	if(parseBufferLen < (parseBuffer[POS_LENATTRIB] & 0x3F)) {
    		return null; //we know require data length and still not enough.
    	}
    	
    	// The frame wraps the whole pending buffer without trimming it, so for a parsed frame the
    	// array can hold bytes of later frames after getLen(). Accessors therefore bound their
    	// reads by the length field. The parser never writes into this array afterwards, because
    	// consuming and appending both allocate new arrays.
    	res = new GnProtocol(parseBuffer);
    	
    	//Number of bytes
        
        if( res.getLen() > MAX_FRAME || res.getLen() < LEN_BASIC ){
        	flushParseBuffer();
        	return null; //We already checked the len in advance, there should be enough data, this is not correct len.
        }
        {
        	if( parseBufferLen == res.getLen() ){
            	flushParseBuffer();
        	}
        	else{
        		// Keeps only the bytes after this frame as the start of the next one. For example,
        		// a 14-byte buffer with a frame length of 10 leaves 4 bytes. Only one frame is
        		// taken per call, so callers repeat parse() until it returns null.
        		byte [] parseBufferNew = new byte[parseBufferLen - res.getLen()];
        		System.arraycopy(parseBuffer, res.getLen(), parseBufferNew,  0, parseBufferLen - res.getLen());
        		parseBuffer = parseBufferNew;
            	parseBufferLen -= res.getLen();
        	}
        }

    	return res;
    }

    /**
	 * To string.
	 *
	 * @return the java.lang. string
	 */
	public String toString()
    {
        
    	// Bytes print as signed decimals, so for example the ACK command shows as -1.
    	String str    = getClass().getName();
    	str += " To:" + getTo();
    	str += " From:" + getFrom();
    	str += " Seq:" + getSequence();
    	str += " Len:" + getLen();
    	str += " Attr:" + getAttr();
    	str += " Cmd:" + getCmd();
    	str += " Sub:" + getSubCmd();
    	
    	return(str);
    }
    
    /** The sequence. */
    private static byte sequence = 1;					// Sequence number for command
    
    /** The POS to. */
    private final static byte POS_TO = 0x00;				// Position in frame for address to
    
    /** The POS from. */
    private final static byte POS_FROM = 0x01;				// Position in frame for address from
    
    /** The POS sequence. */
    private final static byte POS_SEQUENCE = 0x02;			// Position in frame for sequence      
    
    /** The POS lenattrib. */
    private final static byte POS_LENATTRIB = 0x03;		// Position in frame for attribute and length 
 
   /** The POS cmd. */
   private final static byte POS_CMD = 0x04;				// Position in frame for command
   
   /** The POS subcmd. */
   private final static byte POS_SUBCMD = 0x05;			// Position in frame for subcommand

    /** The frame. */
    private byte[] frame;			// The complete frame 

    
}
