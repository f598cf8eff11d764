/*
 * Shows a HomeTownPicker inside an AlertDialog and reports the chosen province, city and district
 * to a listener when the confirm button is pressed.
 */
package com.velvorix.topfun.dialog.hometown;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.velvorix.topfun.R;

public class HomeTownPickerDialog extends AlertDialog {

    private HomeTownPicker homeTownPicker;

    public HomeTownPickerDialog(Context context) {
        super(context);

        homeTownPicker = new HomeTownPicker(context);
        // The picker view is added with zero spacing on all four sides.
        setView(homeTownPicker,0,0,0,0);
        getWindow().setBackgroundDrawable(null);

        // The yes and no buttons are looked up inside the picker's inflated layout. Yes dismisses
        // first and then passes on the picker's current beans, which can be null if the picker
        // failed to initialise. With no listener set, nothing is reported.
        homeTownPicker.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onHomeTownSetListener != null) {
                    onHomeTownSetListener.onHomeTownSet(homeTownPicker.getCurrentProvince(),
                            homeTownPicker.getCurrentCity(), homeTownPicker.getCurrentDistrict());
                }
            }
        });
        // No only dismisses, so the listener is not called.
        homeTownPicker.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private OnHomeTownSetListener onHomeTownSetListener;
    public void setOnHomeTownSetListener(OnHomeTownSetListener onHomeTownSetListener){
        this.onHomeTownSetListener = onHomeTownSetListener;
    }

    public interface OnHomeTownSetListener{
        public void onHomeTownSet(HomeProvinceBean province,HomeCityBean city,HomeDistrictBean district);
    }

}
