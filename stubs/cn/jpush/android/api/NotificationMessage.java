// Stand-in for JPush's NotificationMessage (cn.jpush, not served): the fields of a received notification.
package cn.jpush.android.api;

public class NotificationMessage {

    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    /** JSON object text with the message's extra values. */
    public String notificationExtras;
}
