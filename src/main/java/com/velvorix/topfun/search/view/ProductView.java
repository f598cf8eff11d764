/*
 * Shows a vertical list of product entries in an inflated container, one PIBaseItemView per
 * ProductBean. update rebuilds the rows and forwards a row click, with that row's position, to the
 * listener set here. The listener is read at click time, so it may be set after update.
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

public class ProductView extends LinearLayout {

    protected LinearLayout layout;
    private IProductItemClickListener listener;

    public interface IProductItemClickListener{
        void onItemClicked(ProductBean productBean,int index);
    }

    public ProductView(Context context) {
        super(context);
        initViews();
    }

    public ProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_product, this);
        layout = contentView.findViewById(R.id.product_layout);
    }

    public void update(ArrayList<ProductBean> beans){
        if(!EmptyUtil.isEmpty(beans)){
            // Rows are cleared only when a non-empty list arrives, so a null or empty list keeps
            // the current rows.
            if(layout.getChildCount() > 0){
                layout.removeAllViews();
            }
            for (int i=0;i<beans.size();i++){
                // Copied into a final local so each anonymous listener keeps its own position, for
                // example 0 for the first product.
                final int index = i;
                PIBaseItemView pibaseItemView = new PIBaseItemView(getContext());

                pibaseItemView.setup(beans.get(i));
                pibaseItemView.setListener(new PIBaseItemView.IPIClickListener() {
                    @Override
                    public void onProductClieked(ProductBean productBean) {
                        if(listener != null){
                            listener.onItemClicked(productBean, index);
                        }
                    }

                    // Rows here hold products, so investor clicks are ignored.
                    @Override
                    public void onInvestorClicked(InvestBean investBean) {

                    }
                });
                layout.addView(pibaseItemView);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null silences clicks, since every relay checks for
     * null.
     */
    public void setOnProductItemClickListener(IProductItemClickListener listener){
        this.listener = listener;
    }
}
