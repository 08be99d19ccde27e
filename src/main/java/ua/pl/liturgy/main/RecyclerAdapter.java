/*
 * Binds a list of Lit items to rows inflated from example_item, one row per item in list order.
 * Each row shows an icon looked up by drawable name and a title. A click on the card opens
 * DetailsActivity with the item's getMain_text as the "doc" extra, which DetailsActivity loads as
 * an asset and parses for its part number.
 */
package ua.pl.liturgy.main;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ua.pl.liturgy.Lit;
import ua.pl.liturgy.R;
import ua.pl.liturgy.details.DetailsActivity;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>  {

    /**
     * Used both to look up icons and to start DetailsActivity from a row click.
     */
    private Context context; //Передаем текущее окно
    private LayoutInflater layoutInflater; //создает разметку для элементов recyclerview
    private List<Lit> lits;

    public RecyclerAdapter(Context context, List<Lit> lits) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.lits = lits;
    }


    @NonNull
    @Override
    public RecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = layoutInflater.inflate(R.layout.example_item, parent, false);//создает каждый раз строку с разметкой example_item в папке layout
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapter.ViewHolder holder, int position) {
        holder.bind(lits.get(position));
    }

    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView may call this many times per layout.
        Log.d("RecyclerView", "Total items in list: " + lits.size());
        return lits.size();
    }

    /**
     * Non-static so bind can reach the adapter's context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        ImageView icon;
        TextView textView;
        View card;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            textView = itemView.findViewById(R.id.text_view);
            card = itemView.findViewById(R.id.cardView);
        }

        public void bind(final Lit currentItem) {
            // getImage is a drawable name resolved at run time; a name with no matching drawable
            // yields id 0.
            icon.setImageResource(context.getResources().getIdentifier(
                    currentItem.getImage(), "drawable", context.getPackageName()));
            textView.setText(currentItem.getTitle());
            // The listener is set again on each bind and captures the current item, so a recycled
            // row opens the item it now shows.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailsActivity.class);
                    intent.putExtra("doc", currentItem.getMain_text());
                    context.startActivity(intent);
                }
            });
        }
    }
}
