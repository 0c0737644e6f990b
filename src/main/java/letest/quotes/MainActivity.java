/*
 * Builds the category list once in onCreate and hands that same list object to the adapter, so
 * onItemClick can index it directly with adapter positions.
 */
package letest.quotes;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import letest.hindi.quotes.R;
import letest.quotes.adapter.UserProfileAdapter;
import letest.quotes.data.QuoteDatabaseHelper;
import letest.quotes.model.UserProfile;

/**
 * Home screen: the categories of the database; a tap opens that category's quotes.
 */
public class MainActivity extends ReviewPromptActivity implements UserProfileAdapter.OnItemClickListener {
    private ArrayList<UserProfile> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Called with the list later given to the adapter and with the arguments false and 2; the
        // same 2 is sent as the type extra on a tap.
        QuoteDatabaseHelper.getInstance(this).loadUserProfiles(false, categories, 2);

        RecyclerView recyclerView = findViewById(R.id.category_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new UserProfileAdapter(this, categories, this));
    }

    @Override
    public void onItemClick(int position) {
        UserProfile category = categories.get(position);
        Intent intent = new Intent(this, QuoteListActivity.class);
        // The receiving screen must read these exact keys, including servder_id as spelled, or it
        // gets default values.
        intent.putExtra("id", category.getLocal_id());
        intent.putExtra("servder_id", category.getServer_id());
        intent.putExtra("type", 2);
        intent.putExtra("name", category.getName());
        startActivity(intent);
    }
}
