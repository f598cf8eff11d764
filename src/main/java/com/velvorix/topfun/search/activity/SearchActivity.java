/*
 * Lets the user pick an area and an industry from two linked spinners, type an optional keyword,
 * and run a search whose result opens SearchResultActivity. Area data come from SearchService on
 * the first visit and are kept in SearchManager, so later visits bind the cached result without a
 * request. Choosing an area fills the industry spinner with that area's industries. The choices
 * live in the areaId, areaName, induId and induName fields, which processSearch and querySearch
 * read.
 */
package com.velvorix.topfun.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.velvorix.topfun.R;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.search.SearchManager;
import com.velvorix.topfun.search.model.AreaBean;
import com.velvorix.topfun.search.model.IndustryBean;
import com.velvorix.topfun.search.model.SearchAreaResult;
import com.velvorix.topfun.search.model.SearchQueryResult;
import com.velvorix.topfun.search.model.SearchRequest;
import com.velvorix.topfun.search.service.SearchService;
import com.velvorix.topfun.utils.EmptyUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity {

    /*地区选项*/
    private Spinner areaSpinner;
    /*行业选项*/
    private Spinner induSpinner;
    /*搜索*/
    private EditText searchEt;
    /*提交*/
    private Button searchBtn;
    /*地区标识*/
    private String areaId;
    /*地区名称*/
    private String areaName;
    /*行业标识*/
    private String induId;
    /*行业名称*/
    private String induName;


    /**
     * Created in initApi, which onCreate runs before loadData. Both fetchAreas and querySearch
     * call it.
     */
    private SearchService searchService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        buildTitle(R.id.search_include_title,"搜索",null);
        initViews();
        initApi();
        // Fetches when nothing is cached or the cached result holds no areas; otherwise it binds
        // the cache directly. initViews must already have run, since binding touches the spinners
        // and the button.
        if(SearchManager.getInstance().getAreaResult()==null||EmptyUtil.isEmpty(SearchManager.getInstance().getAreaResult().areas)){
            loadData();
        }else{
            bindData(SearchManager.getInstance().getAreaResult());
        }
    }

    /**
     * 加载数据
     */
    private void loadData(){

        showLoadingDialog();
        LinearLayout searchLayout=get(this,R.id.search_layout);
        // Hidden until areas arrive. onAreasLoaded shows it only when success is 1, so any other
        // response leaves the form invisible.
        searchLayout.setVisibility(View.INVISIBLE);
        asyncRequest(()->fetchAreas(searchLayout));
    }

    Subscription fetchAreas(LinearLayout searchLayout){
       // Results are delivered on the main thread so the callbacks can update views and dialogs.
       return searchService.getAreas(AppProxy.getInstance().getAccountManager().getUserId())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(o->onAreasLoaded(searchLayout,o),e->onAreasError(e));
    }

    void onAreasLoaded(LinearLayout searchLayout,SearchAreaResult areaResult){
        hideLoadingDialog();
        // A response with success other than 1 only dismisses the dialog, with no message shown.
        if (areaResult.success==1){
            searchLayout.setVisibility(View.VISIBLE);
            bindData(areaResult);
            // Stored only after a successful bind, which is what lets the next onCreate skip the
            // request.
            SearchManager.getInstance().setAreaResult(areaResult);
        }
    }

    void onAreasError(Throwable e){
        hideLoadingDialog();
        showToast(getString(R.string.net_work_error));
    }

    /**
     * 绑定数据
     * @param areaResult
     */
    private void bindData(SearchAreaResult areaResult) {
        bindAreaData(areaResult.areas);
        // The search button gets its listener only here, so it does nothing until areas have been
        // bound.
        setClickListener();
    }

    /**
     * 设置点击事件
     */
    private void setClickListener() {
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processSearch();
            }
        });
    }

    /**
     * 进行搜索
     */
    private void processSearch() {
        String word=searchEt.getText().toString().trim();
        // Builds the summary passed to the result page. For example, area North, industry Retail
        // and keyword shoe give North/Retail/shoe, and an empty keyword gives North/Retail.
        String memo=areaName+"/"+induName+ (TextUtils.isEmpty(word)?"":"/"+word);

        // Blocks the search only when keyword, area and industry are all empty. Any one of them is
        // enough to proceed.
        if(TextUtils.isEmpty(word)&&TextUtils.isEmpty(areaId)&&TextUtils.isEmpty(induId)){
            showToast("请输入关键词搜索");
        }else{
            try {
                // The keyword is URL-encoded as UTF-8, so "red shoe" becomes "red+shoe". That
                // encoded form goes into both the request object and the query call.
                String searchWord= URLEncoder.encode(word,"utf-8");
                //进行搜索
                showLoadingDialog();
                SearchRequest searchRequest=new SearchRequest();
                searchRequest.userId=AppProxy.getInstance().getAccountManager().getUserId();
                searchRequest.areaId=areaId;
                searchRequest.areaName=areaName;
                searchRequest.induId=induId;
                searchRequest.induName=induName;
                searchRequest.word=searchWord;
                asyncRequest(()->querySearch(searchWord,memo,searchRequest));
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    Subscription querySearch(String searchWord,String memo,SearchRequest searchRequest){
        // The area and industry arguments are read from the fields at subscription time rather
        // than from searchRequest, though processSearch filled searchRequest from the same fields.
        return searchService.query(AppProxy.getInstance().getAccountManager().getUserId(),areaId,areaName,induId,induName,searchWord,1,10)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(q->onQueryResult(memo,searchRequest,q),e->onQueryError(e));
    }

    void onQueryResult(String memo,SearchRequest searchRequest,SearchQueryResult queryResult){
        hideLoadingDialog();
        // Only a success value of 1 opens the result page; otherwise the user stays on this
        // screen.
        if (queryResult.success==1){
            //跳转到结果页面
            jumpToNext(memo,queryResult,searchRequest);
        }
    }

    void onQueryError(Throwable e){
        hideLoadingDialog();
        showToast(getString(R.string.net_work_error));
    }

    private void jumpToNext(String memo,SearchQueryResult queryResult,SearchRequest searchRequest) {
        Intent intent=new Intent(this,SearchResultActivity.class);
        intent.putExtra("memo",memo);
        intent.putExtra("result",queryResult);
        intent.putExtra("request",searchRequest);
        startActivity(intent);
        // Finishing here means going back from the result page does not return to this screen.
        finish();
    }

    /**
     * 初始化api
     */
    private void initApi(){
        searchService= AppProxy.getInstance().getRestAdapter().create(SearchService.class);
    }

    /**
     * 绑定地区数据
     * @param areaBeans
     */
    private void bindAreaData(final ArrayList<AreaBean> areaBeans){
        ArrayAdapter<AreaBean> areaBeanArrayAdapter=new ArrayAdapter<AreaBean>(this,R.layout.search_spinner_item,R.id.search_spinner_tv,areaBeans);
        areaBeanArrayAdapter.setDropDownViewResource(R.layout.search_spinner_dropdown_item);
        areaSpinner.setAdapter(areaBeanArrayAdapter);
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // ArrayAdapter reports each item's id as its position, so the id indexes the same
                // list the adapter was built from.
                AreaBean areaBean=areaBeans.get((int) id);
                // An area with no industries changes nothing: the previous areaId, areaName and
                // industry list stay in place.
                if (!EmptyUtil.isEmpty(areaBean.industries)){
                    areaId=areaBean.areaId;
                    areaName=areaBean.areaName;
                    bindInduData(areaBean.industries);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 绑定行业数据
     * @param industryBeans
     */
    private void bindInduData(final ArrayList<IndustryBean> industryBeans){
        ArrayAdapter<IndustryBean> indArrayAdapter=new ArrayAdapter<IndustryBean>(this,R.layout.search_spinner_item,R.id.search_spinner_tv,industryBeans);
        indArrayAdapter.setDropDownViewResource(R.layout.search_spinner_dropdown_item);
        induSpinner.setAdapter(indArrayAdapter);
        induSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                IndustryBean industryBean=industryBeans.get((int) id);
                // These keep their values until the industry listener fires again.
                induId=industryBean.industryId;
                induName=industryBean.industryName;
             }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        areaSpinner=get(this,R.id.search_area_spinner);
        induSpinner=get(this,R.id.search_industry_spinner);
        searchEt=get(this,R.id.search_et);
        searchBtn=get(this,R.id.search_btn);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so Umeng analytics can track how long this screen is in the
        // foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
