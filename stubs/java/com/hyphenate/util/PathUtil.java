// Stand-in for the EaseMob (Hyphenate) chat SDK: the per-user folders where voice recordings and
// downloaded chat attachments live (under the app's files dir).
package com.hyphenate.util;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getVoicePath() {
        return dir("voice");
    }

    public File getImagePath() {
        return dir("image");
    }

    private File dir(String kind) {
        String user = EMClient.getInstance().getCurrentUser();
        File dir = new File(EMClient.getInstance().getContext().getFilesDir(),
                "hyphenate/" + (user == null ? "_" : user) + "/" + kind);
        dir.mkdirs();
        return dir;
    }
}
