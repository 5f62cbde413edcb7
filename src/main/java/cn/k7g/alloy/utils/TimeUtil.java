/*
 * Turns an elapsed time in milliseconds into a Chinese "ago" label, using the largest unit the
 * duration reaches and integer division.
 */
package cn.k7g.alloy.utils;

public class TimeUtil {
    public static final long DAY=24*60*60*1000L;
    public static final long HOURS=60*60*1000L;
    public static final long MINUTE=60*1000L;
    public static final long SECOND=1000;
    /**
     * Example: 90000 ms reaches MINUTE but not HOURS, giving "1分钟前"; under 1000 ms gives "刚刚"; a
     * null duration fails on unboxing.
     */
    public static String getDurationLabel(Long duration){

            if(duration>=DAY){
                return duration/DAY+"天前";
            }else if(duration>=HOURS){
                return duration/HOURS+"小时前";
            }else if(duration>=MINUTE){
                return duration/MINUTE+"分钟前";
            }else if(duration>=SECOND){
                return duration/SECOND+"秒前";
            }
            return "刚刚";
    }


    public static void main(String[] args) {

        System.out.println(getDurationLabel(System.currentTimeMillis() - (System.currentTimeMillis() - 3000)));
    }

}
