/*
 * Shows custom long-duration toasts built from a layout that holds an icon and a message. One
 * Toast and its inflated views are created on the first call to either showToast overload and kept
 * in statics. Every later call restyles and reshows that same view, so the context passed on the
 * first call is the one the toast keeps. Each call sets only the background, padding, message and
 * icon state.
 */
package sg.com.meldetix.rikki.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sg.com.meldetix.rikki.R;

public class ToastUtil {
	/**
	 * Only DANGER and SUCCESS are tested explicitly, so any other value, null included, gets the
	 * info styling.
	 */
	public enum TOAST_TYPE{
		TOAST_TYPE_INFO, TOAST_TYPE_SUCCESS, TOAST_TYPE_DANGER
	}
	
	/**
	 * Both statics are set together on first use and never reset, so every later call reuses the
	 * same views.
	 */
	private static ToastHolder toastHolder;
	private static Toast toast;
	
	public static void showLongInfoToast(Context context, String message){
		showToast(context, message, TOAST_TYPE.TOAST_TYPE_INFO);
	}
	
	public static void showLongErrorToast(Context context, String message){
		showToast(context, message, TOAST_TYPE.TOAST_TYPE_DANGER);
	}
	
	public static void showLongSuccessToast(Context context, String message){
		showToast(context, message, TOAST_TYPE.TOAST_TYPE_SUCCESS);
	}
	
	public static void showToast(Context context, String message, TOAST_TYPE type){
		if(toast==null){
			toast = new Toast(context);
			final LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with no parent because the Toast owns the view; the layout's root must be a
			// LinearLayout for the cast below.
			final ViewGroup toastLayout = (ViewGroup)inflater.inflate(R.layout.toast, null);
			toastHolder = new ToastHolder();
			toastHolder.llToast = (LinearLayout)toastLayout;
			toastHolder.ivToastIcon = (ImageView)toastLayout.findViewById(R.id.ivToastIcon);
			toastHolder.tvToastMessage = (TextView)toastLayout.findViewById(R.id.tvToastMessage);
			toast.setView(toastLayout);
		}
		if(type==TOAST_TYPE.TOAST_TYPE_DANGER){
			toastHolder.llToast.setBackgroundResource(R.drawable.bg_toast_danger);
		}
		else if(type==TOAST_TYPE.TOAST_TYPE_SUCCESS){
			toastHolder.llToast.setBackgroundResource(R.drawable.bg_toast_success);
		}
		else {
			// The info case here uses the inverse background, while the icon overload uses
			// bg_toast_info, so info toasts look different depending on whether an icon is given.
			toastHolder.llToast.setBackgroundResource(R.drawable.bg_toast_inverse);
		}
		// Reapplied after each background change because setting a drawable background can replace
		// the view's padding with the drawable's own.
		toastHolder.llToast.setPadding(30, 20, 30, 20);
		
		toast.setDuration(Toast.LENGTH_LONG);
		toastHolder.tvToastMessage.setText(message);
		// Hidden because the icon view is shared and may still hold an icon from an earlier call
		// to the icon overload.
		toastHolder.ivToastIcon.setVisibility(View.GONE);
		toast.show();
	}
	public static void showToast(Context context, int iconResId, String message, TOAST_TYPE type){
		if(toast==null){
			toast = new Toast(context);
			final LayoutInflater inflater = LayoutInflater.from(context);
			final ViewGroup toastLayout = (ViewGroup)inflater.inflate(R.layout.toast, null);
			toastHolder = new ToastHolder();
			toastHolder.llToast = (LinearLayout)toastLayout;
			toastHolder.ivToastIcon = (ImageView)toastLayout.findViewById(R.id.ivToastIcon);
			toastHolder.tvToastMessage = (TextView)toastLayout.findViewById(R.id.tvToastMessage);
			toast.setView(toastLayout);
		}
		if(type==TOAST_TYPE.TOAST_TYPE_DANGER){
			toastHolder.llToast.setBackgroundResource(R.drawable.bg_toast_danger);
		}
		else if(type==TOAST_TYPE.TOAST_TYPE_SUCCESS){
			toastHolder.llToast.setBackgroundResource(R.drawable.bg_toast_success);
		}
		else {
			toastHolder.llToast.setBackgroundResource(R.drawable.bg_toast_info);
		}
		toastHolder.llToast.setPadding(30, 20, 30, 20);
		
		toast.setDuration(Toast.LENGTH_LONG);
		toastHolder.tvToastMessage.setText(message);
		// Made visible on every call because the plain overload leaves the icon hidden.
		toastHolder.ivToastIcon.setImageResource(iconResId);
		toastHolder.ivToastIcon.setVisibility(View.VISIBLE);
		toast.show();
	}
	/**
	 * Holds the views of the cached toast layout.
	 */
	private static class ToastHolder{
		LinearLayout llToast;
		TextView tvToastMessage;
		ImageView ivToastIcon;
	}
}
