/*
 * Shows a loading dialog whose cancel behaviour and window flags depend on the isFullscreen flag,
 * with brand-specific text styling. The flag is read in onCreate and onCreateDialog, so it has to
 * be set before the fragment is shown. Once the view exists, a waiting retry listener is called
 * one time and then dropped. Cancelling the dialog, possible only in fullscreen mode, finishes the
 * host activity.
 */
package evnotra.view.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.RetryListener;
import evnotra.service.StringResolver;
import evnotra.view.TypefaceCache;
import evnotra.view.widget.ProgressImageView;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

public final class ProgressDialogFragment extends android.support.v4.app.DialogFragment
{

    /**
     * Called once from onViewCreated and then cleared, so a later recreation of the view does not
     * call it again.
     */
    public RetryListener finishListener;

    private ProgressImageView progressImage;

    private TextViewPlus loadingText;

    private String loadingMessage;

    private StringProvider stringProvider;

    public boolean isFullscreen;

    public ProgressDialogFragment()
    {
        this.isFullscreen = false;
    }

    public static ProgressDialogFragment newInstance()
    {
        ProgressDialogFragment frag = new ProgressDialogFragment();
        return frag;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // From Honeycomb on, the title is removed through the dialog style. Older versions get the
        // same result in onCreateView by changing the window directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            this.setStyle(STYLE_NO_TITLE, R.style.Loader_ProgressBar);
        }
        // Fetched here because onCreateView, which runs after onCreate, uses it to translate the
        // loading message.
        stringProvider = StringResolver.getInstance();

        if (this.isFullscreen)
        {
            setCancelable(true);
        }
        else
        {
            setCancelable(false);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (getDialog() != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.progressbackground);
        }

        View view = inflater.inflate(R.layout.fragment_dialog_progress, container,false);

        progressImage = (ProgressImageView) view.findViewById(R.id.progressBar);
        loadingText = (TextViewPlus) view.findViewById(R.id.tv_loading);

        // The stored message is passed through the string provider before it is shown.
        if (loadingMessage != null) loadingText.setText(this.stringProvider.translate(this.loadingMessage));


        if (AppConfig.brand == Brand.CINEMAX&&loadingText!=null)
        {
            loadingText.setTypeface(TypefaceCache.getTypeface(loadingText.getContext(), "gotham-medium-ita"));
            loadingText.setTextColor(loadingText.getResources().getColor(R.color.white));
        }

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if(this.finishListener != null)
        {
            this.finishListener.onRetry();
            this.finishListener = null;
        }
    }

    // Cancelling the dialog closes the hosting activity
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        getActivity().finish();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // With FLAG_NOT_FOCUSABLE the dialog window does not take key input focus.
        if (isFullscreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        return dialog;
    }
}
