/*
 * Shows a vertical list of investor entries inside an inflated container, one PIBaseItemView per
 * InvestBean. update rebuilds the rows and wires each row's click to the single listener held
 * here, adding the row's position. The listener is read at click time, so it can be set before or
 * after update.
 */
package com.velvorix.topfun.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velvorix.topfun.R;
import com.velvorix.topfun.search.model.InvestBean;
import com.velvorix.topfun.search.model.ProductBean;
import com.velvorix.topfun.utils.EmptyUtil;

import java.util.ArrayList;

public class InvestorView extends LinearLayout {

    protected LinearLayout layout;
    private IInvestorClickedListener listener;

    public interface IInvestorClickedListener{
        void onInvestorClicked(InvestBean investBean, int index);
    }

    public InvestorView(Context context) {
        super(context);
        initViews();
    }

    public InvestorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InvestorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout, so investor_layout is found inside
        // this view.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_investor, this);
        layout = contentView.findViewById(R.id.investor_layout);
    }

    public void update(ArrayList<InvestBean> investBeans){
        if(!EmptyUtil.isEmpty(investBeans)){
            // Old rows are removed only when a non-empty list arrives; a null or empty list leaves
            // the current rows on screen.
            if(layout.getChildCount() > 0){
                layout.removeAllViews();
            }
            for(int i=0;i<investBeans.size();i++){
                // A final copy of i lets the anonymous listener report this row's position, for
                // example 2 for the third bean.
                final int index = i;
                PIBaseItemView itemView = new PIBaseItemView(getContext());
                itemView.setup(investBeans.get(i));
                itemView.setListener(new PIBaseItemView.IPIClickListener() {
                    // Rows here are set up as investors, so product clicks are not forwarded.
                    @Override
                    public void onProductClieked(ProductBean productBean) {

                    }

                    @Override
                    public void onInvestorClicked(InvestBean investBean) {
                        if(listener != null){
                            listener.onInvestorClicked(investBean,index);
                        }
                    }
                });
                layout.addView(itemView);
            }
        }
    }

    public void setOnInvestorItemClickedListener(IInvestorClickedListener listener){
        this.listener = listener;
    }
}
