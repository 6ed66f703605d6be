/*
 * Shows a list of error messages in a dialog with one button that closes it. The constructor keeps
 * the caller's list, and the adapter reads it only when the list view asks for rows, so the list
 * must be filled before the dialog is shown. Rows are display-only and cannot be selected.
 */
package sg.com.meldetix.rikki.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import sg.com.meldetix.rikki.R;

public class ErrorDialog extends DialogUtil {

    private Context mContext;
    private List<String> errorList;

    private ListView lvDefault;
    private ErrorListAdapter mErrorAdapter;

    public ErrorDialog(Context context, List<String> errorList) {
        super(context);
        mContext = context;
        this.errorList = errorList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root's own layout params are not applied; the size is
        // given to setContentView instead, with the width from getWidth and a height that wraps
        // the messages.
        LinearLayout llParent = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_error, null);

        lvDefault = llParent.findViewById(R.id.lvDefault);
        mErrorAdapter = new ErrorListAdapter();
        lvDefault.setAdapter(mErrorAdapter);
        mErrorAdapter.notifyDataSetChanged();

        llParent.findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(llParent, new ViewGroup.LayoutParams(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public class ErrorListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An empty list gives zero rows, leaving only the button.
            return errorList.size();
        }

        @Override
        public String getItem(int i) {
            return errorList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the passed view is not reused; each row
            // shows one message.
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_error, null);
            TextView tvErrorMessage = view.findViewById(R.id.tvErrorMessage);
            tvErrorMessage.setText(getItem(i));
            return view;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Together with isEnabled, this marks every row as disabled, so taps neither highlight
            // nor select a message.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }
}
