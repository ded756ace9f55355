package com.sysaria.sdk.external.dialog;

import com.sysaria.sdk.external.holder.Holdable;

/**
 * What each presenter tells its page. The names are the pages' own; the comments say when each
 * one is called.
 */
public interface BindCallbacks {

    interface DialogInputListener extends Holdable {
        /** login failed */
        void onInput(String error);

        /** logged in */
        void onInputWithHint(String username, String password);
    }

    interface DialogPromptListener extends Holdable {
        /** register failed */
        void onPrompt(String error);

        /** registered */
        void onPromptWithButtons(String username, String password, String loginAccount);
    }

    interface DialogMessageListener extends Holdable {
        /** change password failed */
        void onMessage(String error);

        /** password changed */
        void onMessageWithTitle(String username, String newPassword);
    }

    interface DialogAlertListener extends Holdable {
        /** send code failed */
        void onInfo(String error);

        /** code sent */
        void onWarning(String message);

        /** reset failed */
        void onError(String error);

        /** password reset */
        void onErrorWithCode(String account, String password);
    }

    interface DialogButtonListener extends Holdable {
        /** send code failed */
        void onDismiss(String error);

        /** code sent */
        void onNeutral(String message);

        /** bind failed */
        void onCancel(String error);

        /** bound */
        void onConfirm(String phone);
    }

    interface DialogResultListener extends Holdable {
        /** send code failed */
        void onRetry(String error);

        /** code sent */
        void onFailure(String message);

        /** unbind failed */
        void onSuccess(String error);

        /** unbound */
        void onLoad(String message);
    }

    interface DialogSelectListener extends Holdable {
        /** auth failed */
        void onSelect(String error);

        /** authenticated */
        void onRegionSelect(String nickName, String identityId, int age, int isAdult);
    }

    interface DialogBaseListener extends Holdable {
    }

    interface DialogDismissListener extends Holdable {
    }
}
