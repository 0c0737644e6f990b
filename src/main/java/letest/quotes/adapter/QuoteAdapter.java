/*
 * Binds quote rows for a list adapter whose base class also receives the quote list and an ad
 * layout. Each quote row shows its text, parsed as HTML when isOnline is 1, on a randomly coloured
 * card with favourite, copy and share buttons. A favourite tap writes the flipped flag to the
 * database, then swaps a copy of the quote with that flag into the list and refreshes everything.
 * Binding the last position calls the listener, which QuoteListActivity uses for paging. Because
 * the list is the activity's own instance, the count and the positions bound here always index the
 * activity's current data.
 */
package letest.quotes.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.midanix.adapter.NativeAdsListAdapter;
import com.config.R;

import java.util.ArrayList;
import java.util.Random;

import letest.quotes.data.QuoteDatabaseHelper;
import letest.quotes.model.QuoteData;
import letest.quotes.util.AppUtils;

public class QuoteAdapter extends NativeAdsListAdapter {

    private Context context;
    private OnLastItemListener listener;
    /**
     * Same list instance the activity passes in and refills, so getItemCount follows its changes
     * directly.
     */
    private ArrayList<QuoteData> quotes;

    public interface OnLastItemListener {
        void onLastItemBound();
    }

    private String[] colors =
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

    public QuoteAdapter(Activity activity, ArrayList<QuoteData> quotes, OnLastItemListener listener) {
        // The base class gets the same list, so it sees the same data.
        super(activity, quotes, R.layout.native_pager_ad_app_install, null);
        this.quotes = quotes;
        context = activity;
        this.listener = listener;
    }

    /**
     * Any of the colours; colours change on every rebind.
     */
    private int randomColorIndex() {
        // A fresh Random on every call, so a row's colour changes on each rebind.
        Random rand = new Random();
        return rand.nextInt(colors.length);
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    @Override
    protected void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type get no binding here.
        if (holder instanceof QuoteViewHolder) {
            QuoteViewHolder viewHolder = (QuoteViewHolder) holder;
            // isOnline of 1 means the text is HTML; any other value is shown as stored.
            if (quotes.get(position).getIsOnline() == 1) {
                viewHolder.textView.setText(Html.fromHtml(quotes.get(position).getText_data()));
            } else {
                viewHolder.textView.setText(quotes.get(position).getText_data());
            }
            viewHolder.cardView.setCardBackgroundColor(Color.parseColor(colors[randomColorIndex()]));
            viewHolder.likeIcon.setImageResource(quotes.get(position).getFav() == 1 ? letest.hindi.quotes.R.drawable.fav : letest.hindi.quotes.R.drawable.unlike);
            viewHolder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is used when the tap happens; the
                    // database is updated before the list.
                    QuoteDatabaseHelper.getInstance(context).updateFavourite(quotes.get(position).getId(), quotes.get(position).getFav() == 1 ? 0 : 1);

                    // Replaces the item with a copy instead of changing the stored object; only
                    // these fields and the flipped flag are carried over.
                    QuoteData toggled = new QuoteData();
                    toggled.setId(quotes.get(position).getId());
                    toggled.setRef_type(quotes.get(position).getRef_type());
                    toggled.setText_data(quotes.get(position).getText_data());
                    toggled.setRef_id(quotes.get(position).getRef_id());
                    toggled.setIsOnline(quotes.get(position).getIsOnline());
                    toggled.setFav(quotes.get(position).getFav() == 1 ? 0 : 1);
                    quotes.set(position, toggled);
                    // The full refresh rebinds the last row too, but since the list size has not
                    // changed, QuoteListActivity's lastItemCount check stops it from loading
                    // again.
                    notifyDataSetChanged();
                }
            });
            viewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Online quotes are copied as their HTML-stripped text.
                    AppUtils.copyToClipboard(context, quotes.get(position).getIsOnline() == 1 ? Html.fromHtml(quotes.get(position).getText_data()).toString() : quotes.get(position).getText_data());
                }
            });
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (quotes.get(position).getIsOnline() == 1) {
                        AppUtils.shareApp(Html.fromHtml(quotes.get(position).getText_data()).toString(), context);
                    } else {
                        AppUtils.shareApp(quotes.get(position).getText_data(), context);
                    }
                }
            });

            // Example: with 10 quotes, binding position 9 calls the listener; an empty list never
            // calls it.
            if (listener != null && position == quotes.size() - 1) {
                listener.onLastItemBound();
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType) {
        // Quote rows use the app's own layout, while the ad layout given to the base class comes
        // from the config library's resources.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(letest.hindi.quotes.R.layout.adapter_quote_cat_list, parent, false);
        return new QuoteViewHolder(v);
    }


    public class QuoteViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private CardView cardView;
        private ImageView likeIcon;
        private ImageView shareButton;
        private ImageView copyButton;

        QuoteViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(letest.hindi.quotes.R.id.tv_news);
            cardView = itemView.findViewById(letest.hindi.quotes.R.id.cardview1);
            likeIcon = itemView.findViewById(letest.hindi.quotes.R.id.iv_quote_islike);
            shareButton = itemView.findViewById(letest.hindi.quotes.R.id.iv_quote_share);
            copyButton = itemView.findViewById(letest.hindi.quotes.R.id.iv_quote_copy);
        }
    }
}
