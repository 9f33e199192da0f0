/*
 * Shows one page of a four-page first-run guide. newInstance() stores the page index in a field,
 * and onCreateView() inflates the layout and lets setupPage() pick the image by that index. Only
 * the last page shows a start button, which records that the guide was seen and closes the host
 * activity with result 100.
 */
package com.bravidor.app.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bravidor.app.R;
import com.bravidor.app.helper.SharePreferenceUtil;

public final class GuideFragment extends Fragment {

	/**
	 * Set only by newInstance(); it is not stored in the fragment's arguments.
	 */
	private int position;

	/**
	 * Create a new instance of GuideFragment for the given page position.
	 */
	public static GuideFragment newInstance(int position) {
		GuideFragment fragment = new GuideFragment();
		fragment.position = position;
		return fragment;
	}
	
	private void setupPage(View v) {
		ImageView img = (ImageView) v.findViewById(R.id.guide_img_id);
		Button btn = (Button) v.findViewById(R.id.begin_to_use);
		// Indexes other than 0 to 3 match no case and leave the layout's default image and button.
		switch (position) {
		case 0: {
			img.setImageResource(R.drawable.splash);
			btn.setVisibility(View.GONE);
			break;
		}
		case 1: {
			img.setImageResource(R.drawable.guide2);
			btn.setVisibility(View.GONE);
			break;
		}
		case 2: {
			img.setImageResource(R.drawable.guide3);
			btn.setVisibility(View.GONE);
			break;
		}
		case 3: {
			img.setImageResource(R.drawable.guide4);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores false under first_open_key, then returns result code 100 to whoever
					// started the host activity.
					SharePreferenceUtil.getInstance().putBoolean(getActivity().getApplicationContext(), "first_open_key", false);
					getActivity().setResult(100);
					getActivity().finish();
				}
			});
			break;
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_guide, container, false);
		setupPage(v);
		return v;
	}

}
