/*
 * Shows a fixed array of text labels, loaded from a resource, as list rows and passes row clicks
 * to a callback by position.
 */
package sg.com.meldetix.rikki.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import sg.com.meldetix.rikki.R;

public class MenuOptionsAdapter extends BaseAdapter {

    private final CharSequence[] items;
    private Context context;
    private ItemCallback itemCallback;
    /**
     * Only stores the array; the public constructor loads it from resources and then sets the
     * context that getView needs to inflate rows.
     */
    private MenuOptionsAdapter(CharSequence[] items) {
        this.items = items;
    }

    public MenuOptionsAdapter(Context context, int menuArrayId) {
        this(context.getResources().getTextArray(menuArrayId));
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public CharSequence getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, which hasStableIds can promise because the array is final and never
        // changes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
           convertView = View.inflate(context, R.layout.list_item_option, null);
        }

        TextView tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
        tvLabel.setText(items[position]);

        // The listener is set again on each call because a recycled row would otherwise report the
        // position it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so it may be set after rows are shown; with
                // none set, clicks are ignored.
                if (itemCallback != null) {
                    itemCallback.onItemClicked(position);
                }
            }
        });

        return convertView;
    }

    public void setCallbacks(ItemCallback callback) {
        itemCallback = callback;
    }

    public interface ItemCallback {
        void onItemClicked(int which);
    }


}
