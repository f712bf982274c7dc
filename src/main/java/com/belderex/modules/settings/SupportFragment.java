/*
 * Lets the user write a support message with a reply email address and send it from a toolbar
 * action. onCreateView finds the two input fields, shows an introductory dialog and builds the
 * toolbar listener; on tablets it also narrows both fields. onResume installs the toolbar menu
 * with that listener, and onPause removes it and hides the keyboard. send validates the input,
 * blocks a second submission through isSending and hands the text to SettingsManager. Its
 * completion handler shows a success or error dialog on the UI thread.
 */
package com.belderex.modules.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belderex.BaseFragment;
import com.belderex.Interfaces.SimpleLoadingCompletionHandler;
import com.belderex.MainActivity;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;

import eu.toralarm.toralarm_women.R;

public class SupportFragment extends BaseFragment {

    private TextInputLayout textInputLayout_txt;
    private TextInputLayout textInputLayout_mail;


    private Toolbar.OnMenuItemClickListener toolbarClickListener;


    /**
     * True from the start of send until the attempt ends. While it is set, further send calls do
     * nothing, so repeated taps on the send action produce one request.
     */
    private boolean isSending = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);


        View rootView = inflater.inflate(R.layout.support_layout, null);

        textInputLayout_txt = rootView.findViewById(R.id.support_input_text);
        textInputLayout_mail = rootView.findViewById(R.id.support_input_email);

        // Tapping the background of the screen hides the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });

        // This dialog is built in onCreateView, so it appears each time the view is created.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.support_info_title)
                .content(R.string.support_info_text)
                .positiveText(R.string.support_info_continue)
                .show();


        // Only the send item triggers an action, and the listener reports every click as not
        // handled by returning false.
        toolbarClickListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.action_send) {
                    send();
                }
                return false;
            }
        };

        // On tablets both fields take 80% of the display's shorter side in either orientation; for
        // example, 800 gives 640.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params_txt = textInputLayout_txt.getLayoutParams();
            params_txt.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            textInputLayout_txt.setLayoutParams(params_txt);

            ViewGroup.LayoutParams params_mail = textInputLayout_mail.getLayoutParams();
            params_mail.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            textInputLayout_mail.setLayoutParams(params_mail);
        }


        return rootView;
    }

    @Override
    public void onResume() {
        // The menu is inflated on each resume and cleared on each pause, so the send action exists
        // only while this screen is in front.
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.support_header));

        ((MainActivity) getActivity()).inflateToolbarMenu(R.menu.toolbar_menu_support, toolbarClickListener);

    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).clearToolbarMenu();

        // Hiding the keyboard here stops it from staying open over whatever is shown next.
        hideKeyboard();
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "SupportView";
    }


    public void send() {

        // The guard is released on a validation failure or by the completion callbacks; until then
        // a second call returns at once.
        if (isSending == false) {
            isSending = true;

            hideKeyboard();
            String msg = "";
            String email = "";
            // If either field has no EditText, both values stay empty, which fails the check below
            // and shows the input error.
            if (textInputLayout_txt.getEditText() != null && textInputLayout_mail.getEditText() != null) {
                msg = textInputLayout_txt.getEditText().getText().toString();
                email = textInputLayout_mail.getEditText().getText().toString();
            }

            // A blank message or an address rejected by Utils.isValidEmail stops the send. The
            // guard is reset so the user can correct the input and try again.
            if (msg.equals("") || Utils.isValidEmail(email) == false) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.support_title_error_input)
                        .content(R.string.support_error_input)
                        .positiveText(R.string.support_info_okay)
                        .show();
                isSending = false;
            } else {

                //send bug report
                SimpleLoadingCompletionHandler completionHandler = new SimpleLoadingCompletionHandler() {
                    @Override
                    public void onCompletion(String response, boolean isFromCache) {

                        // The callback may arrive off the main thread, so dialogs and field resets
                        // are posted to the UI thread. Nothing is shown once the user has left
                        // this screen.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread because the fragment can be
                                // detached between posting the Runnable and running it.
                                if (!isAdded()) {
                                    return;
                                }
                                new MaterialDialog.Builder(getActivity())
                                        .title(R.string.support_info_title_sent)
                                        .content(R.string.support_info_text_sent)
                                        .positiveText(R.string.support_info_okay)
                                        .show();

                                // The fields are cleared only after a successful send, so a failed
                                // attempt keeps the typed text for a retry.
                                textInputLayout_mail.getEditText().setText("");
                                textInputLayout_txt.getEditText().setText("");

                                isSending = false;
                            }
                        });


                    }

                    @Override
                    public void onError() {

                        // The flag is cleared before the activity check, so a retry stays possible
                        // even when no dialog can be shown.
                        isSending = false;

                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                new MaterialDialog.Builder(getActivity())
                                        .title(R.string.support_title_error_while_sending)
                                        .content(R.string.support_error_while_sending)
                                        .positiveText(R.string.support_info_okay)
                                        .show();
                                isSending = false;
                            }
                        });


                    }
                };

                // isSending stays true until one of the handler methods above resets it.
                SettingsManager.getInstance().sendBugReport(email, msg, completionHandler);

            }

        }

    }

    /**
     * Any failure here, for example no activity or view after detaching, is caught and logged, so
     * callers in pause and click paths need no checks of their own.
     */
    public void hideKeyboard() {

        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
