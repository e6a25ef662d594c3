/*
 * Reads and advances the reader guide step stored through bv. Every call copies the stored value
 * into EvveZaApplication.guideStep, so the in-memory copy follows prefs.
 */
package com.evveza.adreader.util;

import android.content.Context;

import com.umeng.umzid.ad.bv;
import com.evveza.adreader.activity.EvveZaApplication;

/**
 * The reader's guide steps (the guide, then the cloud progress, then the red packet...), kept in
 * prefs and mirrored in EvveZaApplication.guideStep.
 */
public class GuideStepUtil {
    /**
     * True once the guide has reached the step.
     */
    public static boolean checkStep(Context context, int step) {
        int current = bv.getReadGuideStep(context);
        EvveZaApplication.getInstance().guideStep = current;
        // With stored step 2, checkStep(ctx, 2) is true and checkStep(ctx, 3) is false.
        return current >= step;
    }

    /**
     * Moves the guide on to the step; it never goes back.
     */
    public static void updateStep(Context context, int step) {
        // A lower or equal step is ignored, so updateStep(ctx, 1) after step 3 leaves 3.
        if (bv.getReadGuideStep(context) < step) {
            bv.saveReadGuideStep(context, step);
        }
        EvveZaApplication.getInstance().guideStep = bv.getReadGuideStep(context);
    }
}
