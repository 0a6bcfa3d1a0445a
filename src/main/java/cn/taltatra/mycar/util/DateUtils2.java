package cn.taltatra.mycar.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {

	/**
	 * 格式化 时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatTime(Context context, long time, String dateFormat)  {
		
		String dataString = null;

		Date currentDate = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat); 
		dataString = sdf.format(currentDate);
		
		return dataString;
		
	}
	
	/**
	 * 显示相对时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static void setRelativeTime(Context context,long time,TextView tv,String patern){
   
	    Date date = new Date();  //当前时间
	    Date created_time = new Date(time);
	
	    if(created_time != null){
	        
	        long del_time = date.getTime() - created_time.getTime();
	        
	        tv.setText(DateUtils.formatRelativeDate(context, created_time));
	    	
	    }else{
	    	
	    	tv.setText("");
	    }
	    
	}
	
	
	@SuppressLint("SimpleDateFormat")
	public static void setFormattedTime(Context context,long time,TextView tv,String patern){
		   
	    Date created_time = new Date(time);
	
    	SimpleDateFormat sdf = new SimpleDateFormat(patern);  
        tv.setText(sdf.format(created_time));
	
	}
	
	
	public static int getCurrentYear(){
		
		long time = System.currentTimeMillis();

	    final Date nowTime = new Date(time);

	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	    String now_date = sdf.format(nowTime);
	    String[] dates = now_date.split("-");
	    
	    String year = dates[0];
	    
	    int y = Integer.valueOf(year);
	    
	    return y;

	}
	
}
