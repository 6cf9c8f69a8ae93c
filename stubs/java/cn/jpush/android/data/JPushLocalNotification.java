// Stand-in for JPush's JPushLocalNotification: a notification the app schedules itself.
package cn.jpush.android.data;

/**
 * This stub holds only content, extras and broadcast time, unlike JPush's class, which also takes
 * a title and a notification id.
 */
public class JPushLocalNotification {
    private String content;
    private String extras;
    private long broadcastTime;

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public String getContent() {
        return content;
    }

    public String getExtras() {
        return extras;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }
}
