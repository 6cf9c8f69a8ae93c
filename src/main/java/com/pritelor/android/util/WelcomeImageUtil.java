/*
 * Builds the path of the "welcome" folder inside the app's private files directory; it does not
 * create the folder.
 */
package com.pritelor.android.util;

import android.content.Context;

import java.io.File;

public enum WelcomeImageUtil {

    Instance;

    public static final String WelcomeDirectory = "welcome";

    public File getWelcomeDirectory(Context context){
        return new File(context.getFilesDir().getAbsolutePath() + File.separator + WelcomeDirectory);
    }

}
