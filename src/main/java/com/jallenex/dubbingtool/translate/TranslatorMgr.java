/*
 * Hands out one shared manager that builds a Translator for a chosen platform. The create method
 * maps each TranslatorPlatform value to its implementation and constructs a new instance on every
 * call, passing the Context through.
 */
package com.jallenex.dubbingtool.translate;

import android.content.Context;

import com.jallenex.dubbingtool.translate.ali.TranslatorAli;
import com.jallenex.dubbingtool.translate.microsoft.TranslatorMicrosoft;

import java.io.File;

public class TranslatorMgr {
    private static String TAG = "TranslatorMgr";
    private static TranslatorMgr gInstance = null;
    private File cacheDir = null;

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static TranslatorMgr getInstance() {
        if( gInstance == null ) {
            gInstance = new TranslatorMgr();
        }
        return gInstance;
    }

    /**
     * Both enum values have a case, so a non-null platform never yields null, while a null
     * platform makes the switch throw NullPointerException.
     */
    public Translator create(TranslatorPlatform platform, Context context) {
        Translator translator = null;
        switch (platform) {
            case Microsoft:
                translator = createTranslatorMicrosoft(context);
                break;
            case Ali:
                translator = createTranslatorAli(context);
                break;
        }
        return translator;
    }

    private TranslatorMicrosoft createTranslatorMicrosoft(Context context) {
        return new TranslatorMicrosoft(context);
    }

    private TranslatorAli createTranslatorAli(Context context) {
        return new TranslatorAli(context);
    }

}
