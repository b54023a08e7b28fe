package com.oblelix.zenit.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.u_2;

public class IntroFragmentWelcome extends u_2 {

    @Override
    public final View G(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the layout's root is returned without being attached to
        // container.
        return inflater.inflate(com.oblelix.zenit.R.layout.fragment_intro_welcome, container, false);
    }
}
