/*
 * Renders one search result row, either a product with a rounded icon or an investor with a
 * circular avatar, plus a name. Each setup overload stores its bean, records the type and binds
 * image and text through build. The stored type later decides which listener callback a click
 * fires. Images load through Picasso. A type-specific default drawable is shown when the URL is
 * empty, and otherwise serves as the placeholder and error image.
 */
package com.velvorix.topfun.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.search.model.InvestBean;
import com.velvorix.topfun.search.model.ProductBean;
import com.velvorix.topfun.view.CircleImageView;
import com.velvorix.topfun.view.RoundImageView;
import com.squareup.picasso.Picasso;

public class PIBaseItemView extends LinearLayout implements View.OnClickListener {

    protected CircleImageView circleImageView;
    protected RoundImageView roundImageView;
    protected TextView nameTv;
    /**
     * Null until a setup call; build and onClick both switch on it.
     */
    private PIType mPIType;
    protected ProductBean productBean;
    protected InvestBean investBean;

    public interface IPIClickListener{
        void onProductClieked(ProductBean productBean);
        void onInvestorClicked(InvestBean investBean);
    }

    private IPIClickListener listener;

    protected PIBaseItemView(Context context) {
        super(context);
        initViews();
    }

    protected PIBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected PIBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_pi_item,this);
        circleImageView = contentView.findViewById(R.id.pi_item_circle);
        roundImageView = contentView.findViewById(R.id.pi_item_round);
        nameTv = contentView.findViewById(R.id.pi_item_tv);
        // inflate with this as the root returns this view, so the click listener covers the whole
        // row.
        contentView.setOnClickListener(this);
    }

    /**
     * Dispatches on the type stored by setup, so setPIType must run before this call.
     */
    private void build(String url,String name){
        switch (getType()){
            case Product:
                bindProduct(url, name);
                break;
            case Investor:
                bindInvestor(url,name);
                break;
        }
    }

    private void bindInvestor(String url, String name) {
        roundImageView.setVisibility(GONE);
        circleImageView.setVisibility(VISIBLE);
        // Beans whose type is exactly "firm" get the investor default icon; any other type,
        // including null, gets the personal photo default.
        if(investBean != null && "firm".equals(investBean.type)){
            // TextUtils.isEmpty treats null and "" alike, so neither is handed to Picasso as a
            // URL.
            if(TextUtils.isEmpty(url)){
                Picasso.with(getContext()).load(R.drawable.investor_default_icon).into(circleImageView);
            }else{
                Picasso.with(getContext())
                        .load(url)
                        .placeholder(R.drawable.investor_default_icon)
                        .error(R.drawable.investor_default_icon)
                        .into(circleImageView);
            }
        }else{
            if(TextUtils.isEmpty(url)){
                Picasso.with(getContext()).load(R.drawable.default_photo_icon).into(circleImageView);
            }else{
                Picasso.with(getContext())
                        .load(url)
                        .placeholder(R.drawable.default_photo_icon)
                        .error(R.drawable.default_photo_icon)
                        .into(circleImageView);
            }
        }
        nameTv.setText(name);
    }

    private void bindProduct(String url, String name) {
        roundImageView.setVisibility(VISIBLE);
        circleImageView.setVisibility(GONE);
        if(TextUtils.isEmpty(url)){
            Picasso.with(getContext()).load(R.drawable.product_default_icon).into(roundImageView);
        }else{
            Picasso.with(getContext())
                    .load(url)
                    .placeholder(R.drawable.product_default_icon)
                    .error(R.drawable.product_default_icon)
                    .into(roundImageView);
        }
        nameTv.setText(name);
    }

    protected PIType getType() {
        return mPIType;
    }

    private void setPIType(PIType pitype){
        this.mPIType = pitype;
    }

    /**
     * product must be non-null because its fields are read at once. A later setup with the other
     * type changes the row's shape, and the earlier bean stays stored.
     */
    public void setup(ProductBean product){
        this.productBean = product;
        setPIType(PIType.Product);
        build(product.iconUrl,product.productName);
    }

    public void setup(InvestBean investor){
        this.investBean = investor;
        setPIType(PIType.Investor);
        build(investor.iconUrl,investor.investorName);
    }

    /**
     * Switching on a null type throws NullPointerException, so a click must not reach a row before
     * setup. The bean sent is the one from the last setup of that type.
     */
    @Override
    public void onClick(View v) {
        switch (getType()){
            case Product:
                if(listener != null){
                    listener.onProductClieked(productBean);
                }
                break;
            case Investor:
                if(listener != null){
                    listener.onInvestorClicked(investBean);
                }
                break;
        }
    }

    public void setListener(IPIClickListener listener){
        this.listener = listener;
    }


}
