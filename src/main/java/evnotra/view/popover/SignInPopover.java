/*
 * Builds a one-row popover asking the user to sign in, with the layout chosen by the device type
 * read on every call. Both forms inflate popover_signin and label its sign-in button. The phone
 * form also fills in the message text and information icon and leaves the section untitled. The
 * tablet form instead titles the section with a login prompt. Tapping sign-in opens the sign-in
 * settings and dismisses the popover, but only when the current activity implements PlayerView.
 */
package evnotra.view.popover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import evnotra.common.AppContext;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.SettingsCategory;
import evnotra.contract.view.PlayerView;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.drawable.ExternalResources;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

public final class SignInPopover {

    public static PopoverManager create(final Context context) {
        PopoverManager popoverManager;
        ArrayList<PopoverItem> popoverItems;

        // Unlike ChromecastPopover, this class caches nothing and reads the device type again on
        // each call.
        if (EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Phone)) {
            popoverManager = new PopoverManager(context);
            popoverItems = new ArrayList<PopoverItem>();

            PopoverItem popoverItem = new PopoverItem();
            popoverItem.setCentered();
            popoverItem.setExpanded();

            ViewGroup viewGroup = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popover_signin, null);
            ButtonPlus signInBtn = (ButtonPlus) viewGroup.findViewById(R.id.b_sign_in);
            signInBtn.setText(StringResolver.getInstance().translate("SIGN_IN", null));

            // If the current activity is not a PlayerView, or is null, the tap does nothing and
            // the popover stays open.
            signInBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final android.support.v4.app.FragmentActivity f = AppContext.getCurrentActivity();
                    if (f instanceof PlayerView) {
                        ((PlayerView) f).showTrailer(SettingsCategory.SIGN_INOUT, false);
                        PopoverManager.dismissPopover(AppContext.getCurrentActivity().getSupportFragmentManager());
                    }
                }
            });

            // Only the phone branch fills the message and icon views; on tablets they keep
            // whatever the layout defines.
            TextViewPlus messageText = (TextViewPlus) viewGroup.findViewById(R.id.tv_message);
            messageText.setText(StringResolver.getInstance().translate("DOWNLOAD_AUTH_REQUIRED", null));

            ImageView iconView = (ImageView) viewGroup.findViewById(R.id.iv_icon);
            iconView.setImageDrawable(ExternalResources.getInstance().getDrawable("toast_icon_information.png"));

            viewGroup.requestLayout();

            popoverItem.setView(viewGroup);
            popoverItems.add(popoverItem);

            // The phone section has no header; the message inside the row carries the explanation.
            PopoverSection popoverSection = new PopoverSection(null, popoverItems, false);
            popoverManager.addGroup(popoverSection);
        } else {
            popoverManager = new PopoverManager(context);
            popoverItems = new ArrayList<PopoverItem>();

            PopoverItem popoverItem = new PopoverItem();
            popoverItem.setCentered();
            popoverItem.setExpanded();

            ViewGroup viewGroup = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popover_signin, null);
            ButtonPlus signInBtn = (ButtonPlus) viewGroup.findViewById(R.id.b_sign_in);
            signInBtn.setText(StringResolver.getInstance().translate("SIGN_IN", null));

            // Same behaviour as the phone branch: sign-in only acts when the current activity is a
            // PlayerView.
            signInBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final android.support.v4.app.FragmentActivity f = AppContext.getCurrentActivity();
                    if (f instanceof PlayerView) {
                        ((PlayerView) f).showTrailer(SettingsCategory.SIGN_INOUT, false);
                        PopoverManager.dismissPopover(AppContext.getCurrentActivity().getSupportFragmentManager());
                    }
                }
            });

            viewGroup.requestLayout();

            popoverItem.setView(viewGroup);
            popoverItems.add(popoverItem);

            // On tablets, the section header holds the login prompt, since the message view is not
            // filled in.
            PopoverSection popoverSection = new PopoverSection(StringResolver.getInstance().translate("DOWNLOAD_LOGIN_PROMPT", null), popoverItems, false);
            popoverManager.addGroup(popoverSection);
        }

        return popoverManager;
    }
}
