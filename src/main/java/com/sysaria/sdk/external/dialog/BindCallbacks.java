/*
 * Groups the callback interfaces that presenters use to report results back to their pages. Each
 * interface pairs failure callbacks, which carry an error text, with success callbacks, which
 * carry the resulting data. Every interface extends Holdable.
 */
package com.sysaria.sdk.external.dialog;

import com.sysaria.sdk.external.holder.Holdable;

/**
 * What each presenter tells its page.
 */
public interface BindCallbacks {

    interface DialogInputListener extends Holdable {
        void onLoginFailed(String error);

        void onLoginSuccess(String username, String password);
    }

    interface DialogPromptListener extends Holdable {
        void onRegisterFailed(String error);

        void onRegisterSuccess(String username, String password, String loginAccount);
    }

    interface DialogMessageListener extends Holdable {
        void onChangePasswordFailed(String error);

        void onPasswordChanged(String username, String newPassword);
    }

    /**
     * Covers two steps, first sending a code and then resetting the password, each with its own
     * failure and success pair.
     */
    interface DialogAlertListener extends Holdable {
        void onSendCodeFailed(String error);

        void onCodeSent(String message);

        void onResetPasswordFailed(String error);

        void onPasswordReset(String account, String password);
    }

    /**
     * Has the same code-sending pair as DialogAlertListener, followed by the binding result.
     */
    interface DialogButtonListener extends Holdable {
        void onSendCodeFailed(String error);

        void onCodeSent(String message);

        void onBindFailed(String error);

        void onPhoneBound(String phone);
    }

    interface DialogResultListener extends Holdable {
        void onSendCodeFailed(String error);

        void onCodeSent(String message);

        void onUnbindFailed(String error);

        void onPhoneUnbound(String message);
    }

    interface DialogSelectListener extends Holdable {
        void onAuthFailed(String error);

        void onAuthSuccess(String nickName, String identityId, int age, int isAdult);
    }

    /**
     * This interface and the next declare no methods beyond those of Holdable.
     */
    interface DialogBaseListener extends Holdable {
    }

    interface DialogDismissListener extends Holdable {
    }
}
