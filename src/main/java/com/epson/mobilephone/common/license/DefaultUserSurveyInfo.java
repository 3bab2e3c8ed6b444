/*
 * Gives default UserSurveyInfo texts: the invitation body comes from the user_survey raw resource,
 * and the button labels come from string resources.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;

/**
 * 利用者アンケート情報のデフォルト実装。
 */
public abstract class DefaultUserSurveyInfo implements UserSurveyInfo {
    @Override
    public String getUserSurveyInvitationText(Context context) {
        return Util.getStringFromRawResource(context, R.raw.user_survey);
    }

    @Override
    public String getButtonString(Context context, int buttonType) {
        // Only buttonType 1 gets the OK label; every other value, including 0 or negatives, gets
        // Cancel.
        switch (buttonType) {
            case 1:
                return context.getString(R.string.OK);

            default:
                return context.getString(R.string.Cancel);
        }
    }
}
