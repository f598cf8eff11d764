/*
 * Lays out interest labels in rows of up to four for a list, always ending with a "+" tile that
 * opens InterestEditActivity. The constructor and add() regroup the whole bean list into
 * LabelContainer rows through getContainers. getView binds each row through bindLabel, which sets
 * a click listener and then calls combine to paint the tile and copy the bean's isSelected flag
 * into InterestManager. Tapping a tile flips that flag and redraws the list, so InterestManager
 * follows the selection on the next bind.
 */
package com.velvorix.topfun.interest.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.base.YLBBaseAdapter;
import com.velvorix.topfun.interest.InterestManager;
import com.velvorix.topfun.interest.activity.InterestActivity;
import com.velvorix.topfun.interest.activity.InterestEditActivity;
import com.velvorix.topfun.interest.model.LabelBean;
import com.velvorix.topfun.interest.model.LabelContainer;

import java.util.ArrayList;

public class InterestAdapter extends YLBBaseAdapter{

    /**
     * Held by reference: add() appends to the list given to the constructor, and getLabelBeans
     * hands that same list back.
     */
    private ArrayList<LabelBean> labelBeans;

    /**
     * Rows derived from labelBeans; they must be rebuilt whenever labelBeans changes, or getCount
     * and getView go stale.
     */
    private ArrayList<LabelContainer> labelContainers;

    /**
     * Typed as InterestActivity so that startActivityForResult sends the edit screen's result back
     * to that activity.
     */
    private InterestActivity mContext;

    public InterestAdapter(InterestActivity context,ArrayList<LabelBean> labelBeans){

        this.mContext = context;
        this.labelBeans = labelBeans;
        labelContainers = getContainers(labelBeans);

    }

    /**
     * Rebuilds every row so the "+" tile moves to stay after the new bean; with 3 beans, adding a
     * fourth gives one full row plus a row holding only "+".
     */
    public void add(LabelBean bean){

        labelBeans.add(bean);

        labelContainers = getContainers(labelBeans);

        notifyDataSetChanged();

    }


    @Override
    public int getCount() {
        // Counts rows, not labels; the trailing "+" row makes this at least 1, even for an empty
        // list.
        return labelContainers.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A reused view keeps the listeners and visibility of its last row, so every tile below is
        // rebound or hidden each time.
        if(convertView == null){
            convertView = View.inflate(mContext,R.layout.view_adapter_interest_one,null);
        }

        View leftPlace       =   get(convertView,R.id.view_placeholder_left);
        View rightPlace      =   get(convertView,R.id.view_placeholder_right);
        RelativeLayout real1 =   get(convertView,R.id.interest_real_1);
        RelativeLayout real2 =   get(convertView,R.id.interest_real_2);
        RelativeLayout real3 =   get(convertView,R.id.interest_real_3);
        RelativeLayout real4 =   get(convertView,R.id.interest_real_4);

        ImageView img1 =   get(convertView,R.id.interest_img_1);
        ImageView img2 =   get(convertView,R.id.interest_img_2);
        ImageView img3 =   get(convertView,R.id.interest_img_3);
        ImageView img4 =   get(convertView,R.id.interest_img_4);
        TextView name1 =   get(convertView,R.id.interest_name_1);
        TextView name2 =   get(convertView,R.id.interest_name_2);
        TextView name3 =   get(convertView,R.id.interest_name_3);
        TextView name4 =   get(convertView,R.id.interest_name_4);

        final LabelContainer container = labelContainers.get(position);

        // Odd rows show the left spacer and even rows the right one, which offsets alternate rows
        // from each other.
        if(position%2 == 1){
            leftPlace.setVisibility(View.VISIBLE);
            rightPlace.setVisibility(View.GONE);
        }else{
            leftPlace.setVisibility(View.GONE);
            rightPlace.setVisibility(View.VISIBLE);
        }

        bindLabel(container.label1,real1,img1,name1);
        bindLabel(container.label2,real2,img2,name2);
        bindLabel(container.label3,real3,img3,name3);
        bindLabel(container.label4,real4,img4,name4);

        return convertView;

    }

    /**
     * Draws a tile yellow when selected and gray when not, and copies the flag into the
     * InterestManager singleton; this runs on every bind, so the same bean goes to add or remove
     * each time its row is drawn.
     */
    private void combine(LabelBean bean, ImageView imageView, TextView textView) {

        if(bean != null && imageView != null && textView != null) {

            imageView.setImageResource(bean.isSelected == 1 ? R.drawable.round_yellow_bg : R.drawable.round_gray_bg);
            textView.setText(bean.labelName);

            if (bean.isSelected == 0) {
                InterestManager.getInstance().remove(bean);
            } else {
                InterestManager.getInstance().add(bean);
            }

        }

    }

    private void bindLabel(final LabelBean bean, RelativeLayout relativeLayout,  ImageView imageView ,   TextView     textView){

        if(bean != null) {

            relativeLayout.setVisibility(View.VISIBLE);

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The "+" tile is the bean built in getContainers, matched on both id "-1" and
                    // name "+"; request code 1 comes back to InterestActivity.
                    if((bean.labelId.equals("-1")) && (bean.labelName.equals("+"))){
                        // jump
                        Intent intent = new Intent(mContext, InterestEditActivity.class);
                        mContext.startActivityForResult(intent,1);
                    }else{
                        // Only the flag changes here; notifyDataSetChanged rebinds the row, and
                        // combine then updates the colour and InterestManager.
                        if (bean.isSelected == 0) {
                            bean.isSelected = 1;
                        } else {
                            bean.isSelected = 0;
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            combine(bean,imageView,textView);

        }else{
            relativeLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Splits the list into rows of four and always appends one last row ending in a new "+" bean.
     * Example: 6 beans give one full row (0 to 3), then more is 2, so the last row holds beans 4
     * and 5 plus "+"; 0 beans give a single row with only "+".
     */
    private ArrayList<LabelContainer> getContainers(ArrayList<LabelBean> results){

        ArrayList<LabelContainer> containers = new ArrayList<>();

        // the 0,4,8

        for(int i = 0;i < results.size() / 4;i++){

            LabelContainer container = new LabelContainer();

            container.label1  = results.get(i * 4);
            container.label2  = results.get(i * 4 + 1);
            container.label3  = results.get(i * 4 + 2);
            container.label4  = results.get(i * 4 + 3);

            containers.add(container);

        }

        // Each case copies the last 'more' beans, puts "+" in the next slot and leaves later slots
        // null, which bindLabel hides.
        int more = results.size() % 4;

        LabelContainer container = new LabelContainer();

        LabelBean labelBean = new LabelBean();
        labelBean.isSelected = 0;
        labelBean.labelId    = "-1";
        labelBean.labelName  = "+";

        switch (more){
            case 0:
                container.label1  = labelBean;
                break;
            case 1:
                container.label1 = results.get(results.size() - 1);
                container.label2 = labelBean;
                break;
            case 2:
                container.label1 = results.get(results.size() - 2);
                container.label2 = results.get(results.size() - 1);
                container.label3 = labelBean;
                break;
            case 3:
                container.label1 = results.get(results.size() - 3);
                container.label2 = results.get(results.size() - 2);
                container.label3 = results.get(results.size() - 1);
                container.label4 = labelBean;
                break;
            default:
                break;
        }

        containers.add(container);

        return containers;

    }

    /**
     * The same list the adapter edits, including beans added through add() and their current
     * isSelected flags.
     */
    public ArrayList<LabelBean> getLabelBeans() {
        return labelBeans;
    }
}
