/*
 * Lists user profiles in an ads-enabled adapter, showing each profile's name parsed as HTML, a
 * randomly coloured background and the name's first letter in upper case as an icon. Each holder
 * remembers the position it was last bound to and reports that position to the listener when the
 * row is tapped. Holders of other types are left to the base class.
 */
package letest.quotes.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midanix.adapter.NativeAdsListAdapter;

import java.util.ArrayList;
import java.util.Random;

import letest.hindi.quotes.R;
import letest.quotes.model.UserProfile;

public class UserProfileAdapter extends NativeAdsListAdapter {
    /**
     * Background colours, one chosen at random for each bind.
     */
    private String colors[] =
            {
                    "#13c4a5",
                    "#10a4b8",
                    "#8a63b3",
                    "#3b5295",
                    "#fdbd57",
                    "#f6624e",
                    "#e7486b",
                    "#9c4274",
            };

    private ArrayList<UserProfile> profiles;
    private OnItemClickListener listener;

    public UserProfileAdapter(Activity activity, ArrayList<UserProfile> profiles, OnItemClickListener listener) {
        // The base class gets the same list, so its data and this adapter's count stay in step.
        super(activity, profiles, R.layout.native_list_ad_app_install, null);
        this.profiles = profiles;
        this.listener =  listener;
    }

    /**
     * Any of the colours, picked again on every bind.
     */
    private int randomColorIndex() {
        Random rand = new Random();
        return rand.nextInt(colors.length);
    }

    @Override
    public int getItemCount() {
        // The count comes from the profile list passed in.
        return profiles.size();
    }

    @Override
    protected void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder viewHolder = (UserViewHolder) holder;

            // Stored so that a later click reports the item this holder currently shows, not the
            // one it was created for.
            viewHolder.position = position;
            viewHolder.nameView.setText(Html.fromHtml(profiles.get(position).getName()));

            // The row background must be a GradientDrawable or this cast fails. It is mutated so
            // that rows inflated from the same layout do not share one colour.
            GradientDrawable drawable = (GradientDrawable) viewHolder.textLayout.getBackground().mutate();
            drawable.setColor(Color.parseColor(colors[randomColorIndex()]));

            // The name must not be empty: charAt(0) throws on an empty string.
            viewHolder.iconView.setText(String.valueOf(profiles.get(position).getName().charAt(0)).toUpperCase());
        }
    }

    @Override
    protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_list, parent, false);
        return new UserViewHolder(v);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView iconView;
        private LinearLayout textLayout;

        /**
         * Updated on every bind and read by onClick.
         */
        public int position;

        UserViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_news);
            iconView = itemView.findViewById(R.id.round_icon);
            textLayout = itemView.findViewById(R.id.ll_text);

            // The whole row is clickable, not only the name.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A null listener means taps are ignored.
            if(listener != null)
                listener.onItemClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
