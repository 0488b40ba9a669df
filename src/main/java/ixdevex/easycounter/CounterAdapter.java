/*
 * Adapts a list of Counter objects to RecyclerView rows that show each value and label. Every user
 * action in a row is forwarded to a CounterListener with the row's index, whether a button, a tap,
 * a long press or a popup-menu choice. The listener therefore performs all data changes. Binding
 * also sets each row's bottom margin so that the last row gets extra space, and notifies the
 * listener whenever the list holds exactly one item.
 */
package ixdevex.easycounter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CounterAdapter extends
        RecyclerView.Adapter<CounterAdapter.CounterViewHolder> {

    /**
     * The list object passed to the constructor, kept by reference rather than copied, so its size
     * and contents decide what is bound.
     */
    private List<Counter> _counterList;
    private CounterListener _listener;
    private Context _context;

    CounterAdapter(List<Counter> counterList, CounterListener listener, Context context) {
        _counterList = counterList;
        _listener = listener;
        _context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CounterViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        // create a new view
        View inflatedView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.counter_row, parent, false);

        // The holder looks up and caches the row's child views once, so binding does not search
        // for them again.
        return new CounterViewHolder(inflatedView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(CounterViewHolder holder, final int position) {
        // The index comes from the holder's current adapter position rather than the position
        // parameter, and that same index is used for the label and the click handlers below.
        Counter item = _counterList.get(holder.getAdapterPosition());

        // The last item gets a large bottom margin, the others a small one
        if(holder.getAdapterPosition()+1 == getItemCount()) {
            // Converts dp to pixels with the system display density. For example, at density 2.0
            // this gives 200 px, and the else branch gives 2 px.
            int margin = (int) (100 * Resources.getSystem().getDisplayMetrics().density);
            setBottomMargin(holder.itemView, margin);
        } else {
            int margin = (int) ( 1 * Resources.getSystem().getDisplayMetrics().density);
            setBottomMargin(holder.itemView, margin);
        }

        holder.previewCounterTextView.setText(item.toString());
        // String.valueOf shows a null label as the text "null" rather than failing.
        holder.preview_label.setText(String.valueOf(_counterList.get(holder.getAdapterPosition()).get_label()));
        // Each bind replaces the previous listeners, so the captured index always matches the
        // row's most recent bind.
        applyClickEvents(holder, holder.getAdapterPosition());

        // Fires on every bind while the list has exactly one item, not only on the first add. The
        // listener receives that row's value view.
        if(getItemCount() == 1) {
            _listener.onFirstItemAdded(holder.previewCounterTextView);
        }
    }

    /**
     * Each handler captures the index at bind time and passes it unchanged to the listener. The
     * index stays as captured until the row is bound again.
     */
    private void applyClickEvents(CounterViewHolder holder, final int adapterPosition) {
        holder.add_preview_imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _listener.onAddClick(adapterPosition);
            }
        });
        holder.subtraction_preview_imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _listener.onSubtractionClick(adapterPosition);
            }
        });
        holder.previewCounterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _listener.onItemClick(adapterPosition);
            }
        });
        // Returning true consumes the long press, so no click (and so no onItemClick) follows the
        // reset.
        holder.previewCounterTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                _listener.onReset(adapterPosition);
                return true;
            }
        });
        holder.preview_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener's boolean result is not used here.
                _listener.onLabelChanged(adapterPosition);
            }
        });

        holder.menu_imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view, adapterPosition);
            }
        });
    }

    // Return the number of counters (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return _counterList.size();
    }

    /**
     * Callbacks through which every row action reaches the screen that owns the data. All but
     * onFirstItemAdded receive the row index captured at bind time.
     */
    public interface CounterListener {
        void onAddClick(int position);
        void onSubtractionClick(int position);
        void onItemClick(int position);
        boolean onLabelChanged(int position);
        void onReset(int position);
        void onSetValue(int position);
        void onSetIncrementation(int position);
        void onDelete(int position);
        void onFirstItemAdded(View view);
    }

    public class CounterViewHolder extends RecyclerView.ViewHolder {
        public AutofitTextView previewCounterTextView;
        public TextView preview_label;
        public ImageButton add_preview_imageButton;
        public ImageButton subtraction_preview_imageButton;
        public RelativeLayout viewBackground, viewForeground;
        public ImageView delete_icon_right;
        public ImageView delete_icon_left;
        public ImageButton menu_imageButton;

        CounterViewHolder(View v) {
            super(v);
            previewCounterTextView = v.findViewById(R.id.previewCounterTextView);
            preview_label = v.findViewById(R.id.preview_label);
            add_preview_imageButton = v.findViewById(R.id.add_preview_imageButton);
            subtraction_preview_imageButton = v.findViewById(R.id.subtraction_preview_imageButton);
            viewBackground = v.findViewById(R.id.view_background);
            viewForeground = v.findViewById(R.id.view_foreground);
            delete_icon_right = v.findViewById(R.id.delete_icon_right);
            delete_icon_left = v.findViewById(R.id.delete_icon_left);
            menu_imageButton = v.findViewById(R.id.menu_imageButton);

            // Both delete icons start hidden for every new row.
            delete_icon_right.setVisibility(View.INVISIBLE);
            delete_icon_left.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only acts when the view's layout params support margins, and is a no-op otherwise. The left,
     * top and right margins are kept, and requestLayout makes the change take effect.
     */
    public static void setBottomMargin(View view, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, bottomMargin);
            view.requestLayout();
        }
    }

    /**
     * A new popup is built on every tap, anchored to the tapped menu button and inflated with the
     * adapter's stored context.
     */
    private void showPopupMenu(View view, int itemPosition) {
        PopupMenu popup = new PopupMenu(_context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_counter_item, popup.getMenu());
        popup.setOnMenuItemClickListener(new CounterMenuItemClickListener(_listener, itemPosition));
        popup.show();
    }

    /**
     * Carries the row index and listener into the popup so that a menu choice reaches the same row
     * the menu was opened from.
     */
    class CounterMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        private int _itemPosition;
        private CounterListener _listener;

        public CounterMenuItemClickListener(CounterListener listener, int itemPosition) {
            _itemPosition = itemPosition;
            _listener = listener;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Rename and reset go through the same callbacks as the label tap and the long press.
            // Any other item id returns false, so the click is not treated as handled.
            switch (menuItem.getItemId()) {
                case R.id.action_delete:
                    _listener.onDelete(_itemPosition);
                    return true;
                case R.id.action_rename:
                    _listener.onLabelChanged(_itemPosition);
                    return true;
                case R.id.action_reset:
                    _listener.onReset(_itemPosition);
                    return true;
                case R.id.action_incrementation:
                    _listener.onSetIncrementation(_itemPosition);
                    return true;
                case R.id.action_setValue:
                    _listener.onSetValue(_itemPosition);
                    return true;
                default:
            }
            return false;
        }
    }
}
