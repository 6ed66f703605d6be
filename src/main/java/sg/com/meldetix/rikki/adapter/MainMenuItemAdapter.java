/*
 * Feeds a list view with menu entries from a list the caller passes in, reading it on every call
 * rather than copying it. Each row is a button with the entry's name and icon, plus a count badge.
 * Each button carries the entry's id as its tag and reports clicks back to this adapter.
 */
package sg.com.meldetix.rikki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.model.MainMenuItem;

public class MainMenuItemAdapter extends BaseAdapter implements View.OnClickListener {
	
	private LayoutInflater inflater;
	private List<MainMenuItem> menuItemList;
	private Context context;
	public MainMenuItemAdapter(Context context, List<MainMenuItem> menuItemList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.menuItemList = menuItemList;
	}

	@Override
	public int getCount() {
		return menuItemList.size();
	}

	@Override
	public MainMenuItem getItem(int position) {
		return menuItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the entry itself, not its position, so it stays with the entry if the
		// list is reordered.
		MainMenuItem item = menuItemList.get(position);
		return item.getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout view;
		
		// A recycled row is reused as it is, so every call below resets each of its fields,
		// including the badge visibility.
		if (convertView == null) {
			view = (RelativeLayout) inflater.inflate(R.layout.menu_item_button, null);
		} else {
			view = (RelativeLayout) convertView;
		}
		
		MainMenuItem item = menuItemList.get(position);
		
		// initialize button
		Button btnMenuButton = (Button) view.findViewById(R.id.btnMenuButton);
		btnMenuButton.setOnClickListener(this);
		btnMenuButton.setTag(item.getItemId());
		btnMenuButton.setText(item.getName());
		// The icon goes above the button text, sized to its own bounds.
		btnMenuButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(item.getResourceId()), null, null);
		
		// initialize notification number
		TextView tvNotification = (TextView) view.findViewById(R.id.tvNotification);

		// Counts above 99 are capped, so 150 shows as 99 and 7 shows as 7; zero or less hides the
		// badge.
		int totalNotificationNumber = item.getTotalNotificationNumber();
		if (totalNotificationNumber > 0) {
			tvNotification.setText("" + (totalNotificationNumber > 99 ? 99 : totalNotificationNumber));
			tvNotification.setVisibility(View.VISIBLE);
		} else {
			tvNotification.setVisibility(View.GONE);
		}
		
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = (Integer)v.getTag();
	}

}
