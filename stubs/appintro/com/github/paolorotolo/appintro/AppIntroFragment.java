// Stand-in for the AppIntro library's AppIntroFragment (the versions served lack newInstance(SliderPage)):
// one slide showing its title, image and description on its colour.
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.paolorotolo.appintro.model.SliderPage;

public class AppIntroFragment extends Fragment {
    public static AppIntroFragment newInstance(SliderPage page) {
        Bundle args = new Bundle();
        args.putCharSequence("title", page.getTitle());
        args.putCharSequence("description", page.getDescription());
        args.putInt("image", page.getImageDrawable());
        args.putInt("color", page.getBgColor());
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout slide = new LinearLayout(getActivity());
        slide.setOrientation(LinearLayout.VERTICAL);
        slide.setGravity(Gravity.CENTER);
        slide.setPadding(48, 48, 48, 48);
        slide.setBackgroundColor(args.getInt("color"));
        TextView title = new TextView(getActivity());
        title.setText(args.getCharSequence("title"));
        title.setTextSize(28);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(getActivity());
        image.setImageResource(args.getInt("image"));
        image.setPadding(0, 48, 0, 48);
        TextView description = new TextView(getActivity());
        description.setText(args.getCharSequence("description"));
        description.setTextSize(18);
        description.setTextColor(Color.WHITE);
        description.setGravity(Gravity.CENTER);
        slide.addView(title);
        slide.addView(image);
        slide.addView(description);
        return slide;
    }
}
