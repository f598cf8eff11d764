/*
 * Shows one page of an image guide: a drawable resource fills the ImageView, and when the page is
 * flagged as the last one the enter TextView is made visible. Callers build it through instance(),
 * which stores both values in the argument bundle. onCreate copies them into the fields before
 * onCreateView reads them.
 */
package com.velvorix.topfun.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.topfun.R;

public class ImageFragment extends Fragment {

	private int imgResId;
	private boolean end;

	public static ImageFragment instance(int imgResId, boolean end) {
		ImageFragment instance = new ImageFragment();
		// Kept in the arguments, which a fragment made again by the system gets back.
		Bundle args = new Bundle();
		args.putInt("imgResId", imgResId);
		args.putBoolean("end", end);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here rather than in onCreateView so the fields are set before the view is built,
		// including after the system recreates the fragment.
		setImgResId(getArguments().getInt("imgResId"));
		setEnd(getArguments().getBoolean("end"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, null);
		ImageView guide = (ImageView) view.findViewById(R.id.iv_guide);
		guide.setImageDrawable(getResources().getDrawable(imgResId));
		if (end) {
			TextView start = (TextView) view
					.findViewById(R.id.tv_enter_guide);
			start.setVisibility(View.VISIBLE);
		}
		return view;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
		
	}
}
