/*
 * Three linked wheels choose a province, a city and a district from the tree that HomeTownManager
 * supplies. init selects index 0 at each level. After that, one shared listener updates the
 * current beans and the three position indices, and update rebuilds every wheel's range, formatter
 * and value from them. Choosing a province resets city and district to 0, and choosing a city
 * resets the district. The getters expose the selection to the hosting dialog.
 */
package com.velvorix.topfun.dialog.hometown;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.velvorix.topfun.R;
import com.velvorix.topfun.dialog.NumberPicker;

import java.util.List;

public class HomeTownPicker extends FrameLayout {

    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker districtPicker;
    /**
     * This is the list held by the HomeTownManager singleton; the picker only reads from it.
     */
    private List<HomeProvinceBean> provinceBeans;
    
    /**
     * These stay null if init throws, for example when the province list is empty.
     */
    private HomeProvinceBean currentProvince;
    private HomeCityBean currentCity;
    private HomeDistrictBean currentDistrict;


    public HomeTownPicker(Context context) {
        super(context);

        View view = inflate(context,R.layout.home_town_picker,this);
        provincePicker = view.findViewById(R.id.home_province);
        cityPicker = view.findViewById(R.id.home_city);
        districtPicker = view.findViewById(R.id.home_district);

        provinceBeans = HomeTownManager.getInstance().getProvinces();

        NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
               try {
                   // Example: choosing province 3 selects provinceBeans[3], its first city and
                   // that city's first district, and stores positions 3, 0, 0.
                   if (picker == provincePicker) {
                       currentProvince = provinceBeans.get(newVal);
                       currentCity = currentProvince.cities.get(0);
                       currentDistrict = currentCity.districts.get(0);
                       povincePosition = newVal;
                       cityPosition = 0;
                       districtPosition = 0;

                   } else if (picker == cityPicker) {
                       // The province stays as it is; only the district goes back to the new
                       // city's first entry.
                       currentCity = currentProvince.cities.get(newVal);
                       currentDistrict = currentCity.districts.get(0);
                       cityPosition = newVal;
                       districtPosition = 0;
                   } else if (picker == districtPicker) {
                       currentDistrict = currentCity.districts.get(newVal);
                       districtPosition = newVal;
                   }
               }catch (Exception e){
                   // A province without cities or a city without districts can't be chosen: the
                   // wheel and the current fields go back to the last whole selection.
                   picker.setValue(oldVal);
                   currentProvince = provinceBeans.get(povincePosition);
                   currentCity = currentProvince.cities.get(cityPosition);
                   return;
               }
                // Reached only when the selection succeeded, so the wheels are redrawn for the
                // newly chosen lists.
                update();
            }
        };
        // init runs before the listeners are attached, so the initial setup happens with no
        // listener registered.
        init();
        provincePicker.setOnValueChangedListener(onValueChangeListener);
        cityPicker.setOnValueChangedListener(onValueChangeListener);
        districtPicker.setOnValueChangedListener(onValueChangeListener);

    }

    /**
     * Reconfigures all three wheels from the position fields and the current beans. Each formatter
     * now reads the current beans, replacing the wheel-value lookups that init set. An exception
     * is printed and swallowed, so the wheels after the failing step keep their earlier setup.
     */
    private void update(){
        try {

            provincePicker.setMinValue(0);
            provincePicker.setMaxValue(nonNegative(provinceBeans.size() - 1));
            provincePicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return provinceBeans.get(value).name;
                }
            });
            provincePicker.setWrapSelectorWheel(false);
            provincePicker.setValue(povincePosition);

            cityPicker.setMinValue(0);
            // Example: a province with 5 cities gives a city range of 0 to 4. The range is set
            // before cityPosition so that the value falls inside it.
            cityPicker.setMaxValue(nonNegative(currentProvince.cities.size() - 1));
            cityPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return currentProvince.cities.get(value).name;
                }
            });
            cityPicker.setValue(cityPosition);
            cityPicker.setWrapSelectorWheel(false);

            districtPicker.setMinValue(0);
            districtPicker.setMaxValue(nonNegative(currentCity.districts.size() - 1));
            districtPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return currentCity.districts.get(value).name;
                }
            });
            districtPicker.setValue(districtPosition);
            districtPicker.setWrapSelectorWheel(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Turns -1, the last index of an empty list, into 0 so the maximum never drops below the
     * minimum of 0.
     */
    private int nonNegative(int lastIndex){
        return lastIndex < 0 ? 0 : lastIndex;
    }

    /**
     * Its formatters resolve names through the wheels' current values instead of the current
     * beans. The first successful change replaces them through update. An exception is printed,
     * and fields not yet assigned stay null.
     */
    private void init(){
        try{
            currentProvince = provinceBeans.get(0);
            currentCity = currentProvince.cities.get(0);
            currentDistrict = currentCity.districts.get(0);

            provincePicker.setMinValue(0);
            provincePicker.setMaxValue(nonNegative(provinceBeans.size() - 1));
            provincePicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return provinceBeans.get(value).name;
                }
            });
            provincePicker.setValue(0);
            provincePicker.setWrapSelectorWheel(false);

            cityPicker.setMinValue(0);
            cityPicker.setMaxValue(currentProvince.cities.size() - 1);
            cityPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return provinceBeans.get(provincePicker.getValue()).cities.get(value).name;
                }
            });
            cityPicker.setValue(0);
            cityPicker.setWrapSelectorWheel(false);

            districtPicker.setMinValue(0);
            districtPicker.setMaxValue(currentCity.districts.size() - 1);
            districtPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return provinceBeans.get(provincePicker.getValue()).cities.get(cityPicker.getValue()).districts.get(value).name;
                }
            });
            districtPicker.setValue(0);
            districtPicker.setWrapSelectorWheel(false);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Wheel indices of the last successful selection. update writes them back to the wheels, and
     * the listener's catch block uses them to restore the province and city.
     */
    private int povincePosition = 0;
    private int cityPosition = 0;
    private int districtPosition = 0;

    public HomeDistrictBean getCurrentDistrict() {
        return currentDistrict;
    }

    public HomeProvinceBean getCurrentProvince() {
        return currentProvince;
    }

    public HomeCityBean getCurrentCity() {
        return currentCity;
    }
}
