/*
 * Shows FAQ entries as question and answer rows, with at most one answer expanded at a time. A tap
 * on a question toggles currentSelectedPosition and rebinds every row, and onBindViewHolder shows
 * or hides each answer by comparing its position with that field. getFilter builds a list of
 * matching entries from allItems and swaps it into mList. getItemCount, onBindViewHolder and
 * getItems all read mList. Publishing a filter result clears the expanded position so that an
 * index from the old list does not carry over to the new one.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import interfaces.MyOfferClick;

import java.util.ArrayList;
import java.util.List;

import pojo.FAQPojo;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.ViewHolder>{

    private List<FAQPojo> mList;
    private List<FAQPojo> allItems;
    /**
     * -1 means no answer is open. Any other value is the one adapter position whose answer and
     * har_down icon are visible.
     */
    private int currentSelectedPosition = -1;
    public MyOfferClick listener;
    Context ctx;
    Boolean isselected = true;

    public FAQAdapter(List<FAQPojo> mList, Context ctx) {
        this.mList = mList;
        // allItems keeps the full list so the filter can always rebuild mList from it. Both
        // fields start out as the same list object.
        this.allItems = mList;
        this.ctx = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_adapter, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // position is fixed when the row is bound. The click handler below captures it, so
        // re-attaching the handler on each bind keeps a recycled holder pointing at its current
        // row.
        holder.question.setText(mList.get(position).getQuestion());
        holder.answer.setText(mList.get(position).getAnswer());

        holder.ll_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped question becomes the only expanded item, or collapses if it was already
                // open. notifyDataSetChanged rebinds every row, so the row that was open before collapses.
                currentSelectedPosition = (currentSelectedPosition == position) ? -1 : position;
                notifyDataSetChanged();
            }
        });

        // Both branches set all three views because holders are recycled. If the holder of the
        // open row were reused for another row without this, it would still show its answer.
        if(currentSelectedPosition == position){
            holder.answer.setVisibility(View.VISIBLE);
            holder.har_down.setVisibility(View.VISIBLE);
            holder.har_up.setVisibility(View.GONE);
        }else{
            holder.answer.setVisibility(View.GONE);
            holder.har_down.setVisibility(View.GONE);
            holder.har_up.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListenerOffer(MyOfferClick listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView question, answer;
        public ImageView har_down, har_up;
        public LinearLayout ll_question;

        public ViewHolder(View v) {
            super(v);

            this.question = (TextView) v.findViewById(R.id.question);
            this.answer = (TextView) v.findViewById(R.id.answer);
            this.har_down = (ImageView) v.findViewById(R.id.har_down);
            this.har_up = (ImageView) v.findViewById(R.id.har_up);
            this.ll_question = (LinearLayout) v.findViewById(R.id.ll_question);

        }

    }

    public Filter getFilter()
    {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is compared against the full list in allItems, not against the current
                // mList, so narrowing and then widening a query can bring rows back.
                String charString = charSequence.toString();
                List<FAQPojo> resultList;
                if (charString.isEmpty()) {

                    // An empty query publishes the full list object itself, not a copy.
                    resultList = allItems;
                } else {

                    List<FAQPojo> filteredList = new ArrayList<>();

                    for (FAQPojo row : allItems) {

                        // The question match ignores case, while the answer match uses contains on
                        // the raw query and is case-sensitive. For example, the query "gate"
                        // matches the question "Main Gate timings", but it matches an answer only
                        // if the answer contains "gate" in lower case.
                        if (row.getQuestion().toLowerCase().contains(charString.toLowerCase()) || row.getAnswer().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // The cast needs the result to be an ArrayList. For an empty query the result is
                // the list that was passed to the constructor.
                mList = (ArrayList<FAQPojo>) filterResults.values;
                // Positions in the new list refer to different entries. Keeping the old index
                // would expand an unrelated row.
                currentSelectedPosition = -1;
                notifyDataSetChanged();
            }
        };


    }


    /**
     * Returns the list now shown, which after filtering is the matching subset rather than the
     * full list.
     */
    public List<FAQPojo> getItems() {
        return mList;
    }

}
