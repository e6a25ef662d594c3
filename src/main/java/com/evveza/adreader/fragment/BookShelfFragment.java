/*
 * Shows the shelf list, whose rows all come from the BookShelfManager singleton. The adapter asks
 * the manager for the count and each row's render object, so the fragment keeps no list of its
 * own. onViewCreated wires the buttons and calls layOut, which registers this fragment as the
 * change listener, starts the loaders and update check, and places the ads; every change the
 * manager reports ends in refreshView. A mode switch releases the manager before laying out again,
 * and onDestroyView releases it too, so loaders do not outlive the view.
 */
package com.evveza.adreader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.ReadHistoryActivity;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.search.SearchActivity;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.bv;

/**
 * The shelf screen: the books, ad slots and "add more" tile of BookShelfManager. A book opens the
 * reader; the search box and the tile open search, the mode switch changes the ad slots, and the
 * history link opens the read history.
 */
public class BookShelfFragment extends Fragment implements BookShelfManager.ShelfChangeListener {
    /**
     * Built once per fragment and reused across view rebuilds; it holds no data and only reads the
     * manager.
     */
    private final ShelfAdapter adapter = new ShelfAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_shelf, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.shelf_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        view.findViewById(R.id.shelf_search).setOnClickListener(v -> openSearch());
        view.findViewById(R.id.shelf_mode).setOnClickListener(v -> toggleShowMode());
        view.findViewById(R.id.shelf_history).setOnClickListener(v -> startActivity(new Intent(getContext(), ReadHistoryActivity.class)));
        // The first layout passes false; only a mode switch passes true.
        layOut(false);
    }

    /**
     * Runs the manager's setup in order: the listener first so changes reach refreshView, then the
     * loaders, the update check, and ads into the banner slot. requireActivity and requireView
     * throw if this runs before the view exists or after it is gone.
     */
    private void layOut(boolean required) {
        BookShelfManager manager = BookShelfManager.getInstance();
        manager.init(this);
        manager.initLoaders();
        manager.scheduleUpdateCheck();
        manager.showAds(requireActivity(), requireView().findViewById(R.id.shelf_banner), this, required);
    }

    /**
     * Switches between native ad slots (mode 1) and banner slots (mode 2): the old loaders go, and
     * the shelf is laid out again with new slots for the new mode.
     */
    private void toggleShowMode() {
        bv.toggleBookShelfShowMode();
        // Release comes before layOut, so the old mode's loaders are gone before the new slots are
        // made.
        BookShelfManager.getInstance().release();
        layOut(true);
        // Redraws at once so the rows show the new slots.
        refreshView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the ads and redraws on every return, since the manager's data may have changed
        // while another screen was on top.
        BookShelfManager.getInstance().resumeAds();
        refreshView();
    }

    @Override
    public void onDestroyView() {
        // Releases the manager when the view goes, so its loaders do not outlive the list; a new
        // view lays out again in onViewCreated.
        BookShelfManager.getInstance().release();
        super.onDestroyView();
    }

    @Override
    public void onShelfChanged() {
        refreshView();
    }

    /**
     * Callable from any thread: the null check skips a detached fragment, and the redraw is posted
     * to the UI thread, where RecyclerView must be touched.
     */
    public void refreshView() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(adapter::notifyDataSetChanged);
    }

    private void openSearch() {
        startActivity(new Intent(getContext(), SearchActivity.class));
    }

    private void openBook(BookShelfItem item) {
        // Clears the update badge first, so the row shows no badge when the shelf redraws on
        // return.
        item.setUpdate(false);
        Intent intent = new Intent(getContext(), ReadActivity.class);
        // The id is passed as text, so book 42 reaches the reader as "42".
        intent.putExtra(ReadActivity.KEY_BOOK_ID, String.valueOf(item.getBookId()));
        intent.putExtra(ReadActivity.KEY_FROM, "BookShelf");
        startActivity(intent);
    }

    private class ShelfAdapter extends RecyclerView.Adapter<ShelfHolder> {
        @NonNull
        @Override
        public ShelfHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShelfHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_shelf, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ShelfHolder holder, int position) {
            // Rows map one-to-one onto the manager's render objects by position.
            BookShelfRenderObject object = BookShelfManager.getInstance().getRenderObjectAt(position);
            BookShelfItem item = object.bookShelfItem;
            // A recycled holder may still hold an old ad view, badge or listener, so each is reset
            // before the row type is chosen.
            holder.ad.removeAllViews();
            holder.update.setVisibility(item.isUpdate() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(null);
            if (item.isAd()) {
                holder.name.setText("");
                holder.progress.setText("");
                if (object.adView != null) {
                    // A view can have only one parent, so the ad view is taken off the row that
                    // showed it before; otherwise addView would throw.
                    if (object.adView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) object.adView.getParent()).removeView(object.adView);
                    }
                    holder.ad.addView(object.adView);
                }
            } else if (item.isAddMore()) {
                holder.name.setText(R.string.shelf_add_more);
                holder.progress.setText("");
                // The add-more tile opens search, just as the search box does.
                holder.itemView.setOnClickListener(v -> openSearch());
            } else {
                holder.name.setText(item.getBookName());
                holder.progress.setText(getString(R.string.shelf_progress, item.getChapterIndex() - item.getBookId(), item.getChapterCount()));
                holder.itemView.setOnClickListener(v -> openBook(item));
            }
        }

        @Override
        public int getItemCount() {
            // Comes straight from the manager, so after each notifyDataSetChanged the list length
            // follows the manager's current count.
            return BookShelfManager.getInstance().getCount();
        }
    }

    /**
     * Caches the row's four views so that binding needs no lookups.
     */
    private static class ShelfHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView progress;
        final TextView update;
        final FrameLayout ad;

        ShelfHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.shelf_book_name);
            progress = itemView.findViewById(R.id.shelf_book_progress);
            update = itemView.findViewById(R.id.shelf_book_update);
            ad = itemView.findViewById(R.id.shelf_ad);
        }
    }
}
