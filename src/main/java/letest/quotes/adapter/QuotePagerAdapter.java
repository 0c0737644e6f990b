/*
 * Pages through quotes, creating a view for each page with the quote text parsed as HTML and
 * buttons that share or copy it as plain text. Pages are added to the container when built and
 * removed when destroyed, and no state is saved or restored. The listener fires on reaching the
 * last quote page, which is one page earlier when the final entry is a native ad model.
 */
package letest.quotes.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.midanix.AdsSDK;

import java.util.ArrayList;

import letest.hindi.quotes.R;
import letest.quotes.model.QuoteData;
import letest.quotes.util.AppUtils;

public class QuotePagerAdapter extends PagerAdapter {
    private Context context;

    private ArrayList<QuoteData> quotes;
    private LayoutInflater inflater;

    private OnLastPageListener listener;

    public interface OnLastPageListener {
        void onLastItemBound();
    }

    public QuotePagerAdapter(Context context, ArrayList<QuoteData> quotes, OnLastPageListener listener) {
        this.context = context;
        this.quotes = quotes;
        inflater = LayoutInflater.from(context);

        this.listener = listener;
    }

    @Override
    public int getCount() {
        // return the number of pages
        return quotes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View pageLayout = inflater.inflate(R.layout.slidingimages_layout, container, false);
        TextView quoteTextView = pageLayout.findViewById(R.id.tv_quote_text);

        LinearLayout ll_share = pageLayout.findViewById(R.id.ll_share);
        LinearLayout ll_copy = pageLayout.findViewById(R.id.ll_copy);

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The HTML is converted before sharing, so tags do not appear in the shared text.
                String msg = String.valueOf(Html.fromHtml(quotes.get(position).getText_data()));
                AppUtils.shareApp(msg, context);
            }
        });

        ll_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = String.valueOf(Html.fromHtml(quotes.get(position).getText_data()));
                AppUtils.copyToClipboard(context, msg);
            }
        });

        // With an empty list, the page is inflated and returned but never added to the container.
        if (quotes.size() != 0) {
            quoteTextView.setText(Html.fromHtml(quotes.get(position).getText_data()));
            container.addView(pageLayout, 0);

            // Example: with 12 entries and an ad model last, the offset is 2 and the listener
            // fires at position 10; otherwise it fires at 11.
            int lastPageOffset = quotes.get(quotes.size() - 1).getModelId() == AdsSDK.NATIVE_ADS_MODEL_ID ? 2 : 1;

            if (listener != null && position == quotes.size() - lastPageOffset)
                listener.onLastItemBound();
        }
        return pageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {

        // The object is the page view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }
}
