package com.epson.mobilephone.common.license;

import android.content.Context;

import java.io.Serializable;

/**
 * 利用者アンケートに関する情報のインターフェース。Activityが利用するので、public
 */
public interface UserSurveyInfo extends Serializable {

    /**
     * アンケート依頼の文章を取得する。
     */
    String getUserSurveyInvitationText(Context context);

    /**
     * ボタンの文字列を取得する。
     *
     * @param buttonType 1:同意 0:同意しない
     */
    String getButtonString(Context context, int buttonType);

    /**
     * アンケートの回答状態を取得する。2以上は回答済み、1は同意済み。
     */
    int getResponseStatus(Context context);

    /**
     * アンケートの回答を保存する。
     */
    void setUserSurveyAgreement(Context context, boolean agree);
}
