package com.lannelor.c5hand;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** The group itself takes the child shadow too, so a finish() called on it finds the shadow its implementation expects. */
@Implements(ActivityGroup.class)
public class ShadowGroupActivity extends ShadowGroupChildActivity {
}
