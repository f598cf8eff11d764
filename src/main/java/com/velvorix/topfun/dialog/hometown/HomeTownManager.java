/*
 * Builds a province → city → district tree once from the bundled asset home.txt and hands it out
 * through a single instance created on first use. Gson parses the asset text into three flat
 * lists. convertValues then nests them by id, and the province list it produces is kept and
 * returned by getProvinces.
 */
package com.velvorix.topfun.dialog.hometown;

import android.content.Context;
import android.content.res.AssetManager;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.utils.JSONUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class HomeTownManager {

    private HomeTownResult homeTownResult;
    private List<HomeProvinceBean> provinces;

    /**
     * Created by the first getInstance call, which is when the asset is read and parsed.
     */
    private static HomeTownManager homeTownManager;
    public static HomeTownManager getInstance(){
        if(homeTownManager == null){
            homeTownManager = new HomeTownManager();
        }
        return homeTownManager;
    }

    private HomeTownManager(){
        loadData();
    }

    private void loadData(){
        if(homeTownResult == null){
            String data = readAssertResource(AppProxy.getInstance().getContext(),"home.txt");
            homeTownResult = JSONUtil.gson.fromJson(data, HomeTownResult.class);
            convertValues(homeTownResult);
        }
    }

    /**
     * Each city scans every district and each province scans every city. For example, a district
     * with city_id 7 joins the list of every city whose id is 7. A city with no match gets an
     * empty list rather than null.
     */
    private void convertValues(HomeTownResult result){
        for(int i = 0; i < result.city.size(); i++){
            HomeCityBean cityBean = result.city.get(i);
            ArrayList<HomeDistrictBean> tmp = new ArrayList<>();
            for (HomeDistrictBean homeDistrictBean : result.district){
                if(homeDistrictBean.city_id == cityBean.id)
                    tmp.add(homeDistrictBean);
            }
            cityBean.districts = tmp;
        }

        for(int i = 0; i < result.province.size(); i++){
            HomeProvinceBean provinceBean = result.province.get(i);
            ArrayList<HomeCityBean> tmp = new ArrayList<>();
            for(HomeCityBean homeCityBean : result.city){
                if(homeCityBean.province_id == provinceBean.id)
                    tmp.add(homeCityBean);
            }
            provinceBean.cities = tmp;
        }
        provinces = result.province;
    }

    public List<HomeProvinceBean> getProvinces(){
        if(provinces == null){
            loadData();
        }
        return  provinces;
    }

    // 获得原生assest内容
    public static String readAssertResource(Context context, String strAssertFileName) {
        // Returns the whole asset as one string, or an empty string when the file can't be opened.
        AssetManager assetManager = context.getAssets();
        String strResponse = "";
        try {
            InputStream ims = assetManager.open(strAssertFileName);
            strResponse = getStringFromInputStream(ims);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strResponse;
    }

    // convert InputStream to String
    private static String getStringFromInputStream(InputStream inputStream) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            // No charset is given, so the platform default charset decodes the bytes.
            br = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = br.readLine()) != null) {
                // Lines are joined with no separator, so line breaks are dropped from the result.
                sb.append(line);
            }
        } catch (IOException e){
        } finally {
            // The reader is closed even after a read error, and a failure while closing is
            // ignored. Whatever was read before that is returned.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) { }
            }
        }
        return sb.toString();
    }

}
