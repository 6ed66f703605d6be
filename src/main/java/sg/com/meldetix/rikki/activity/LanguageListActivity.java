/*
 * Lets the user pick the app language from eight fixed names, each paired with a numeric code. The
 * code saved in preferences decides which row shows the check mark. Tapping a row passes its code,
 * the preferences and the context to LanguageUtil.invalidateLocale, then opens LoginActivity and
 * finishes. Back also leads to LoginActivity.
 */
package sg.com.meldetix.rikki.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import sg.com.meldetix.rikki.model.Language;
import sg.com.meldetix.rikki.util.LanguageUtil;

public class LanguageListActivity extends BaseActivity {

    private RecyclerView recycleView;
    private LanguageAdapter adapter;

    private List<Language> mLanguageList = new ArrayList<>();
    private PreferenceUtil mPreferenceUtil;
    /**
     * Loaded from preferences; a value of -1 is treated in binding as no saved language.
     */
    int selectedLanguageCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        selectedLanguageCode = PreferenceUtil.getInstance(context).getLanguageCode();
        mPreferenceUtil = PreferenceUtil.getInstance(context);
        mLanguageList.add(new Language(getString(R.string.label_english), 1));
        // Codes are not contiguous: English is 1 and the others run from 5 to 11.
        mLanguageList.add(new Language(getString(R.string.label_hindi), 5));
        mLanguageList.add(new Language(getString(R.string.label_kannada), 6));
        mLanguageList.add(new Language(getString(R.string.label_telugu), 7));
        mLanguageList.add(new Language(getString(R.string.label_tamil), 8));
        mLanguageList.add(new Language(getString(R.string.label_bengali), 9));
        mLanguageList.add(new Language(getString(R.string.label_marathi), 10));
        mLanguageList.add(new Language(getString(R.string.label_malayalam), 11));

        setContentView(R.layout.activity_language_list);
        setTitle(R.string.app_name);


        recycleView = findViewById(R.id.recycleView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recycleView.setLayoutManager(mLayoutManager);

        adapter = new LanguageAdapter();
        recycleView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, LoginActivity is still started, so leaving this screen
        // returns to login.
        super.onBackPressed();
        startActivity(new Intent(LanguageListActivity.this, LoginActivity.class));
        finish();
    }

    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.FormViewHolder> {

        public LanguageAdapter() {
        }

        @Override
        public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_langauge_item, parent, false);
            return new FormViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FormViewHolder holder, int position) {
            final Language language = mLanguageList.get(position);
            holder.tvLanguage.setText(language.getLanguageName());

            // With no saved language (-1), English is shown as selected
            if (selectedLanguageCode == -1 && language.getLanguageCode() == 1){
                holder.ivSelected.setVisibility(View.VISIBLE);
            } else if ((language.getLanguageCode() == selectedLanguageCode)) {
                holder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelected.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Applies the tapped code through LanguageUtil with the stored preferences,
                    // then restarts at login so the choice takes effect there.
                    new LanguageUtil().invalidateLocale(language.getLanguageCode(), mPreferenceUtil, context);
                    startActivity(new Intent(LanguageListActivity.this, LoginActivity.class));
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mLanguageList.size();
        }

        public class FormViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvLanguage;
            private final ImageView ivSelected;

            FormViewHolder(View itemView) {
                super(itemView);
                tvLanguage = itemView.findViewById(R.id.tvLanguage);
                ivSelected = itemView.findViewById(R.id.ivSelected);
            }
        }
    }
}
