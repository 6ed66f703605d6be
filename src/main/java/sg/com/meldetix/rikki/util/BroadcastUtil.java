/*
 * Sends app-wide broadcast intents instead of showing anything itself, leaving the display to
 * whatever receives them. The toast overloads turn string resources into text, default the type to
 * info and all end in the four-argument form. That form packs the message, the type and an
 * optional icon into a show-toast intent. A separate method sends a bare device-not-authorized
 * intent.
 */
package sg.com.meldetix.rikki.util;

import android.content.Context;
import android.content.Intent;

public class BroadcastUtil {
	/**
	 * These integers travel as the toastType extra, and their order differs from ToastUtil's enum:
	 * success is 0 and info is 1.
	 */
	public static final int TOAST_TYPE_INFO = 1;
	public static final int TOAST_TYPE_SUCCESS = 0;
	public static final int TOAST_TYPE_DANGER = 2;
	
    public static void broadcastToastMessage(Context ctx, int errorStringResId) {
    	broadcastToastMessage(ctx, -1, ctx.getString(errorStringResId), BroadcastUtil.TOAST_TYPE_INFO);
    }
    public static void broadcastToastMessage(Context ctx, int errorIconResId, int errorStringResId) {
    	broadcastToastMessage(ctx, errorIconResId, ctx.getString(errorStringResId), BroadcastUtil.TOAST_TYPE_INFO);
    }
    public static void broadcastToastMessage(Context ctx, int errorIconResId, String errorMessage) {
    	broadcastToastMessage(ctx, errorIconResId, errorMessage, BroadcastUtil.TOAST_TYPE_INFO);
    }
    public static void broadcastToastMessage(Context ctx, int errorIconResId, String errorMessage, int toastType) {
    	Intent intent = new Intent("sg.com.meldetix.rms.ACTION_SHOW_TOAST");
    	intent.putExtra("feedback_message", errorMessage);
    	intent.putExtra("toastType", toastType);
    	// The value -1 means no icon, so the feedbackIcon extra is left out entirely rather than
    	// sent as -1.
    	if (errorIconResId != -1) {
    		intent.putExtra("feedbackIcon", errorIconResId);
    	}
    	ctx.sendBroadcast(intent);
    }
    
    public static void broadcastDeviceUnauthorized(Context ctx) {
    	Intent intent = new Intent("sg.com.meldetix.rms.ACTION_DEVICE_NOT_AUTHORIZED");
    	ctx.sendBroadcast(intent);
    }
    
    
}
