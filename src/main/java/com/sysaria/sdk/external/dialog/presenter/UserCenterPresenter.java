/*
 * Adds nothing to Holder; it only lets the menu page register as a DialogDismissListener.
 */
package com.sysaria.sdk.external.dialog.presenter;

import com.sysaria.sdk.external.dialog.BindCallbacks;
import com.sysaria.sdk.external.holder.Holder;

public class UserCenterPresenter extends Holder<BindCallbacks.DialogDismissListener> {

}
