/*
 * Turns a list of Model items into list rows showing a shortened title, a place and an image
 * loaded with Picasso. The adapter keeps two lists: modelList, the caller's own list object, which
 * is what the rows show, and arrayList, a full copy that filter draws from. addListItemToAdapter
 * appends to both lists, and filter rebuilds modelList from arrayList, so both methods change the
 * caller's list in place.
 */
package ee.brinovik.grafitiapp.models;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ee.brinovik.grafitiapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListViewAdapter extends BaseAdapter {

    // Declare Variables
    Context mContext;
    LayoutInflater inflater;
    List<Model> modelList;

    ArrayList<Model> arrayList;

    /**
     * Keeps the given list itself, not a copy, as modelList, so the caller sees every later change
     * the adapter makes to it.
     */
    public ListViewAdapter(Context context, List<Model> ModelList) {
        mContext = context;
        this.modelList = ModelList;
        inflater = LayoutInflater.from(mContext);
        this.arrayList = new ArrayList<>();
        // This copy is taken here, and addListItemToAdapter adds to it, so filter keeps the items
        // added later too.
        this.arrayList.addAll(ModelList);
    }

    public class ViewHolder {
        TextView mTitleTv, mPlaceTv;
        ImageView mIconIv;
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int i) {
        return modelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so an item's id changes when filter removes the items
        // before it.
        return i;
    }

    public void addListItemToAdapter(ArrayList<Model> mList){
        modelList.addAll(mList);
        arrayList.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        view = inflater.inflate(R.layout.row, null);
        // Locate the TextViews in row.xml
        holder.mTitleTv = view.findViewById(R.id.list_title);
        holder.mPlaceTv = view.findViewById(R.id.list_aadress);
        // Locate the ImageView in row.xml
        holder.mIconIv = view.findViewById(R.id.list_image);
        view.setTag(holder);

        String s = modelList.get(position).getTitle();
        // Titles longer than 50 characters are cut to 50 and get "..." appended, so a 60-character
        // title shows as 53 characters, while a 50-character title stays unchanged.
        String newVal = s.substring(0, Math.min(s.length(), 50));
        if(s.length() > 50){
            newVal += "...";
        }
        // Set the results into TextViews
        holder.mTitleTv.setText(newVal);
        holder.mPlaceTv.setText(modelList.get(position).getPlace());

        DisplayMetrics lDisplayMetrics = mContext.getResources().getDisplayMetrics();
        // Images are loaded as a square half the screen width on each side, e.g. 540 by 540 pixels
        // on a 1080-pixel-wide screen, then center-cropped to fill it.
        int lSizeY = (lDisplayMetrics.widthPixels / 2);
        // Load the images into the ImageView using the Picasso library

        Log.d("Url:", modelList.get(position).getUrl());
        // A load starts only for a non-empty URL; otherwise the ImageView keeps what the row
        // layout gives it.
        if((modelList.get(position).getUrl()) != "" && !(modelList.get(position).getUrl()).isEmpty()) {
            Picasso.with(mContext)
             .load(modelList.get(position).getUrl())
             .resize(lSizeY, lSizeY)
             .placeholder(R.drawable.placeholder)
             .centerCrop()
             .into(holder.mIconIv);
        }

        return view;
    }

    // Filters the list by title or place for the search function
    public void filter(String charText) {
        // The query is lowercased with the default locale, the same way each title and place is
        // lowercased below, so matching ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        modelList.clear();
        if (charText.length() == 0) {
            // An empty query restores every item from the full copy, including items added later.
            modelList.addAll(arrayList);
        } else {
            for (Model wp : arrayList) {
                // A match in either field is enough; for example "tal" keeps an item whose place
                // is "Tallinn" even if its title lacks it.
                if ((wp.getTitle().toLowerCase(Locale.getDefault())
                        .contains(charText)) || (wp.getPlace().toLowerCase(Locale.getDefault())
                        .contains(charText))) {
                    modelList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

}
