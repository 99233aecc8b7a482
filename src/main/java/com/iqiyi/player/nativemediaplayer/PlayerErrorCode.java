/*
 * Defines player error codes and converts between each constant and its integer value in both
 * directions. getValue gives the code, and getObjectByValue maps an integer back through a switch
 * that repeats every code. A new constant therefore needs its own case as well, or lookups of it
 * fall to the default.
 */
package com.iqiyi.player.nativemediaplayer;

public enum PlayerErrorCode {
	    Error_Code_Vd_Time_Out(101),
	    Error_Code_Vd_Acc_Failed(102),
	    Error_Code_Vd_Data_Error(103),
	    Error_Code_Vd_Unauthorize(104),
	    Error_Code_Vd_Data_Logic_Erorr(105),
	    
	    
	    Error_Code_Authorize_Timeout(501),
	    Error_Code_Authorize_Exception(502),
	    Error_Code_Authorize_Data_Error(503),
	    Error_Code_Authorize_Unauthorize(504),
	    
	    Error_Code_Unauthorize_Movie(1000),
	    
	    Error_Code_Schedule_Timeout(3201),
	    Error_Code_Schedule_Error(3202),
	    Error_Code_Schedule_Data_Error(3203),
	    	
	    Error_Code_Network_Timeout(4011),
	    Error_Code_Network_Error(4012),
	    
	    
	    Error_Code_Video_Data_Error(4016),
	    Error_Code_Qsv_Init_Error(4017),
	    
	    Error_code_live_error(4018),
	    Error_code_live_connect_error(4019),
	    Error_code_live_read_error(4020),
	    Error_code_live5_error(4021),
	    
	    Error_code_p2p_error (8100),
	    
	    /**
	     * These three codes are written in hex, and the switch matches them in the same hex form.
	     */
	    Error_code_fatal_error (0XA0000),
	    Error_code_local_render_error (0XA0001),
	    Error_code_hareware_codec_error (0XA0002),
	    
	    Error_Code_Dataprovider_Parse_Data_Failed(5001),
	    Error_Code_Dataprovider_Get_Key_Failed(5002),
	    Error_Code_Dataprovider_Get_Dv_Error(5004),
	    Error_Code_P2p_Badly_Work(9999);
	
	    
	    private final int value;
	    PlayerErrorCode(int value) {
	        this.value = value;
	    }
	    
	    public final int getValue() {
	        return value;
	    }
	    
	    /**
	     * Maps a code to its constant; for example, 4017 returns Error_Code_Qsv_Init_Error.
	     */
	    public static PlayerErrorCode getObjectByValue(int value) {
	    	switch(value) {    		
	    	case 101:
	    		return Error_Code_Vd_Time_Out;
	    	case 102:
	    		return Error_Code_Vd_Acc_Failed;
	    	case 103:
	    		return Error_Code_Vd_Data_Error;
	    	case 104:
	    		return Error_Code_Vd_Unauthorize;
	    	case 105:
	    		return Error_Code_Vd_Data_Logic_Erorr;
	    		
	    	case 501:
	    		return Error_Code_Authorize_Timeout;
	    	case 502:
	    		return Error_Code_Authorize_Exception;
	    	case 503:
	    		return Error_Code_Authorize_Data_Error;
	    	case 504:
	    		return Error_Code_Authorize_Unauthorize;
	    		
	    	case 3201:
	    		return Error_Code_Schedule_Timeout;
	    	case 3202:
	    		return Error_Code_Schedule_Error;
	    	case 3203:
	    		return Error_Code_Schedule_Data_Error;
	    		
	    	case 4011:
	    		return Error_Code_Network_Timeout;
	    	case 4012:
	    		return Error_Code_Network_Error;
	    		
	    	case 4016:
	    		return Error_Code_Video_Data_Error;
	    	case 4017:
	    		return Error_Code_Qsv_Init_Error;
	    		
	    	case 4018:
	    		return Error_code_live_error;
	    	case 4019:
	    		return Error_code_live_connect_error;
	    	case 4020:
	    		return Error_code_live_read_error;
	    	case 4021:
	    		return Error_code_live5_error;
	    		
	    	case 8100:
	    		return Error_code_p2p_error;
	    		
	    	case 0XA0000:
	    		return Error_code_fatal_error;
	    	case 0XA0001:
	    		return Error_code_local_render_error;
	    	case 0XA0002:
	    		return Error_code_hareware_codec_error;
	    		
	    	case 1000:
	    		return Error_Code_Unauthorize_Movie;
	    	case 5001:
	    		return Error_Code_Dataprovider_Parse_Data_Failed;
	    	case 5002:
	    		return Error_Code_Dataprovider_Get_Key_Failed;
	    	case 5004:
	    		return Error_Code_Dataprovider_Get_Dv_Error;
	    	case 9999:
	    		return Error_Code_P2p_Badly_Work;
	    		
	    	// Any code not listed, such as 4013, returns Error_Code_Vd_Time_Out, so callers cannot
	    	// tell an unknown code from a real 101.
	    	default:
	    		return Error_Code_Vd_Time_Out;
	    	}
	    }
}
