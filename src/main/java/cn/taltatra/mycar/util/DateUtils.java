/*
 * Formats timestamps for display: fixed patterns through SimpleDateFormat, and relative Chinese
 * labels such as minutes or hours ago, today, yesterday, the day before, or a generic three days
 * ago. formatRelativeDate compares the input with now by calendar year, month and day, and the
 * setRelativeTime helpers write its result into a TextView. All formatting uses the default time
 * zone, and a new SimpleDateFormat is built on each call.
 */
package cn.taltatra.mycar.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    private static long MINUTE_MILLIS = 60 * 1000;
    private static long HOUR_MILLIS = 60 * 60 * 1000;
    private static long DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Current local time in the shape yyyy-MM-dd_HH-mm: the pattern uses dashes in the time and
     * the space becomes an underscore, so the result has no spaces or colons.
     */
    public static String getFileTimestamp() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm", Locale.getDefault());
        return timeFormat.format(new Date()).replaceAll(" ", "_").trim();
    }

    /**
     * 格式时间
     */
    public static String formatTime(long timeInMills, String format) {
        String timeStr = "";
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMills);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        timeStr = sdf.format(cal.getTime());
        return timeStr;
    }

    /**
     * 格式相对时间
     */
    public static String formatRelativeDate(Context context, Date ds) {
        context.getResources();
        StringBuffer sb = new StringBuffer();

        Calendar inpuDate = Calendar.getInstance();
        inpuDate.setTimeInMillis(ds.getTime());

        Calendar curDate = Calendar.getInstance();
        curDate.setTimeInMillis(System.currentTimeMillis());

        long dis = (curDate.getTimeInMillis() - inpuDate.getTimeInMillis()) / 1000;

        if (curDate.get(Calendar.YEAR) == inpuDate.get(Calendar.YEAR)) {
            if (curDate.get(Calendar.MONTH) == inpuDate.get(Calendar.MONTH)) {
                if (curDate.get(Calendar.DAY_OF_MONTH) == inpuDate.get(Calendar.DAY_OF_MONTH)) {
                    if (dis < 3600 && dis >= 60) { //一小时以内
                        sb.append(dis / 60 + "分钟前");
                    } else if (dis < 60) { //一分钟内
                        sb.append("刚刚");
                    } else if (dis >= 3600 && dis <= 3600 * 6) { //六小时内
                        sb.append(dis / 3600 + "小时前");
                    } else {
                        sb.append("今天");
                    }

                } else {
                    // Same month but a different day: a day-of-month difference of 1 gives 昨天 and
                    // 2 gives 前天; any other difference, including a future day, returns 3天前 at
                    // once.
                    if (curDate.get(Calendar.DAY_OF_MONTH) - inpuDate.get(Calendar.DAY_OF_MONTH) == 1) {
                        sb.append("昨天");
                    } else if (curDate.get(Calendar.DAY_OF_MONTH) - inpuDate.get(Calendar.DAY_OF_MONTH) == 2) {
                        sb.append("前天");
                    } else {
                        return "3天前";
                    }
                }
                if (sb.length() == 0) {
                    sb.append(formatTime(inpuDate.getTimeInMillis(), "MM月dd日 HH:mm"));
                }
                return sb.toString();
            } else {
                // Across a month boundary the current calendar is stepped back one day at a time
                // and compared with isSameDay, so the last day of the previous month can still
                // read as yesterday; anything older returns 3天前.
                curDate.add(Calendar.DAY_OF_MONTH, -1);
                if (isSameDay(curDate, inpuDate)) {
                    sb.append("昨天");
                    return sb.toString();
                }
                curDate.add(Calendar.DAY_OF_MONTH, -1);
                if (isSameDay(curDate, inpuDate)) {
                    sb.append("前天");
                    return sb.toString();
                }
                return "3天前";
            }
        } else {
            // The same stepping handles a year boundary, so 31 December seen on 1 January reads as
            // yesterday.
            curDate.add(Calendar.DAY_OF_MONTH, -1);
            if (isSameDay(curDate, inpuDate)) {
                sb.append("昨天");
                return sb.toString();
            }
            curDate.add(Calendar.DAY_OF_MONTH, -1);
            if (isSameDay(curDate, inpuDate)) {
                sb.append("前天");
                return sb.toString();
            }
            return "3天前";
        }
    }

    /**
     * Compares year and day of year only, ignoring the time of day.
     */
    private static boolean isSameDay(Calendar one, Calendar other) {
        return one.get(Calendar.YEAR) == other.get(Calendar.YEAR) && one.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 赋值相对时间
     */
    public static void setRelativeTime(Context context, long ms, TextView tvTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = new Date();
        Date mDate = new Date(ms);
        if (mDate != null) {
            long minus = d.getTime() - mDate.getTime();
            tvTime.setText(formatRelativeDate(context, mDate));
        } else {
            tvTime.setText("");
        }
    }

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
	
	
	/**
	 * Reads the year by formatting today as yyyy-MM-dd and parsing the text before the first dash.
	 */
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
