/*
 * Intro page that only inflates the welcome layout into its container, without attaching it, and
 * adds no behaviour of its own.
 */
package com.oblelix.zenit.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class IntroFragmentWelcome extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.oblelix.zenit.R.layout.fragment_intro_welcome, container, false);
    }
}
