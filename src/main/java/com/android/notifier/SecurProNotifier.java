/*
 * Posts one persistent status notification that switches between an "on" and an "off" look, and
 * each version opens VpnConnectionsActivity with an extra naming the method that posted it. Both
 * methods post under NOTIFICATION_ID, so each post replaces the one before, and
 * disableNotification also cancels it first. Below Honeycomb the notification is built by hand and
 * filled in through reflection; from Honeycomb on, Notification.Builder builds it. The
 * notification built last is kept in the notifiy field.
 */
package com.android.notifier;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.solletor.barcindia.android.ekometer.R;
import com.solletor.barcindia.android.ekometer.ui.VpnConnectionsActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SecurProNotifier {
	private Context mContext;
	private NotificationManager mNotificationManager;
	private SharedPreferences mSharedPreferences;
	/**
	 * Holds the notification built most recently; each enable or disable call overwrites it.
	 */
	Notification notifiy;

	/**
	 * The on and off notifications share this ID, so they replace each other instead of stacking
	 * in the shade.
	 */
	private static final int NOTIFICATION_ID = 1;

	/**
	 * Looks up the notification service and default preferences once, so the post methods can
	 * reuse them.
	 */
	public SecurProNotifier(Context context) {
		mContext = context;
		mNotificationManager = ((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE));
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	@SuppressLint("NewApi")
	public void enableNotification() {
		final Intent notificationIntent = new Intent(mContext,
				VpnConnectionsActivity.class);
		notificationIntent.putExtra("notification", "enableNotification");
		// Request code 101 differs from the 100 used in disableNotification. The system matches
		// PendingIntents by request code and intent, not extras, so with flags 0 a shared code
		// would hand back the first intent's extra.
		final PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
				101, notificationIntent, 0);
		// Picks the hand-built path for old SDKs and the Builder path for the rest.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			notifiy = new Notification();
			notifiy.icon = R.drawable.notification_icon_on;
			try {
				// setLatestEventInfo is invoked reflectively since it is gone from newer SDKs
				Method deprecatedMethod = notifiy.getClass().getMethod(
						"setLatestEventInfo", Context.class, CharSequence.class,
						CharSequence.class, PendingIntent.class);
				// Fills in only the title text and the tap intent; the content text is passed as
				// null.
				deprecatedMethod.invoke(notifiy, mContext,
						mContext.getString(R.string.notification_msg_on), null,
						pendingIntent);
				// Runs only if both reflective steps succeed; if one throws, the catch blocks end
				// the call and nothing is posted.
				this.mNotificationManager.notify(NOTIFICATION_ID, notifiy);
			} catch (NoSuchMethodException e) {

			} catch (IllegalAccessException e) {

			} catch (IllegalArgumentException e) {

			} catch (InvocationTargetException e) {

			}
		} else {
			// Sets only the tap intent, the small "on" icon and the title.
			Notification.Builder builder = new Notification.Builder(mContext)
					.setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.notification_icon_on)
					.setContentTitle(
							mContext.getString(R.string.notification_msg_on));
			notifiy = builder.build();
			this.mNotificationManager.notify(NOTIFICATION_ID, notifiy);
		}
	}

	@SuppressLint("NewApi")
	public void disableNotification() {
		// Removes the current notification before the "off" version is posted under the same ID.
		mNotificationManager.cancel(NOTIFICATION_ID);
		Intent notificationIntent = new Intent(mContext,
				VpnConnectionsActivity.class);
		notificationIntent.putExtra("notification", "disableNotification");
		// Request code 100 keeps this intent apart from the one built by enableNotification.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 100,
				notificationIntent, 0);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			notifiy = new Notification();
			notifiy.icon = R.drawable.notification_icon_off;
			try {
				Method deprecatedMethod = notifiy.getClass().getMethod(
						"setLatestEventInfo", Context.class, CharSequence.class,
						CharSequence.class, PendingIntent.class);
				deprecatedMethod.invoke(notifiy, mContext,
						mContext.getString(R.string.notification_msg_off), null,
						pendingIntent);
				this.mNotificationManager.notify(NOTIFICATION_ID, notifiy);
			} catch (NoSuchMethodException e) {

			} catch (IllegalAccessException e) {

			} catch (IllegalArgumentException e) {

			} catch (InvocationTargetException e) {

			}
		} else {
			Notification.Builder builder = new Notification.Builder(mContext)
					.setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.notification_icon_off)
					.setContentTitle(
							mContext.getString(R.string.notification_msg_off));
			notifiy = builder.build();
			this.mNotificationManager.notify(NOTIFICATION_ID, notifiy);
		}
	}
}
