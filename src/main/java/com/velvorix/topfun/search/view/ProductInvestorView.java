/*
 * Builds a search result block: a clickable heading above a product section and an investor
 * section. update fills each section from its list and relays item clicks from the child views,
 * with their list positions, to one outer listener. Heading taps go to the same listener. That
 * listener is looked up when a click happens, so setListener may come before or after update.
 */
package com.velvorix.topfun.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.search.model.InvestBean;
import com.velvorix.topfun.search.model.ProductBean;
import com.velvorix.topfun.utils.EmptyUtil;

import java.util.ArrayList;

public class ProductInvestorView extends LinearLayout {

    protected TextView topTv;
    protected ProductView productView;
    protected InvestorView investorView;

    public interface IPIItemClickListener{
        void onProductItemClicked(ProductBean productBean, int index);
        void onInvestorItemClicked(InvestBean investBean, int index);
        void onTopClicked();
    }

    private IPIItemClickListener listener;


    public ProductInvestorView(Context context) {
        super(context);
        initViews();
    }

    public ProductInvestorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProductInvestorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_product_investor,this);
        topTv = contentView.findViewById(R.id.product_tv);
        productView = contentView.findViewById(R.id.product_view);
        investorView = contentView.findViewById(R.id.investor_view);
    }

    /**
     * Each call replaces the heading text and the inner listeners. A hidden section keeps whatever
     * rows it had, since ProductView and InvestorView only clear on non-empty input.
     */
    public void update(String text, ArrayList<ProductBean> beans, ArrayList<InvestBean> investBeans){
        topTv.setText(text);
        // Each list fills and shows its section only when it is non-null and non-empty; otherwise
        // that section is hidden.
        if(!EmptyUtil.isEmpty(beans)){
            productView.setVisibility(VISIBLE);
            productView.update(beans);
            // The index is the position in beans, so beans.get(index) is the clicked product.
            productView.setOnProductItemClickListener(new ProductView.IProductItemClickListener() {
                @Override
                public void onItemClicked(ProductBean productBean, int index) {
                    if(listener != null){
                        listener.onProductItemClicked(productBean,index);
                    }
                }
            });
        }else{
            productView.setVisibility(GONE);
        }
        if(!EmptyUtil.isEmpty(investBeans)){
            investorView.setVisibility(VISIBLE);
            investorView.update(investBeans);
            // Same relay for investors; the index counts within investBeans, not across both
            // sections.
            investorView.setOnInvestorItemClickedListener(new InvestorView.IInvestorClickedListener() {
                @Override
                public void onInvestorClicked(InvestBean investBean, int index) {
                    if(listener != null){
                        listener.onInvestorItemClicked(investBean, index);
                    }
                }
            });
        }else{
            investorView.setVisibility(GONE);
        }
        // The heading listener is set again on every update. It only forwards to onTopClicked and
        // does nothing while no listener is set.
        topTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               if(listener != null){
                   listener.onTopClicked();
               }
            }
        });
    }

    public void setListener(IPIItemClickListener listener){
        this.listener = listener;
    }
}
