package ua.pl.liturgy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ua.pl.liturgy.main.RecyclerAdapter;

/**
 * Tab page that lists its items through RecyclerAdapter. Unlike Fragment_1, it keeps no scroll
 * position between launches.
 */
public class Fragment_5 extends Fragment {
    private List<Lit> mLits;

    public Fragment_5() {
    }

    public Fragment_5(List<Lit> lits) {
        mLits = lits;
        // Also kept in the arguments, from which a page that the framework restores through the
        // empty constructor gets its list back.
        Bundle args = new Bundle();
        args.putSerializable("lits", new ArrayList<>(lits));
        setArguments(args);
    }

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_lit_5 must contain recycler_view5. The list from the constructor, or from the
        // arguments after a restore, goes to the adapter as given.
        View root = inflater.inflate(R.layout.fragment_lit_5, container, false);

        RecyclerView recyclerView = root.findViewById(R.id.recycler_view5);
        if (mLits == null) {
            mLits = (List<Lit>) getArguments().getSerializable("lits");
        }
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter(getActivity(), mLits);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(recyclerAdapter);

        return root;
    }
}
