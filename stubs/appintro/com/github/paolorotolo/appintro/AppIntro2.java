// Stand-in for the AppIntro library's AppIntro2 (the versions served lack setBarColor): shows the added
// slides one at a time above a bar whose button pages on, and on the last slide calls onDonePressed.
package com.github.paolorotolo.appintro;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro2 extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private int current = -1;
    private LinearLayout bar;
    private Button next;
    private FrameLayout pages;
    private boolean vibrate, fade;
    private int vibrateIntensity = 20;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pages = new FrameLayout(this);
        pages.setId(View.generateViewId());
        root.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        bar = new LinearLayout(this);
        next = new Button(this);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrate) {
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(vibrateIntensity);
                }
                if (current < slides.size() - 1) {
                    showSlide(current + 1);
                } else {
                    onDonePressed(slides.get(current));
                }
            }
        });
        bar.addView(next, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar);
        setContentView(root);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (current < 0 && !slides.isEmpty()) {
            showSlide(0);
        }
    }

    private void showSlide(int index) {
        Fragment old = current < 0 ? null : slides.get(current);
        current = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fade) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(pages.getId(), slides.get(index)).commit();
        next.setText(index == slides.size() - 1 ? "Done" : "Next");
        onSlideChanged(old, slides.get(index));
    }

    public void addSlide(Fragment fragment) { slides.add(fragment); }
    public void setBarColor(int color) { bar.setBackgroundColor(color); }
    public void showSkipButton(boolean show) { /* this stand-in has no skip button */ }
    public void setProgressButtonEnabled(boolean enabled) { next.setVisibility(enabled ? View.VISIBLE : View.GONE); }
    public void setVibrate(boolean vibrate) { this.vibrate = vibrate; }
    public void setVibrateIntensity(int intensity) { this.vibrateIntensity = intensity; }
    public void setFadeAnimation() { fade = true; }
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) { }
    public void onDonePressed(Fragment currentFragment) { }
}
