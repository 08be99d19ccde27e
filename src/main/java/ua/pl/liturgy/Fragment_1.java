/*
 * Shows one list of Lit entries in a vertical RecyclerView and keeps the first visible row across
 * launches. The list comes from the constructor or, after the framework rebuilds the page, from
 * the arguments. The row index is read from the lit_prefs store when the view is built. It is
 * written back when scrolling stops and on pause and stop, in the same store where the activity
 * keeps its page index.
 */
package ua.pl.liturgy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ua.pl.liturgy.main.RecyclerAdapter;

public class Fragment_1 extends Fragment {
    private static final String TAG = "SharedPreferences";
    /**
     * Null after the framework re-creates the page through the empty constructor, until
     * onCreateView reads it back from the arguments.
     */
    private List<Lit> mLits;

    public Fragment_1() {
    }

    public Fragment_1(List<Lit> lits) {
        mLits = lits;
        // Also kept in the arguments, from which a page that the framework restores through the
        // empty constructor gets its list back.
        Bundle args = new Bundle();
        args.putSerializable("lits", new ArrayList<>(lits));
        setArguments(args);
    }

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lit_1, container, false);

        RecyclerView recyclerView = root.findViewById(R.id.recycler_view1);
        // Only the list-taking constructor sets the field, so a restored page takes the ArrayList
        // stored under the lits key.
        if (mLits == null) {
            mLits = (List<Lit>) getArguments().getSerializable("lits");
        }
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter(getActivity(), mLits);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(recyclerAdapter);

        // Восстановление последней позиции скроллинга
        SharedPreferences litPreferences = getActivity().getSharedPreferences("lit_prefs", Context.MODE_PRIVATE);
        int newScrollPosition = litPreferences.getInt("last_scroll_position", -1);

        // -1 is both the default for a missing key and what findFirstVisibleItemPosition stores
        // when no row was visible, so in either case the list opens at its top.
        if (newScrollPosition != -1) {
            Log.d(TAG, "Restoring scroll position: " + newScrollPosition);
            recyclerView.scrollToPosition(newScrollPosition);
        }

        // Обработчик для отслеживания скроллинга
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Saves only once the list comes to rest, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // Когда скроллинг останавливается
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    Log.d("RecyclerView", "First visible position: " + firstVisibleItemPosition);
                    saveScrollPosition(layoutManager);
                }
            }
        });

        return root;
    }

    /**
     * The position is an adapter index: if row 12 sits at the top when this runs, 12 is stored.
     * commit writes synchronously and reports whether the write succeeded.
     */
    private void saveScrollPosition(LinearLayoutManager layoutManager) {
        int scrollPosition = layoutManager.findFirstVisibleItemPosition();
        Log.d(TAG, "Forcing save scroll position: " + scrollPosition);
        boolean success = getActivity().getSharedPreferences("lit_prefs", Context.MODE_PRIVATE)
                .edit()
                .putInt("last_scroll_position", scrollPosition)
                .commit();

        Log.d(TAG, "Save success: " + success);
    }

    /**
     * Saved here and in onStop, so the position is kept even if the last scroll never reached the
     * idle state.
     */
    @Override
    public void onPause() {
        super.onPause();

        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view1);
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            saveScrollPosition(layoutManager);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view1);
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            saveScrollPosition(layoutManager);
        }
    }
}
