/*
 * Shows the account-and-password login page of UserCenterDialog, with a drop-down of accounts that
 * logged in before. bindView finds the views and registers click handlers. loadData fills the
 * fields from preferences, copies the login plugin's user list into savedUsers and attaches
 * UserListAdapter, so it must run after bindView because it reads dialog. submitLogin validates
 * the input and passes it to LoginPresenter, which answers through onLoginSuccess or
 * onLoginFailed. The other clicks switch the dialog to the register, SMS-password, forget-password
 * or user-center templates, or toggle password masking.
 */
package com.sysaria.sdk.external.dialog;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.utils.CollectionUtil;
import com.sysaria.sdk.utils.SpUtils;
import com.sysaria.sdk.utils.ThreadUtils;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.analytics.AccountLoginPlugin;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.utils.ToastUtils2;
import com.sysaria.sdk.external.dialog.presenter.LoginPresenter;
import com.sysaria.sdk.external.holder.Holder;
import com.sysaria.sdk.external.model.AccountInfo;
import com.sysaria.sdk.external.playtime.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class LoginView2 extends DialogPage implements View.OnClickListener, BindCallbacks.DialogInputListener {
    private Button loginButton;
    private ImageView showPwdIcon;
    private FrameLayout expandLayout;
    private TextView registerView;
    private TextView forgetPwdView;
    private EditText usernameInput;
    private EditText passwordInput;
    private ListView userListView;
    private ImageView dropDownIcon;
    private UserListAdapter userAdapter;
    /**
     * False until the first toggle. toggleUserList keeps it matched to whether userListView is
     * shown.
     */
    private boolean listExpanded;
    private boolean pwdVisible;
    private LoginPresenter presenter;
    /**
     * The same list instance is held by the adapter, the item-click handler and the remove
     * callback, so list-view positions index straight into it.
     */
    private List<AccountInfo> savedUsers;
    private UserCenterDialog dialog;

    /**
     * Swaps the arrow icon and the list visibility from the current flag, then stores the negated
     * flag, for example expanded true becomes hidden and false.
     */
    private void toggleUserList() {
        boolean z = false;
        if (listExpanded) {
            dropDownIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_ic_dropdown"));
            userListView.setVisibility(View.GONE);
        } else {
            dropDownIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_ic_dropup"));
            userListView.setVisibility(View.VISIBLE);
        }
        if (!listExpanded) {
            z = true;
        }
        listExpanded = z;
    }

    /**
     * Checks run in order: either field empty, then the name format, then the password format.
     * Only the first failure is shown. Both values are trimmed, so surrounding spaces are never
     * sent.
     */
    private void submitLogin() {
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (username.isEmpty() || password.isEmpty()) {
            ToastUtils2.show2(dialog.getActivity(), ResourceHelper.getString("msg_username_pwd_nil"));
        } else if (!ThreadUtils.isValidLoginUsername(username)) {
            ToastUtils2.show2(dialog.getActivity(), ResourceHelper.getString("msg_invalid_username"));
        } else if (!ThreadUtils.isValidPassword(password)) {
            ToastUtils2.show2(dialog.getActivity(), ResourceHelper.getString("msg_invalid_password"));
        } else {
            UserCenterDialog userCenterDialog = dialog;
            if (userCenterDialog != null) {
                userCenterDialog.showLoading();
            }
            // The loading indicator stays up until onLoginSuccess or onLoginFailed dismisses it.
            presenter.login(username, password);
        }
    }

    @Override
    public void loadData() {
        String loadSavedUserName = loadSavedUserName();
        usernameInput.setText(loadSavedUserName);
        usernameInput.setSelection(loadSavedUserName.length());
        // The password field is prefilled from the "loginPassword" preference, or left empty when
        // none is stored.
        passwordInput.setText(loadSavedPassword());
        AccountLoginPlugin loginPlugin = SZSDK.getInstance().getLoginPlugin();
        List userList = loginPlugin.getLoginUserList();
        // Copied into a new ArrayList, so local removals change this page's list and the plugin is
        // updated separately in the remove callback.
        savedUsers = new ArrayList<>(userList);
        UserListAdapter userListAdapter = new UserListAdapter(savedUsers, dialog.getActivity());
        userAdapter = userListAdapter;
        userListAdapter.setListener(new UserListAdapter.OnUserRemoveListener() {
            @Override
            public void onUserRemove(int i) {
                AccountLoginPlugin loginPlugin = SZSDK.getInstance().getLoginPlugin();
                if (loginPlugin != null) {
                    loginPlugin.removeLoginUser(((AccountInfo) savedUsers.get(i)).getUsername());
                    savedUsers.remove(i);
                    userAdapter.notifyDataSetChanged();
                }
            }
        });
        // The presenter is created after the list is set up. It exists only once loadData has run,
        // which submitLogin relies on.
        userListView.setAdapter(userAdapter);
        createPresenter();
    }

    @Override
    public void bindView(View view, BaseDialog baseDialog) {
        dialog = (UserCenterDialog) baseDialog;
        loginButton = (Button) view.findViewById(ResourceHelper.getViewId("btn_confirm"));
        showPwdIcon = (ImageView) view.findViewById(ResourceHelper.getViewId("iv_show_pwd"));
        expandLayout = (FrameLayout) view.findViewById(ResourceHelper.getViewId("fl_expand"));
        dropDownIcon = (ImageView) view.findViewById(ResourceHelper.getViewId("iv_drop_down"));
        registerView = (TextView) view.findViewById(ResourceHelper.getViewId("tv_register_user"));
        forgetPwdView = (TextView) view.findViewById(ResourceHelper.getViewId("tv_forget_pwd"));
        userListView = view.findViewById(ResourceHelper.getViewId("list_view"));
        usernameInput = view.findViewById(ResourceHelper.getViewId("edt_username"));
        passwordInput = view.findViewById(ResourceHelper.getViewId("edt_password"));
        loginButton.setOnClickListener(this);
        expandLayout.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        view.findViewById(ResourceHelper.getViewId("fl_customer")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getViewId("fl_show_pwd")).setOnClickListener(this);
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                AccountInfo accountInfo = (AccountInfo) savedUsers.get(i);
                usernameInput.setText(accountInfo.getUsername());
                passwordInput.setText(accountInfo.getPassword());
                toggleUserList();
            }
        });
    }

    @Override
    public void onLoginFailed(String str) {
        UserCenterDialog userCenterDialog = dialog;
        if (userCenterDialog != null) {
            ToastUtils2.show2(userCenterDialog.getActivity(), str);
            dialog.dismissLoading();
        }
    }

    @Override
    public void onLoginSuccess(String username, String password) {
        UserCenterDialog userCenterDialog = dialog;
        if (userCenterDialog != null) {
            userCenterDialog.dismissLoading();
            dialog.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_login_v2");
    }

    @Override
    public void release() {
        LoginPresenter loginPresenter = presenter;
        if (loginPresenter != null) {
            loginPresenter.clearValue();
        }
        // Clearing the field means a later createPresenter call builds a new presenter instead of
        // reusing the detached one.
        presenter = null;
        dialog = null;
    }

    public Holder createPresenter() {
        if (presenter == null) {
            LoginPresenter loginPresenter = new LoginPresenter();
            presenter = loginPresenter;
            loginPresenter.setValue(this);
        }
        return presenter;
    }

    public String loadSavedUserName() {
        return (String) SpUtils.get(dialog.getActivity(), "loginUserName", "");
    }

    public String loadSavedPassword() {
        return (String) SpUtils.get(dialog.getActivity(), "loginPassword", "");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceHelper.getViewId("btn_confirm")) {
            submitLogin();
        } else if (view.getId() == ResourceHelper.getViewId("fl_customer")) {
            dialog.switchTemplate(DialogTemplateType.FORGET_PASSWORD_LAYOUT);
        } else if (view.getId() == ResourceHelper.getViewId("tv_register_user")) {
            dialog.switchTemplate(DialogTemplateType.REGISTER_LAYOUT);
        } else if (view.getId() == ResourceHelper.getViewId("tv_forget_pwd")) {
            dialog.switchTemplate(DialogTemplateType.GET_SMS_PWD);
        } else if (view.getId() == ResourceHelper.getViewId("fl_back")) {
            // On the login layout, back closes the whole dialog. From any other layout it returns
            // to the user center.
            if (!dialog.isLoginLayout()) {
                dialog.switchTemplate(DialogTemplateType.USER_CENTER_LAYOUT);
            } else {
                dialog.dismiss();
            }
        } else if (view.getId() == ResourceHelper.getViewId("fl_expand") && !CollectionUtil.isEmpty(savedUsers)) {
            toggleUserList();
        } else if (view.getId() == ResourceHelper.getViewId("fl_show_pwd")) {
            // HideReturnsTransformationMethod shows the password as plain text and
            // PasswordTransformationMethod masks it. The icon follows the same flag.
            pwdVisible = !pwdVisible;
            showPwdIcon.setImageResource(ResourceHelper.getDrawableId(pwdVisible ? "rgsdk_pwd_checked" : "rgsdk_pwd_unchecked"));
            passwordInput.setTransformationMethod(pwdVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Shows the list it is given without copying it, so the owner edits that list and calls
     * notifyDataSetChanged to refresh the rows.
     */
    public static class UserListAdapter extends BaseAdapter {
        private List<AccountInfo> users;
        private LayoutInflater inflater;
        private Context context;
        OnUserRemoveListener listener;

        public UserListAdapter(List<AccountInfo> list, Context context) {
            inflater = LayoutInflater.from(context);
            users = list;
            this.context = context;
        }

        public void setListener(OnUserRemoveListener onUserRemoveListener) {
            listener = onUserRemoveListener;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int i) {
            return users.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(ResourceHelper.getLayoutId("rgsdk_list_user_item"), null);
                viewHolder.nameView = (TextView) view.findViewById(ResourceHelper.getViewId("tv_name"));
                viewHolder.closeView = (FrameLayout) view.findViewById(ResourceHelper.getViewId("fl_close"));
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.nameView.setText(((AccountInfo) users.get(i)).getUsername());
            // The close listener is set again on every bind, so the captured position matches the
            // row now shown. It forwards the position only if a listener is set.
            viewHolder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SGameLog.i("onClick:" + i);
                    OnUserRemoveListener onUserRemoveListener = listener;
                    if (onUserRemoveListener != null) {
                        onUserRemoveListener.onUserRemove(i);
                    }
                }
            });
            return view;
        }

        // 删除用户的回调
        public interface OnUserRemoveListener {
            void onUserRemove(int i);
        }
    }

    /**
     * Caches a row's name text and close area, kept in the row's tag by getView.
     */
    public static class ViewHolder {
        public FrameLayout closeView;
        public TextView nameView;
    }
}
