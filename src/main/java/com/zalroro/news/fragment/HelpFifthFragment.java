/*
 * Last help page: a full-screen image that leaves the help flow for the home screen when tapped.
 */
package com.zalroro.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalroro.news.R;
import com.zalroro.news.activity.HomeActivity;

public class HelpFifthFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = View.inflate(getActivity(), R.layout.help_page_fifth, null);
		ImageView imageView = (ImageView) inflate.findViewById(R.id.help_image);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing the activity removes the help screens from the back stack, so pressing
				// Back on the home screen does not return here.
				startActivity(new Intent(getActivity(),HomeActivity.class));
				getActivity().finish();
			}
		});
		return inflate;
	}
}
