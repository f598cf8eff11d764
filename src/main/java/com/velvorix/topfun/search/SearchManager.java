/*
 * Holds one shared instance, created on the first getInstance call. It keeps the area result that
 * SearchActivity last stored, so later visits reuse it.
 */
package com.velvorix.topfun.search;

import com.velvorix.topfun.search.model.SearchAreaResult;

public class SearchManager {

    private static SearchManager searchManager;
    /*地区信息结果*/
    private SearchAreaResult result;

    public static SearchManager getInstance(){
        if (searchManager==null){
            searchManager=new SearchManager();
        }
        return searchManager;
    }

    public SearchAreaResult getAreaResult(){
        return result;
    }

    public void setAreaResult(SearchAreaResult areaResult){
        this.result=areaResult;
    }
}
