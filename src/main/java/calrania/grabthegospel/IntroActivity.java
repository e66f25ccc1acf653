/*
 * Builds a five-page introductory slider on top of AppIntro2. onCreate fills one SliderPage per
 * page with a title, a description, an image and a shared background colour, then wraps each page
 * in a fragment and adds it. Navigation is configured with the skip button hidden. Pressing done
 * closes the activity, returning to whatever started it.
 */
package calrania.grabthegospel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

public class IntroActivity extends AppIntro2 {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SliderPage page1 = new SliderPage();
        // The first title comes from a string resource. The other four pages use literal English
        // titles.
        page1.setTitle(getResources().getString(R.string.Benvenuto));
        page1.setDescription(getResources().getString(R.string.intro1));
        page1.setImageDrawable(R.drawable.logogtg);
        page1.setBgColor(getResources().getColor(R.color.grigione));

        SliderPage page2 = new SliderPage();
        page2.setTitle("Main features");
        page2.setDescription(getResources().getString(R.string.intro2));
        page2.setImageDrawable(R.drawable.intro1);
        page2.setBgColor(getResources().getColor(R.color.grigione));

        SliderPage page3 = new SliderPage();
        page3.setTitle("Detailed statistics");
        page3.setDescription(getResources().getString(R.string.intro3));
        page3.setImageDrawable(R.drawable.intro2);
        page3.setBgColor(getResources().getColor(R.color.grigione));

        SliderPage page4 = new SliderPage();
        page4.setTitle("Public announcements");
        page4.setDescription(getResources().getString(R.string.intro4));
        page4.setImageDrawable(R.drawable.intro3);
        page4.setBgColor(getResources().getColor(R.color.grigione));

        SliderPage page5 = new SliderPage();
        page5.setTitle("Contacts");
        page5.setDescription(getResources().getString(R.string.intro5));
        page5.setImageDrawable(R.drawable.intro4);
        page5.setBgColor(getResources().getColor(R.color.grigione));


        // Slides appear in the order of these addSlide calls, so reordering the calls reorders the
        // intro.
        addSlide(AppIntroFragment.newInstance(page1));
        addSlide(AppIntroFragment.newInstance(page2));
        addSlide(AppIntroFragment.newInstance(page3));
        addSlide(AppIntroFragment.newInstance(page4));
        addSlide(AppIntroFragment.newInstance(page5));
        setBarColor(getResources().getColor(R.color.grigione));
        // With skip hidden, the only way to reach the done button is to advance through every
        // slide.
        showSkipButton(false);
        // Enables the next/done progress button, which is how the user moves between slides and
        // finishes.
        setProgressButtonEnabled(true);
        setVibrate(true);
        setVibrateIntensity(30);
        setFadeAnimation();
    }
    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment,@Nullable Fragment newFragment) {
        // Only delegates to the superclass. This is the hook for per-slide behaviour.
        super.onSlideChanged(oldFragment, newFragment);
    }
    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Runs after the superclass handling, and closes this activity once the intro is done.
        finish();
    }

}
