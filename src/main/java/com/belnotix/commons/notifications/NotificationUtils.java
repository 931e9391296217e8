/*
 * Creates an AppNotification, shows it at once and returns it so the caller can read or remove it.
 */
package com.belnotix.commons.notifications;

import com.belnotix.commons.scene.AppNotification;

public class NotificationUtils {

    public static AppNotification showNotification(AppNotification.NotificationType type, String text) {
        AppNotification notification = new AppNotification(type, text);
        notification.show();
        return notification;
    }

    /**
     * A gain of 25 shows as an Info notice reading +25.
     */
    public static AppNotification showCreditsNotification(int credits) {
        return showNotification(AppNotification.NotificationType.Info, "+" + credits);
    }
}
