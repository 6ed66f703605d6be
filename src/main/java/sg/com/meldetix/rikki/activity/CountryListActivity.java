/*
 * Makes the user pick a country before login. Ten fixed name and abbreviation pairs are listed in
 * a RecyclerView, and tapping a row stores its abbreviation in selectedCountryAbbr. The whole list
 * is then rebound so that only that row shows the check mark. The submit menu item saves the
 * choice to preferences and opens LoginActivity. A country saved earlier starts out marked, and
 * back is swallowed.
 */
package sg.com.meldetix.rikki.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.base.BaseActivity;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.model.Country;
import sg.com.meldetix.rikki.util.ToastUtil;

public class CountryListActivity extends BaseActivity {

    private RecyclerView recycleView;
    private CountryAdapter adapter;

    private List<Country> mCountryList = new ArrayList<>();
    private PreferenceUtil mPreferenceUtil;
    /**
     * Null until a country is saved or tapped; compared during binding and required to be non-null
     * on submit.
     */
    String selectedCountryAbbr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeds the selection from the saved abbreviation, which is null when none has been stored
        // yet.
        selectedCountryAbbr = PreferenceUtil.getInstance(context).getCountryAbbr();
        mPreferenceUtil = PreferenceUtil.getInstance(context);
        mCountryList.add(new Country(getString(R.string.label_country_bd), "BD"));
        mCountryList.add(new Country(getString(R.string.label_country_in), "IN"));
        mCountryList.add(new Country(getString(R.string.label_country_id), "ID"));
        mCountryList.add(new Country(getString(R.string.label_country_my), "MY"));
        mCountryList.add(new Country(getString(R.string.label_country_ph), "PH"));
        mCountryList.add(new Country(getString(R.string.label_country_sg), "SG"));
        mCountryList.add(new Country(getString(R.string.label_country_sp), "SP"));
        mCountryList.add(new Country(getString(R.string.label_country_lk), "LK"));
        mCountryList.add(new Country(getString(R.string.label_country_th), "TH"));
        mCountryList.add(new Country(getString(R.string.label_country_vn), "VN"));
        // Reuses the language list layout, which supplies the recycleView this screen needs.
        setContentView(R.layout.activity_language_list);
        setTitle(R.string.app_name);


        recycleView = findViewById(R.id.recycleView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recycleView.setLayoutManager(mLayoutManager);

        adapter = new CountryAdapter();
        recycleView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_country, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.miSubmit) {
            // e.g. on first run with no saved country and no tap, this stays null, so a toast is
            // shown and the screen stays open.
            if (selectedCountryAbbr != null) {
                mPreferenceUtil.setCountryAbbr(selectedCountryAbbr);
                startActivity(new Intent(CountryListActivity.this, LoginActivity.class));
                finish();
            } else {
                ToastUtil.showLongErrorToast(CountryListActivity.this, getString(R.string.msg_country_required));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super is not called, so pressing back leaves the activity open.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.FormViewHolder> {

        public CountryAdapter() {
        }

        @Override
        public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_country_item, parent, false);
            return new FormViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FormViewHolder holder, int position) {
            final Country country = mCountryList.get(position);
            holder.tvCountry.setText(country.getCountryName());

            // The null check covers first run; contentEquals compares the abbreviation text, e.g.
            // "SG" marks only the Singapore row.
            if (selectedCountryAbbr != null && country.getCountryAbbr().contentEquals(selectedCountryAbbr)) {
                holder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelected.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the field changes here; the full rebind hides the old check mark and
                    // shows the new one. Nothing is saved until submit.
                    selectedCountryAbbr = country.getCountryAbbr();
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCountryList.size();
        }

        public class FormViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvCountry;
            private final ImageView ivSelected;

            FormViewHolder(View itemView) {
                super(itemView);
                tvCountry = itemView.findViewById(R.id.tvCountry);
                ivSelected = itemView.findViewById(R.id.ivSelected);
            }
        }
    }
}
